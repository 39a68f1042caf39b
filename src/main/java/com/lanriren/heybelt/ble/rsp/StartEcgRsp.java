package com.lanriren.heybelt.ble.rsp;

/**
 * The belt started (or refused) an ECG session: reason 0x01 is the belt's button; status 0x00 is
 * ok, anything else means no session (0x02: no skin contact).
 */
public class StartEcgRsp {
    private final int mReason;
    private final int mStatus;

    public StartEcgRsp(byte[] payload) {
        mReason = payload.length > 0 ? payload[0] & 0xFF : -1;
        mStatus = payload.length > 1 ? payload[1] & 0xFF : -1;
    }

    public int getReason() {
        return mReason;
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    public String toString() {
        return "StartEcgRsp{reason=" + mReason + ", status=" + mStatus + "}";
    }
}
