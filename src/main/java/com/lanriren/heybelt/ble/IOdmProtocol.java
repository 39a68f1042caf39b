package com.lanriren.heybelt.ble;

import java.util.UUID;

/**
 * The belt's own command channel. A frame is {@code A5 cmd len payload checksum}: the checksum is
 * the low byte of the sum of cmd, len and the payload bytes, and multi-byte fields are
 * little-endian. The phone writes frames to {@link #WRITE_UUID}; the belt notifies frames on
 * {@link #NOTIFY_UUID}, answering each phone command with the same cmd and a one-byte status.
 */
public interface IOdmProtocol {
    UUID SERVICE_UUID = UUID.fromString("8d6f0001-3c29-4a7e-9b0e-5d1c0a7b2f10");
    UUID WRITE_UUID = UUID.fromString("8d6f0002-3c29-4a7e-9b0e-5d1c0a7b2f10");
    UUID NOTIFY_UUID = UUID.fromString("8d6f0003-3c29-4a7e-9b0e-5d1c0a7b2f10");

    int FRAME_HEAD = 0xA5;

    /** Phone to belt: u32 epoch seconds, i8 time zone in quarter hours. */
    int CMD_SET_TIME = 0x01;
    /** Phone to belt: start running mode (RSC notifications). */
    int CMD_RUNNING_START = 0x10;
    /** Phone to belt: stop running mode. */
    int CMD_RUNNING_STOP = 0x11;
    /** Belt to phone: an ECG session started: reason (0x01 button), status (0x00 ok). */
    int CMD_ECG_START = 0x20;
    /** Belt to phone: u16 sequence, then int16 samples at 250 Hz. */
    int CMD_ECG_DATA = 0x21;
    /** Belt to phone: u8 activity level 0..100 over the last second. */
    int CMD_ACTIVITY = 0x22;
    /** Belt to phone: the ECG session ended: reason. */
    int CMD_ECG_STOP = 0x23;

    int STATUS_OK = 0x00;
}
