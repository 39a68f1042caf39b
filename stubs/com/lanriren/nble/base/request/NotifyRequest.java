// Stand-in for the BLE library's enable/disable-notification request.
package com.lanriren.nble.base.request;

import java.util.UUID;

public class NotifyRequest extends BaseRequest {
    private final boolean mEnable;

    public NotifyRequest(UUID serviceUuid, UUID charUuid, boolean enable) {
        super(serviceUuid, charUuid);
        mEnable = enable;
    }

    public boolean isEnable() {
        return mEnable;
    }
}
