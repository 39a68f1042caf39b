// Stand-in for the BLE library's characteristic read request.
package com.lanriren.nble.base.request;

import java.util.UUID;

public class ReadRequest extends BaseRequest {
    public ReadRequest(UUID serviceUuid, UUID charUuid) {
        super(serviceUuid, charUuid);
    }
}
