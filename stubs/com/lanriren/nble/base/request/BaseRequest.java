// Stand-in for the BLE library's request base (library API as the app calls it).
package com.lanriren.nble.base.request;

import java.util.UUID;

/** One GATT operation on a characteristic (its UUID is unique on the belt). */
public abstract class BaseRequest {
    private final UUID mCharUuid;

    protected BaseRequest(UUID serviceUuid, UUID charUuid) {
        mCharUuid = charUuid;
    }

    public UUID getCharUuid() {
        return mCharUuid;
    }
}
