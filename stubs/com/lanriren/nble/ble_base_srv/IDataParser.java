// Stand-in for the BLE library's value parser (library API as the app calls it).
package com.lanriren.nble.ble_base_srv;

/** Turns the raw bytes of a characteristic into a value; null when they are malformed. */
public interface IDataParser<D> {
    D parserData(byte[] data);
}
