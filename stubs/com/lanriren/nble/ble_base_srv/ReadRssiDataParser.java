// Stand-in for the BLE library's RSSI parser.
package com.lanriren.nble.ble_base_srv;

/**
 * The RSSI comes as one signed byte in dBm.
 */
public class ReadRssiDataParser implements IDataParser<Integer> {
    @Override
    public Integer parserData(byte[] data) {
        if (data == null || data.length < 1) {
            return null;
        }
        return (int) data[0];
    }
}
