// Stand-in for the BLE library's read-RSSI request.
package com.lanriren.nble.base.request;

/**
 * Reads the signal strength of the connection; the value comes back as one signed byte (dBm).
 */
public class ReadRssiRequest extends BaseRequest {
    private static final ReadRssiRequest sInstance = new ReadRssiRequest();

    private ReadRssiRequest() {
        super(null, null);
    }

    public static ReadRssiRequest getInstance() {
        return sInstance;
    }
}
