package com.lanriren.heybelt.util;

/**
 * ECG files hold 16-bit samples big-endian (high byte first), as DataOutputStream.writeShort
 * writes them.
 */
public class BytesUtils {

    /** Two bytes, high byte first, to a signed 16-bit value. */
    public static short bytesToShort(byte[] bytes) {
        return (short) (((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));
    }
}
