package com.lanriren.heybelt.ble;

import java.util.UUID;

/**
 * The belt's own command channel: frames {@code A5 cmd len payload checksum} (low byte of the sum of
 * cmd, len and payload; little-endian fields), written to WRITE_UUID and notified on NOTIFY_UUID.
 */
public interface IOdmProtocol {
    UUID SERVICE_UUID = UUID.fromString("8d6f0001-3c29-4a7e-9b0e-5d1c0a7b2f10");
    UUID WRITE_UUID = UUID.fromString("8d6f0002-3c29-4a7e-9b0e-5d1c0a7b2f10");
    UUID NOTIFY_UUID = UUID.fromString("8d6f0003-3c29-4a7e-9b0e-5d1c0a7b2f10");

    int FRAME_HEAD = 0xA5;

    /** Phone to belt: u32 epoch seconds, i8 time zone in quarter hours. */
    int CMD_SET_TIME = 0x01;
    /** Phone to belt: running mode (RSC notifications) on / off. */
    int CMD_RUNNING_START = 0x10;
    int CMD_RUNNING_STOP = 0x11;
    /** Phone to belt: start / stop an ECG session, answered as the belt's button is (CMD_ECG_START, CMD_ECG_STOP). */
    int CMD_ECG_MEASURE_START = 0x12;
    int CMD_ECG_MEASURE_STOP = 0x13;
    /** Belt to phone: ECG session started: reason (0x01 button), status (0x00 ok, 0x02 no contact). */
    int CMD_ECG_START = 0x20;
    /** Belt to phone: u16 sequence, then int16 samples at 250 Hz. */
    int CMD_ECG_DATA = 0x21;
    /** Belt to phone: u8 activity level 0..100 over the last second. */
    int CMD_ACTIVITY = 0x22;
    /** Belt to phone: ECG session ended: reason (1 time up, 2 button or phone, 3 contact lost). */
    int CMD_ECG_STOP = 0x23;
}
