// Stand-in for the BLE library's RSSI parser: one signed byte in dBm.
package com.lanriren.nble.ble_base_srv;

public class ReadRssiDataParser implements IDataParser<Integer> {
    @Override
    public Integer parserData(byte[] data) {
        return (int) data[0];
    }
}
