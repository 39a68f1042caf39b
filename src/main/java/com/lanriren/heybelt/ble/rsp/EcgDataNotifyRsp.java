package com.lanriren.heybelt.ble.rsp;

/** One packet of ECG samples: u16 sequence number, then int16 samples (250 Hz), little-endian. */
public class EcgDataNotifyRsp {
    private final int[] mSamples;

    public EcgDataNotifyRsp(byte[] payload) {
        mSamples = new int[(payload.length - 2) / 2];
        for (int i = 0; i < mSamples.length; i++) {
            mSamples[i] = (short) ((payload[2 + 2 * i] & 0xFF) | (payload[3 + 2 * i] & 0xFF) << 8);
        }
    }

    public int[] getSamples() {
        return mSamples;
    }
}
