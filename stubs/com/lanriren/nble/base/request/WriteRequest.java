// Stand-in for the BLE library's characteristic write request.
package com.lanriren.nble.base.request;

import java.util.UUID;

public class WriteRequest extends BaseRequest {
    private final byte[] mValue;

    public WriteRequest(UUID serviceUuid, UUID charUuid, byte[] value) {
        super(serviceUuid, charUuid);
        mValue = value;
    }

    public byte[] getValue() {
        return mValue;
    }
}
