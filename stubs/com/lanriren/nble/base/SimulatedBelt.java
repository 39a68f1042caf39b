// Stand-in for the belt itself (a device): one heart-rate/ECG chest belt that advertises, accepts a connection and serves its GATT services from a simple model.
package com.lanriren.nble.base;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.nio.charset.Charset;
import java.util.Random;
import java.util.UUID;

/**
 * The one belt in range. Its services:
 * <ul>
 * <li>Device Information (0x180A): model number, hardware revision ("type - revision"), firmware
 * revision.</li>
 * <li>Heart Rate (0x180D): a Heart Rate Measurement notification every second, heart rate around
 * the wearer's value, with the contact bits.</li>
 * <li>Running Speed and Cadence (0x1814): an RSC Measurement every second while running mode is
 * on; speed, cadence and stride from the wearer's motion, total distance counted by the belt.</li>
 * <li>Its own command channel: frames {@code A5 cmd len payload checksum} (checksum = low byte of
 * cmd + len + payload bytes; multi-byte fields little-endian), written to the write
 * characteristic and notified on the notify characteristic. Commands from the phone (set time:
 * u32 epoch seconds + i8 time zone in quarter hours; running start; running stop) are answered
 * with the same cmd and a one-byte status (0 ok, 1 bad length, 2 unknown command). The belt
 * notifies an ECG session on its own: start (reason, status), data (u16 sequence + 25 int16
 * samples at 250 Hz every 100 ms), activity (u8 level 0..100 every second) and stop (reason).</li>
 * </ul>
 * Everything runs on the main looper; periodic work uses postDelayed, so a test advances it with
 * the looper's clock. Tests drive the wearer's side with the public methods and call
 * {@link #reset()} before each test.
 */
public class SimulatedBelt {
    public static final String ADDRESS = "C4:7D:2A:10:5E:3B";
    public static final String NAME = "HeyBelt 5E3B";
    public static final String MODEL = "HB10";
    public static final String HARDWARE_REVISION = "HB10 - R2";
    public static final String FIRMWARE_REVISION = "1.0.3";
    public static final int ECG_SAMPLE_RATE = 250;
    public static final int DEFAULT_ECG_SECONDS = 60;

    private static final UUID DIS_SERVICE = uuid16(0x180A);
    private static final UUID MODEL_NUMBER = uuid16(0x2A24);
    private static final UUID FIRMWARE_REVISION_CHAR = uuid16(0x2A26);
    private static final UUID HARDWARE_REVISION_CHAR = uuid16(0x2A27);
    private static final UUID HR_SERVICE = uuid16(0x180D);
    private static final UUID HR_MEASUREMENT = uuid16(0x2A37);
    private static final UUID RSC_SERVICE = uuid16(0x1814);
    private static final UUID RSC_MEASUREMENT = uuid16(0x2A53);
    private static final UUID CMD_SERVICE = UUID.fromString("8d6f0001-3c29-4a7e-9b0e-5d1c0a7b2f10");
    private static final UUID CMD_WRITE = UUID.fromString("8d6f0002-3c29-4a7e-9b0e-5d1c0a7b2f10");
    private static final UUID CMD_NOTIFY = UUID.fromString("8d6f0003-3c29-4a7e-9b0e-5d1c0a7b2f10");

    private static final int FRAME_HEAD = 0xA5;
    private static final int CMD_SET_TIME = 0x01;
    private static final int CMD_RUNNING_START = 0x10;
    private static final int CMD_RUNNING_STOP = 0x11;
    private static final int CMD_ECG_START = 0x20;
    private static final int CMD_ECG_DATA = 0x21;
    private static final int CMD_ACTIVITY = 0x22;
    private static final int CMD_ECG_STOP = 0x23;

    private static final int STATUS_OK = 0x00;
    private static final int STATUS_BAD_LENGTH = 0x01;
    private static final int STATUS_UNKNOWN_CMD = 0x02;
    private static final int ECG_START_BY_BUTTON = 0x01;
    private static final int ECG_STATUS_NO_CONTACT = 0x02;
    private static final int ECG_STOP_COMPLETED = 0x01;
    private static final int ECG_STOP_BUTTON = 0x02;
    private static final int ECG_STOP_CONTACT_LOST = 0x03;

    private static final int SAMPLES_PER_PACKET = 25;
    private static final long PACKET_INTERVAL_MS = 1000L * SAMPLES_PER_PACKET / ECG_SAMPLE_RATE;
    private static final long ANSWER_DELAY_MS = 20;

    private static SimulatedBelt sInstance;

    private Handler mHandler;
    private Random mRandom;

    // the wearer
    private int mHeartRate;
    private boolean mContact;
    private float mSpeed;
    private boolean mInRange;
    private int mRssi;

    // the belt
    private float mTotalDistance;
    private long mLastIntegrate;
    private boolean mRunningMode;
    private boolean mClockSet;
    private long mClockBase;
    private long mClockSetAt;

    // the ECG session
    private boolean mEcgOn;
    private int mEcgSeconds;
    private int mEcgPackets;
    private long mEcgSampleCount;
    private double mEcgSinceR;
    private double mEcgRr;

    // the link to the phone
    private BeltLink mLink;
    private boolean mNotifyHrm;
    private boolean mNotifyRsc;
    private boolean mNotifyCmd;
    private boolean mTicking;

    public static synchronized SimulatedBelt get() {
        if (sInstance == null) {
            sInstance = new SimulatedBelt();
            sInstance.reset();
        }
        return sInstance;
    }

    private static UUID uuid16(int shortUuid) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    // ================= the wearer's side (tests) =================

    /**
     * Back to the start: heart rate 72, skin contact, standing still, in range, RSSI -62, no
     * running mode, no ECG session, clock not set, distance 0, phone radio on, no scan; a link to
     * the phone is lost.
     */
    public void reset() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = new Handler(Looper.getMainLooper());
        mRandom = new Random(7);
        mHeartRate = 72;
        mContact = true;
        mSpeed = 0;
        mInRange = true;
        mRssi = -62;
        mTotalDistance = 0;
        mLastIntegrate = SystemClock.uptimeMillis();
        mRunningMode = false;
        mClockSet = false;
        mEcgOn = false;
        SimulatedRadio.reset();
        BleScannerHelper.getScannerInstance().stopScan();
        final BeltLink link = mLink;
        clearLink();
        if (link != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    link.onLinkLost();
                }
            });
        }
    }

    /** The wearer's heart rate in beats per minute; the belt reports it with a small drift (±2). */
    public void setHeartRate(int bpm) {
        mHeartRate = bpm;
    }

    public int getHeartRate() {
        return mHeartRate;
    }

    /** Skin contact of the electrodes. Losing it ends an ECG session. */
    public void setContact(boolean contact) {
        mContact = contact;
    }

    /** Starts running at 2.8 m/s. */
    public void startMoving() {
        startMoving(2.8f);
    }

    /** Starts moving at this speed in m/s (walking below 2 m/s). */
    public void startMoving(float speedMps) {
        integrate();
        mSpeed = Math.max(0, speedMps);
    }

    public void stopMoving() {
        integrate();
        mSpeed = 0;
    }

    /** Metres the belt has counted so far. */
    public float getTotalDistance() {
        integrate();
        return mTotalDistance;
    }

    /** Presses the ECG button: starts a session of the default length, or ends a running one. */
    public void pressEcgButton() {
        pressEcgButton(DEFAULT_ECG_SECONDS);
    }

    /** Presses the ECG button: starts a session of this many seconds, or ends a running one. */
    public void pressEcgButton(int seconds) {
        if (mEcgOn) {
            stopEcg(ECG_STOP_BUTTON);
            return;
        }
        if (!mContact) {
            sendFrame(CMD_ECG_START, new byte[]{ECG_START_BY_BUTTON, ECG_STATUS_NO_CONTACT});
            return;
        }
        mEcgOn = true;
        mEcgSeconds = Math.max(1, seconds);
        mEcgPackets = 0;
        mEcgSampleCount = 0;
        mEcgSinceR = 0;
        mEcgRr = 60.0 / Math.max(30, currentHeartRate());
        sendFrame(CMD_ECG_START, new byte[]{ECG_START_BY_BUTTON, STATUS_OK});
        mHandler.postDelayed(mEcgPacket, PACKET_INTERVAL_MS);
    }

    public boolean isEcgRunning() {
        return mEcgOn;
    }

    /** Moving out of range drops the link; back in range the belt advertises again. */
    public void setInRange(boolean inRange) {
        mInRange = inRange;
        if (!inRange) {
            loseLink();
        }
    }

    /** The mean signal strength in dBm the phone reads (±3 jitter). */
    public void setRssi(int rssi) {
        mRssi = rssi;
    }

    /** Whether the phone has put the belt into running mode (RSC notifications). */
    public boolean isRunningMode() {
        return mRunningMode;
    }

    /** The belt's clock in epoch milliseconds, 0 until the phone has set it. */
    public long getClockTime() {
        return mClockSet ? mClockBase + (SystemClock.uptimeMillis() - mClockSetAt) : 0;
    }

    public boolean isConnected() {
        return mLink != null;
    }

    // ================= the radio side (BleOperateManager, BleScannerHelper) =================

    boolean isAdvertising() {
        return SimulatedRadio.isEnabled() && mInRange && mLink == null;
    }

    boolean acceptLink(BeltLink link) {
        if (!SimulatedRadio.isEnabled() || !mInRange || mLink != null) {
            return false;
        }
        mLink = link;
        return true;
    }

    /** The phone closes the connection. */
    void releaseLink(BeltLink link) {
        if (mLink == link) {
            clearLink();
        }
    }

    /** The connection breaks (radio off, out of range): the phone learns it a moment later. */
    void loseLink() {
        final BeltLink link = mLink;
        if (link != null) {
            clearLink();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    link.onLinkLost();
                }
            });
        }
    }

    private void clearLink() {
        mLink = null;
        mNotifyHrm = false;
        mNotifyRsc = false;
        mNotifyCmd = false;
        mTicking = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(mSecondTick);
        }
    }

    int readRssi() {
        return mRssi + mRandom.nextInt(7) - 3;
    }

    /** The value of a readable characteristic, null when it has none. */
    byte[] read(UUID service, UUID ch) {
        if (DIS_SERVICE.equals(service)) {
            if (MODEL_NUMBER.equals(ch)) {
                return MODEL.getBytes(Charset.forName("UTF-8"));
            } else if (HARDWARE_REVISION_CHAR.equals(ch)) {
                return HARDWARE_REVISION.getBytes(Charset.forName("UTF-8"));
            } else if (FIRMWARE_REVISION_CHAR.equals(ch)) {
                return FIRMWARE_REVISION.getBytes(Charset.forName("UTF-8"));
            }
        }
        return null;
    }

    /** False when the characteristic cannot be written. */
    boolean write(UUID service, UUID ch, byte[] value) {
        if (CMD_SERVICE.equals(service) && CMD_WRITE.equals(ch) && value != null) {
            handleCommand(value);
            return true;
        }
        return false;
    }

    /** False when the characteristic cannot notify. */
    boolean setNotify(UUID service, UUID ch, boolean enable) {
        if (HR_SERVICE.equals(service) && HR_MEASUREMENT.equals(ch)) {
            mNotifyHrm = enable;
        } else if (RSC_SERVICE.equals(service) && RSC_MEASUREMENT.equals(ch)) {
            mNotifyRsc = enable;
        } else if (CMD_SERVICE.equals(service) && CMD_NOTIFY.equals(ch)) {
            mNotifyCmd = enable;
        } else {
            return false;
        }
        ensureTick();
        return true;
    }

    // ================= the model =================

    private int currentHeartRate() {
        double t = SystemClock.uptimeMillis() / 1000.0;
        return Math.max(0, mHeartRate + (int) Math.round(2 * Math.sin(2 * Math.PI * t / 20)));
    }

    private void integrate() {
        long now = SystemClock.uptimeMillis();
        mTotalDistance += mSpeed * (now - mLastIntegrate) / 1000f;
        mLastIntegrate = now;
    }

    private void ensureTick() {
        if (!mTicking && mLink != null && (mNotifyHrm || (mNotifyRsc && mRunningMode))) {
            mTicking = true;
            mHandler.postDelayed(mSecondTick, 1000);
        }
    }

    private final Runnable mSecondTick = new Runnable() {
        @Override
        public void run() {
            mTicking = false;
            if (mLink == null) {
                return;
            }
            if (mNotifyHrm) {
                mLink.onNotify(HR_MEASUREMENT, heartRateMeasurement());
            }
            if (mLink != null && mNotifyRsc && mRunningMode) {
                mLink.onNotify(RSC_MEASUREMENT, rscMeasurement());
            }
            ensureTick();
        }
    };

    private byte[] heartRateMeasurement() {
        if (!mContact) {
            // contact supported, not detected
            return new byte[]{0x04, 0};
        }
        int hr = currentHeartRate();
        if (hr > 255) {
            return new byte[]{0x07, (byte) hr, (byte) (hr >> 8)};
        }
        return new byte[]{0x06, (byte) hr};
    }

    private byte[] rscMeasurement() {
        integrate();
        float speed = mSpeed;
        float stride = speed > 0 ? 0.45f + 0.2f * speed : 0;
        int cadence = speed > 0 ? Math.round(60 * speed / stride) : 0;
        int flags = 0x03 | (speed >= 2.0f ? 0x04 : 0);
        int speedUnits = Math.round(speed * 256);
        int strideUnits = Math.round(stride * 100);
        long totalUnits = Math.round(mTotalDistance * 10.0);
        return new byte[]{(byte) flags,
                (byte) speedUnits, (byte) (speedUnits >> 8),
                (byte) cadence,
                (byte) strideUnits, (byte) (strideUnits >> 8),
                (byte) totalUnits, (byte) (totalUnits >> 8), (byte) (totalUnits >> 16), (byte) (totalUnits >> 24)};
    }

    /** 0..100 from the wearer's motion: about 3 standing, speed × 25 when moving. */
    private int activityLevel() {
        if (mSpeed <= 0) {
            return 2 + mRandom.nextInt(3);
        }
        return Math.min(100, Math.round(mSpeed * 25));
    }

    private final Runnable mEcgPacket = new Runnable() {
        @Override
        public void run() {
            if (!mEcgOn) {
                return;
            }
            if (!mContact) {
                stopEcg(ECG_STOP_CONTACT_LOST);
                return;
            }
            byte[] payload = new byte[2 + 2 * SAMPLES_PER_PACKET];
            payload[0] = (byte) mEcgPackets;
            payload[1] = (byte) (mEcgPackets >> 8);
            for (int i = 0; i < SAMPLES_PER_PACKET; i++) {
                int sample = nextEcgSample();
                payload[2 + 2 * i] = (byte) sample;
                payload[3 + 2 * i] = (byte) (sample >> 8);
            }
            sendFrame(CMD_ECG_DATA, payload);
            mEcgPackets++;
            if (mEcgPackets % (ECG_SAMPLE_RATE / SAMPLES_PER_PACKET) == 0) {
                sendFrame(CMD_ACTIVITY, new byte[]{(byte) activityLevel()});
            }
            if ((long) mEcgPackets * SAMPLES_PER_PACKET >= (long) mEcgSeconds * ECG_SAMPLE_RATE) {
                stopEcg(ECG_STOP_COMPLETED);
            } else {
                mHandler.postDelayed(this, PACKET_INTERVAL_MS);
            }
        }
    };

    private void stopEcg(int reason) {
        mEcgOn = false;
        mHandler.removeCallbacks(mEcgPacket);
        sendFrame(CMD_ECG_STOP, new byte[]{(byte) reason});
    }

    /**
     * One sample in microvolts: each beat is a sum of Gaussian P, Q, R, S and T waves placed
     * around its R peak (P and T spread with the square root of the RR interval), plus a slow
     * baseline wander and a little noise. A new RR interval is taken from the heart rate at every
     * beat.
     */
    private int nextEcgSample() {
        double v = beatWave(mEcgSinceR, mEcgRr) + beatWave(mEcgSinceR - mEcgRr, mEcgRr);
        double t = mEcgSampleCount / (double) ECG_SAMPLE_RATE;
        v += 30 * Math.sin(2 * Math.PI * 0.2 * t) + mRandom.nextGaussian() * 4;
        mEcgSampleCount++;
        mEcgSinceR += 1.0 / ECG_SAMPLE_RATE;
        if (mEcgSinceR >= mEcgRr) {
            mEcgSinceR -= mEcgRr;
            mEcgRr = 60.0 / Math.max(30, currentHeartRate());
        }
        return (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v)));
    }

    private static double beatWave(double t, double rr) {
        double s = Math.sqrt(rr);
        return gauss(t, -0.16 * s, 0.025, 120)
                + gauss(t, -0.03, 0.010, -100)
                + gauss(t, 0, 0.010, 1000)
                + gauss(t, 0.03, 0.010, -200)
                + gauss(t, 0.26 * s, 0.045, 300);
    }

    private static double gauss(double t, double center, double width, double amplitude) {
        double d = t - center;
        return amplitude * Math.exp(-d * d / (2 * width * width));
    }

    // ================= the command channel =================

    private void handleCommand(byte[] frame) {
        if (frame.length < 4 || (frame[0] & 0xFF) != FRAME_HEAD) {
            return;
        }
        int cmd = frame[1] & 0xFF;
        int len = frame[2] & 0xFF;
        if (frame.length != len + 4 || (frame[3 + len] & 0xFF) != checksum(frame, len)) {
            return;
        }
        int status = STATUS_OK;
        switch (cmd) {
            case CMD_SET_TIME:
                if (len != 5) {
                    status = STATUS_BAD_LENGTH;
                } else {
                    long seconds = (frame[3] & 0xFFL) | ((frame[4] & 0xFFL) << 8) | ((frame[5] & 0xFFL) << 16) | ((frame[6] & 0xFFL) << 24);
                    mClockBase = seconds * 1000;
                    mClockSetAt = SystemClock.uptimeMillis();
                    mClockSet = true;
                }
                break;
            case CMD_RUNNING_START:
                mRunningMode = true;
                ensureTick();
                break;
            case CMD_RUNNING_STOP:
                mRunningMode = false;
                break;
            default:
                status = STATUS_UNKNOWN_CMD;
                break;
        }
        final int answerCmd = cmd;
        final int answerStatus = status;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendFrame(answerCmd, new byte[]{(byte) answerStatus});
            }
        }, ANSWER_DELAY_MS);
    }

    private void sendFrame(int cmd, byte[] payload) {
        if (mLink == null || !mNotifyCmd) {
            return;
        }
        byte[] frame = new byte[payload.length + 4];
        frame[0] = (byte) FRAME_HEAD;
        frame[1] = (byte) cmd;
        frame[2] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        frame[3 + payload.length] = (byte) checksum(frame, payload.length);
        mLink.onNotify(CMD_NOTIFY, frame);
    }

    private static int checksum(byte[] frame, int len) {
        int sum = 0;
        for (int i = 1; i < 3 + len; i++) {
            sum += frame[i] & 0xFF;
        }
        return sum & 0xFF;
    }
}
