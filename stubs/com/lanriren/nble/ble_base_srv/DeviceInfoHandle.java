// Stand-in for the BLE library's Device Information service handle (standard service 0x180A).
package com.lanriren.nble.ble_base_srv;

import com.lanriren.nble.base.request.BaseRequest;
import com.lanriren.nble.base.request.ReadRequest;

import java.util.UUID;

public class DeviceInfoHandle implements IDataParser<String> {
    public static final UUID SERVICE_UUID = uuid16(0x180A);
    public static final UUID MODEL_NUMBER_UUID = uuid16(0x2A24);
    public static final UUID FIRMWARE_REVISION_UUID = uuid16(0x2A26);
    public static final UUID HARDWARE_REVISION_UUID = uuid16(0x2A27);

    static UUID uuid16(int shortUuid) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    public static BaseRequest getReadHwRequest() {
        return new ReadRequest(SERVICE_UUID, HARDWARE_REVISION_UUID);
    }

    public static BaseRequest getReadFwRequest() {
        return new ReadRequest(SERVICE_UUID, FIRMWARE_REVISION_UUID);
    }

    public static BaseRequest getReadModelRequest() {
        return new ReadRequest(SERVICE_UUID, MODEL_NUMBER_UUID);
    }

    /** UTF-8 text. */
    @Override
    public String parserData(byte[] data) {
        return new String(data);
    }
}
