package com.lanriren.heybelt.ble.req;

import com.lanriren.heybelt.ble.IOdmProtocol;

import java.util.TimeZone;

/**
 * Sets the belt's clock to the phone's time at construction: u32 epoch seconds and the time zone
 * offset in quarter hours (i8).
 */
public class SetTimeReq extends BaseReq {
    private final long mTimeMillis;

    public SetTimeReq() {
        mTimeMillis = System.currentTimeMillis();
    }

    @Override
    public int getCmd() {
        return IOdmProtocol.CMD_SET_TIME;
    }

    @Override
    public byte[] getPayload() {
        long seconds = mTimeMillis / 1000;
        int quarters = TimeZone.getDefault().getOffset(mTimeMillis) / (15 * 60 * 1000);
        return new byte[]{(byte) seconds, (byte) (seconds >> 8), (byte) (seconds >> 16), (byte) (seconds >> 24), (byte) quarters};
    }
}
