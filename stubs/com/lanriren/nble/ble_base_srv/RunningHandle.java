// Stand-in for the BLE library's Running Speed and Cadence service handle; parses the standard RSC Measurement (0x2A53).
package com.lanriren.nble.ble_base_srv;

import com.lanriren.nble.base.request.BaseRequest;
import com.lanriren.nble.base.request.NotifyRequest;

import java.util.UUID;

public class RunningHandle implements IDataParser<RunningHandle.RunningEntity> {
    public static final UUID SERVICE_UUID = DeviceInfoHandle.uuid16(0x1814);
    public static final UUID RSC_MEASUREMENT_UUID = DeviceInfoHandle.uuid16(0x2A53);

    public static BaseRequest getEnableNotifyRequest(boolean enable) {
        return new NotifyRequest(SERVICE_UUID, RSC_MEASUREMENT_UUID, enable);
    }

    /**
     * Flags (bit 0 stride present, bit 1 total distance present), speed u16 in 1/256 m/s, cadence
     * u8 per minute, stride u16 in 1/100 m, total distance u32 in 1/10 m; little-endian.
     */
    @Override
    public RunningEntity parserData(byte[] data) {
        int stride = (data[0] & 0x01) != 0 ? 2 : 0;
        int total = (data[0] & 0x02) != 0 ? 4 : 0;
        if (data.length < 4 + stride + total) {
            return null;
        }
        return new RunningEntity(u16(data, 1) / 256f, data[3] & 0xFF, stride > 0 ? u16(data, 4) / 100f : 0,
                total > 0 ? (u16(data, 4 + stride) | (long) u16(data, 6 + stride) << 16) / 10f : 0);
    }

    private static int u16(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8;
    }

    public static class RunningEntity {
        private final float mSpeed;
        private final int mCadence;
        private final float mStrideLength;
        private final float mTotalDistance;

        public RunningEntity(float speed, int cadence, float strideLength, float totalDistance) {
            mSpeed = speed;
            mCadence = cadence;
            mStrideLength = strideLength;
            mTotalDistance = totalDistance;
        }

        /** Metres per second. */
        public float getSpeed() {
            return mSpeed;
        }

        /** Steps per minute. */
        public int getCadence() {
            return mCadence;
        }

        /** Metres. */
        public float getStrideLength() {
            return mStrideLength;
        }

        /** Metres counted by the belt so far (a running total). */
        public float getTotalDistance() {
            return mTotalDistance;
        }
    }
}
