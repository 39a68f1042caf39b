// Stand-in for the BLE library's request base (library API as the app calls it).
package com.lanriren.nble.base.request;

import java.util.UUID;

/**
 * One GATT operation on a characteristic of a service.
 */
public abstract class BaseRequest {
    private final UUID mServiceUuid;
    private final UUID mCharUuid;

    protected BaseRequest(UUID serviceUuid, UUID charUuid) {
        mServiceUuid = serviceUuid;
        mCharUuid = charUuid;
    }

    public UUID getServiceUuid() {
        return mServiceUuid;
    }

    public UUID getCharUuid() {
        return mCharUuid;
    }
}
