// Stand-in for the BLE library's Running Speed and Cadence service handle; parses the standard RSC Measurement (0x2A53).
package com.lanriren.nble.ble_base_srv;

import com.lanriren.nble.base.request.BaseRequest;
import com.lanriren.nble.base.request.NotifyRequest;

import java.util.UUID;

public class RunningHandle implements IDataParser<RunningHandle.RunningEntity> {
    public static final UUID SERVICE_UUID = DeviceInfoHandle.uuid16(0x1814);
    public static final UUID RSC_MEASUREMENT_UUID = DeviceInfoHandle.uuid16(0x2A53);

    public RunningHandle() {
    }

    public static BaseRequest getEnableNotifyRequest(boolean enable) {
        return new NotifyRequest(SERVICE_UUID, RSC_MEASUREMENT_UUID, enable);
    }

    /**
     * Flags byte (bit 0 stride length present, bit 1 total distance present, bit 2 running, not walking),
     * speed uint16 in 1/256 m/s, cadence uint8 per minute, then the optional stride length uint16
     * in 1/100 m and total distance uint32 in 1/10 m, all little-endian. Null when too short.
     */
    @Override
    public RunningEntity parserData(byte[] data) {
        if (data == null || data.length < 4) {
            return null;
        }
        int flags = data[0] & 0xFF;
        int speed = u16(data, 1);
        int cadence = data[3] & 0xFF;
        int offset = 4;
        int stride = 0;
        if ((flags & 0x01) != 0) {
            if (data.length < offset + 2) {
                return null;
            }
            stride = u16(data, offset);
            offset += 2;
        }
        long total = 0;
        if ((flags & 0x02) != 0) {
            if (data.length < offset + 4) {
                return null;
            }
            total = (u16(data, offset) | ((long) u16(data, offset + 2) << 16));
        }
        return new RunningEntity(speed / 256f, cadence, stride / 100f, total / 10f);
    }

    private static int u16(byte[] data, int offset) {
        return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8);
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

        @Override
        public String toString() {
            return "RunningEntity{speed=" + mSpeed + ", cadence=" + mCadence + ", stride=" + mStrideLength
                    + ", total=" + mTotalDistance + "}";
        }
    }
}
