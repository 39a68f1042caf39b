// Stand-in for the BLE library's Heart Rate service handle; parses the standard Heart Rate Measurement (0x2A37).
package com.lanriren.nble.ble_base_srv;

import com.lanriren.nble.base.request.BaseRequest;
import com.lanriren.nble.base.request.NotifyRequest;

import java.util.UUID;

public class HRMHandle implements IDataParser<HRMHandle.HREntity> {
    public static final UUID SERVICE_UUID = DeviceInfoHandle.uuid16(0x180D);
    public static final UUID HRM_UUID = DeviceInfoHandle.uuid16(0x2A37);

    public HRMHandle() {
    }

    public static BaseRequest getEnableNotifyRequest(boolean enable) {
        return new NotifyRequest(SERVICE_UUID, HRM_UUID, enable);
    }

    /**
     * Flags byte: bit 0 value format (0 uint8, 1 uint16 little-endian), bits 1-2 sensor contact
     * status. Null when the bytes are too short.
     */
    @Override
    public HREntity parserData(byte[] data) {
        if (data == null || data.length < 2) {
            return null;
        }
        int flags = data[0] & 0xFF;
        int hr;
        if ((flags & 0x01) != 0) {
            if (data.length < 3) {
                return null;
            }
            hr = (data[1] & 0xFF) | ((data[2] & 0xFF) << 8);
        } else {
            hr = data[1] & 0xFF;
        }
        return new HREntity(hr, (flags >> 1) & 0x03);
    }

    public static class HREntity {
        private final int mHrValue;
        private final int mSensorStatus;

        public HREntity(int hrValue, int sensorStatus) {
            mHrValue = hrValue;
            mSensorStatus = sensorStatus;
        }

        /** Beats per minute. */
        public int getHrValue() {
            return mHrValue;
        }

        /**
         * The two contact bits: 0 or 1 contact not supported, 2 supported but no contact, 3
         * supported and in contact.
         */
        public int getSensorStatus() {
            return mSensorStatus;
        }

        @Override
        public String toString() {
            return "HREntity{hr=" + mHrValue + ", sensorStatus=" + mSensorStatus + "}";
        }
    }
}
