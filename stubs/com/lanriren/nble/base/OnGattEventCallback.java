// Stand-in for the BLE library's GATT callback (library API as the app calls it; runs over the simulated belt).
package com.lanriren.nble.base;

import com.lanriren.nble.base.request.BaseRequest;

import java.util.UUID;

/** Result of one executed request and the data it brought; called on the main thread. */
public interface OnGattEventCallback {
    void onOpResult(BaseRequest theRequest, int errCode);

    void onReceivedData(UUID charUuid, byte[] data);
}
