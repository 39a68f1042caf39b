// Stand-in for the BLE library's Heart Rate service handle; parses the standard Heart Rate Measurement (0x2A37).
package com.lanriren.nble.ble_base_srv;

import com.lanriren.nble.base.request.BaseRequest;
import com.lanriren.nble.base.request.NotifyRequest;

import java.util.UUID;

public class HRMHandle implements IDataParser<HRMHandle.HREntity> {
    public static final UUID SERVICE_UUID = DeviceInfoHandle.uuid16(0x180D);
    public static final UUID HRM_UUID = DeviceInfoHandle.uuid16(0x2A37);

    public static BaseRequest getEnableNotifyRequest(boolean enable) {
        return new NotifyRequest(SERVICE_UUID, HRM_UUID, enable);
    }

    /** Flags: bit 0 value is uint16 (else uint8), bits 1-2 contact status; little-endian. */
    @Override
    public HREntity parserData(byte[] data) {
        if (data == null || data.length < 2 || (data[0] & 0x01) != 0 && data.length < 3) {
            return null;
        }
        int hr = (data[0] & 0x01) != 0 ? (data[1] & 0xFF) | (data[2] & 0xFF) << 8 : data[1] & 0xFF;
        return new HREntity(hr, (data[0] >> 1) & 0x03);
    }

    public static class HREntity {
        private final int mHrValue;
        private final int mSensorStatus;

        public HREntity(int hrValue, int sensorStatus) {
            mHrValue = hrValue;
            mSensorStatus = sensorStatus;
        }

        public int getHrValue() {
            return mHrValue;
        }

        /** 0 or 1 contact not supported, 2 no contact, 3 in contact. */
        public int getSensorStatus() {
            return mSensorStatus;
        }
    }
}
