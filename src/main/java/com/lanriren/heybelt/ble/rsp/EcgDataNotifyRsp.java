package com.lanriren.heybelt.ble.rsp;

/**
 * One packet of ECG samples: u16 sequence number, then int16 samples (250 Hz), little-endian.
 */
public class EcgDataNotifyRsp {
    private final int mSeq;
    private final int[] mSamples;

    public EcgDataNotifyRsp(byte[] payload) {
        mSeq = payload.length >= 2 ? (payload[0] & 0xFF) | ((payload[1] & 0xFF) << 8) : -1;
        int count = Math.max(0, (payload.length - 2) / 2);
        mSamples = new int[count];
        for (int i = 0; i < count; i++) {
            mSamples[i] = (short) ((payload[2 + 2 * i] & 0xFF) | ((payload[3 + 2 * i] & 0xFF) << 8));
        }
    }

    public int[] getSamples() {
        return mSamples;
    }

    @Override
    public String toString() {
        return "EcgDataNotifyRsp{seq=" + mSeq + ", samples=" + mSamples.length + "}";
    }
}
