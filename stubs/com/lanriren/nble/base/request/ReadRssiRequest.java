// Stand-in for the BLE library's read-RSSI request; the value comes back as one signed byte (dBm).
package com.lanriren.nble.base.request;

public class ReadRssiRequest extends BaseRequest {
    private static final ReadRssiRequest sInstance = new ReadRssiRequest();

    private ReadRssiRequest() {
        super(null, null);
    }

    public static ReadRssiRequest getInstance() {
        return sInstance;
    }
}
