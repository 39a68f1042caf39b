package com.lanriren.heybelt.ble.rsp;

/** The belt started (status 0x00) or refused an ECG session; reason 0x01 is its button. */
public class StartEcgRsp {
    private final int mReason;
    private final int mStatus;

    public StartEcgRsp(byte[] payload) {
        mReason = payload[0] & 0xFF;
        mStatus = payload[1] & 0xFF;
    }

    public int getReason() {
        return mReason;
    }

    public int getStatus() {
        return mStatus;
    }
}
