package com.lanriren.heybelt.ble.rsp;

/**
 * The belt ended its ECG session: reason 0x01 time up, 0x02 button, 0x03 skin contact lost.
 */
public class StopEcgRsp {
    private final int mReason;

    public StopEcgRsp(byte[] payload) {
        mReason = payload.length > 0 ? payload[0] & 0xFF : -1;
    }

    @Override
    public String toString() {
        return "StopEcgRsp{reason=" + mReason + "}";
    }
}
