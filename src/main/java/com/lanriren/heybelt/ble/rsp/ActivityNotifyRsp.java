package com.lanriren.heybelt.ble.rsp;

/** The wearer's activity level over the last second, 0..100. */
public class ActivityNotifyRsp {
    private final int mValue;

    public ActivityNotifyRsp(byte[] payload) {
        mValue = payload[0] & 0xFF;
    }

    public int getValue() {
        return mValue;
    }
}
