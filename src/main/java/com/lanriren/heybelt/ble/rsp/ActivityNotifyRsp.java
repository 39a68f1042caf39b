package com.lanriren.heybelt.ble.rsp;

/**
 * The wearer's activity level over the last second, 0..100.
 */
public class ActivityNotifyRsp {
    private final int mValue;

    public ActivityNotifyRsp(byte[] payload) {
        mValue = payload.length > 0 ? payload[0] & 0xFF : 0;
    }

    public int getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return "ActivityNotifyRsp{value=" + mValue + "}";
    }
}
