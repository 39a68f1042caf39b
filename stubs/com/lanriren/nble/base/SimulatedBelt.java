// Stand-in for the belt itself (a device): one heart-rate/ECG chest belt that advertises, accepts a connection and serves its GATT services from a simple model.
package com.lanriren.nble.base;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lanriren.nble.ble_base_srv.DeviceInfoHandle;
import com.lanriren.nble.ble_base_srv.HRMHandle;
import com.lanriren.nble.ble_base_srv.RunningHandle;

import java.util.Random;
import java.util.UUID;

/**
 * Serves Device Information, Heart Rate (every second), Running Speed and Cadence (every second in
 * running mode) and its own command channel: frames {@code A5 cmd len payload checksum} (low byte of
 * the sum of cmd, len and payload; little-endian fields). The phone sets the time (0x01: u32 epoch
 * seconds, i8 quarter hours), starts/stops running mode (0x10/0x11) and starts/stops an ECG session
 * as the button does (0x12/0x13, a session of at most ten minutes); the belt notifies an ECG
 * session: start 0x20 (reason, status), data 0x21 (u16 sequence, 25 int16 samples at 250 Hz every
 * 100 ms), activity 0x22 (u8 0..100 every second), stop 0x23 (reason). All runs on the main looper.
 */
public class SimulatedBelt {
    public static final String ADDRESS = "C4:7D:2A:10:5E:3B";
    public static final String NAME = "HeyBelt 5E3B";
    private static final int ECG_SAMPLE_RATE = 250;
    private static final int SAMPLES_PER_PACKET = 25;
    private static final int MEAN_RSSI = -62;
    private static final int PHONE_ECG_SECONDS = 600;

    private static final UUID CMD_WRITE = UUID.fromString("8d6f0002-3c29-4a7e-9b0e-5d1c0a7b2f10");
    private static final UUID CMD_NOTIFY = UUID.fromString("8d6f0003-3c29-4a7e-9b0e-5d1c0a7b2f10");

    private static SimulatedBelt sInstance;

    private Handler mHandler;
    private Random mRandom;

    // the wearer
    private int mHeartRate;
    private boolean mContact;
    private float mSpeed;
    private boolean mInRange;

    // the belt
    private float mTotalDistance;
    private long mLastIntegrate;
    private boolean mRunningMode;
    private long mClockBase;
    private long mClockSetAt;

    // the ECG session
    private boolean mEcgOn;
    private int mEcgSeconds;
    private int mEcgPackets;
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

    // ================= the wearer's side (tests) =================

    /** Heart rate 72, skin contact, standing, in range, clock unset, radio on; a link is lost. */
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
        mTotalDistance = 0;
        mLastIntegrate = SystemClock.uptimeMillis();
        mRunningMode = false;
        mClockBase = 0;
        mEcgOn = false;
        SimulatedRadio.reset();
        BleScannerHelper.getScannerInstance().stopScan();
        loseLink();
    }

    /** Beats per minute; the belt reports it with a slow drift of ±2. */
    public void setHeartRate(int bpm) {
        mHeartRate = bpm;
    }

    /** Skin contact of the electrodes; losing it ends an ECG session. */
    public void setContact(boolean contact) {
        mContact = contact;
    }

    /** Moving at this speed in m/s (running from 2 m/s). */
    public void startMoving(float speedMps) {
        integrate();
        mSpeed = speedMps;
    }

    /** Starts an ECG session of this many seconds, or ends a running one. */
    public void pressEcgButton(int seconds) {
        if (mEcgOn) {
            stopEcg(2);
        } else if (!mContact) {
            sendFrame(0x20, new byte[]{1, 2});
        } else {
            mEcgOn = true;
            mEcgSeconds = seconds;
            mEcgPackets = 0;
            mEcgSinceR = 0;
            mEcgRr = 60.0 / Math.max(30, currentHeartRate());
            sendFrame(0x20, new byte[]{1, 0});
            mHandler.postDelayed(mEcgPacket, 100);
        }
    }

    /** Out of range drops the link; back in range the belt advertises again. */
    public void setInRange(boolean inRange) {
        mInRange = inRange;
        if (!inRange) {
            loseLink();
        }
    }

    /** The belt's clock in epoch milliseconds, 0 until the phone has set it. */
    public long getClockTime() {
        return mClockBase == 0 ? 0 : mClockBase + SystemClock.uptimeMillis() - mClockSetAt;
    }

    // ================= the radio side (BleOperateManager, BleScannerHelper) =================

    boolean isAdvertising() {
        return SimulatedRadio.isEnabled() && mInRange && mLink == null;
    }

    boolean acceptLink(BeltLink link) {
        if (!isAdvertising()) {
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

    /** The connection breaks: the phone learns it a moment later. */
    void loseLink() {
        final BeltLink link = mLink;
        if (link != null) {
            clearLink();
            mHandler.post(link::onLinkLost);
        }
    }

    private void clearLink() {
        mLink = null;
        mNotifyHrm = false;
        mNotifyRsc = false;
        mNotifyCmd = false;
        mTicking = false;
        mHandler.removeCallbacks(mSecondTick);
    }

    int readRssi() {
        return MEAN_RSSI + mRandom.nextInt(7) - 3;
    }

    /** The value of a readable characteristic, null when it has none. */
    byte[] read(UUID ch) {
        String value = null;
        if (DeviceInfoHandle.MODEL_NUMBER_UUID.equals(ch)) {
            value = "HB10";
        } else if (DeviceInfoHandle.HARDWARE_REVISION_UUID.equals(ch)) {
            value = "HB10 - R2";
        } else if (DeviceInfoHandle.FIRMWARE_REVISION_UUID.equals(ch)) {
            value = "1.0.3";
        }
        return value == null ? null : value.getBytes();
    }

    /** False when the characteristic cannot be written. */
    boolean write(UUID ch, byte[] frame) {
        if (!CMD_WRITE.equals(ch)) {
            return false;
        }
        int len = frame.length - 4;
        if (len >= 0 && (frame[0] & 0xFF) == 0xA5 && (frame[2] & 0xFF) == len && (frame[3 + len] & 0xFF) == checksum(frame, len)) {
            if (frame[1] == 0x01 && len == 5) {
                mClockBase = ((frame[3] & 0xFFL) | (frame[4] & 0xFFL) << 8 | (frame[5] & 0xFFL) << 16 | (frame[6] & 0xFFL) << 24) * 1000;
                mClockSetAt = SystemClock.uptimeMillis();
            } else if (frame[1] == 0x10 || frame[1] == 0x11) {
                mRunningMode = frame[1] == 0x10;
                ensureTick();
            } else if ((frame[1] == 0x12 && !mEcgOn) || (frame[1] == 0x13 && mEcgOn)) {
                pressEcgButton(PHONE_ECG_SECONDS);
            }
        }
        return true;
    }

    /** False when the characteristic cannot notify. */
    boolean setNotify(UUID ch, boolean enable) {
        if (HRMHandle.HRM_UUID.equals(ch)) {
            mNotifyHrm = enable;
        } else if (RunningHandle.RSC_MEASUREMENT_UUID.equals(ch)) {
            mNotifyRsc = enable;
        } else if (CMD_NOTIFY.equals(ch)) {
            mNotifyCmd = enable;
        } else {
            return false;
        }
        ensureTick();
        return true;
    }

    // ================= the model =================

    private int currentHeartRate() {
        return mHeartRate + (int) Math.round(2 * Math.sin(2 * Math.PI * SystemClock.uptimeMillis() / 20000.0));
    }

    private void integrate() {
        long now = SystemClock.uptimeMillis();
        mTotalDistance += mSpeed * (now - mLastIntegrate) / 1000f;
        mLastIntegrate = now;
    }

    private void ensureTick() {
        if (!mTicking && mLink != null && (mNotifyHrm || mNotifyRsc && mRunningMode)) {
            mTicking = true;
            mHandler.postDelayed(mSecondTick, 1000);
        }
    }

    private final Runnable mSecondTick = new Runnable() {
        @Override
        public void run() {
            mTicking = false;
            if (mLink != null && mNotifyHrm) {
                // flags: contact supported, detected or not; uint8 value
                mLink.onNotify(HRMHandle.HRM_UUID, mContact ? new byte[]{0x06, (byte) currentHeartRate()} : new byte[]{0x04, 0});
            }
            if (mLink != null && mNotifyRsc && mRunningMode) {
                mLink.onNotify(RunningHandle.RSC_MEASUREMENT_UUID, rscMeasurement());
            }
            ensureTick();
        }
    };

    /** Flags (stride and total present, running), speed, cadence, stride and the total distance. */
    private byte[] rscMeasurement() {
        integrate();
        float stride = mSpeed > 0 ? 0.45f + 0.2f * mSpeed : 0;
        int cadence = mSpeed > 0 ? Math.round(60 * mSpeed / stride) : 0;
        int speed = Math.round(mSpeed * 256);
        int strideUnits = Math.round(stride * 100);
        long total = Math.round(mTotalDistance * 10.0);
        return new byte[]{(byte) (mSpeed >= 2 ? 0x07 : 0x03), (byte) speed, (byte) (speed >> 8), (byte) cadence,
                (byte) strideUnits, (byte) (strideUnits >> 8), (byte) total, (byte) (total >> 8), (byte) (total >> 16), (byte) (total >> 24)};
    }

    private final Runnable mEcgPacket = new Runnable() {
        @Override
        public void run() {
            if (!mContact) {
                stopEcg(3);
                return;
            }
            byte[] payload = new byte[2 + 2 * SAMPLES_PER_PACKET];
            payload[0] = (byte) mEcgPackets;
            payload[1] = (byte) (mEcgPackets >> 8);
            for (int i = 2; i < payload.length; i += 2) {
                int sample = nextEcgSample();
                payload[i] = (byte) sample;
                payload[i + 1] = (byte) (sample >> 8);
            }
            sendFrame(0x21, payload);
            mEcgPackets++;
            if (mEcgPackets % 10 == 0) {
                // activity: about 3 standing, speed × 25 moving
                sendFrame(0x22, new byte[]{(byte) (mSpeed > 0 ? Math.min(100, Math.round(mSpeed * 25)) : 2 + mRandom.nextInt(3))});
            }
            if (mEcgPackets * SAMPLES_PER_PACKET >= mEcgSeconds * ECG_SAMPLE_RATE) {
                stopEcg(1);
            } else {
                mHandler.postDelayed(this, 100);
            }
        }
    };

    /** Reason 1 time up, 2 button, 3 contact lost. */
    private void stopEcg(int reason) {
        mEcgOn = false;
        mHandler.removeCallbacks(mEcgPacket);
        sendFrame(0x23, new byte[]{(byte) reason});
    }

    /**
     * One sample in microvolts: Gaussian P, Q, R, S and T waves around each R peak, a new RR interval
     * from the heart rate at every beat, a slow baseline wander and a little noise.
     */
    private int nextEcgSample() {
        double v = beatWave(mEcgSinceR, mEcgRr) + beatWave(mEcgSinceR - mEcgRr, mEcgRr);
        v += 30 * Math.sin(2 * Math.PI * 0.2 * SystemClock.uptimeMillis() / 1000.0) + mRandom.nextGaussian() * 4;
        mEcgSinceR += 1.0 / ECG_SAMPLE_RATE;
        if (mEcgSinceR >= mEcgRr) {
            mEcgSinceR -= mEcgRr;
            mEcgRr = 60.0 / Math.max(30, currentHeartRate());
        }
        return (int) Math.round(v);
    }

    private static double beatWave(double t, double rr) {
        double s = Math.sqrt(rr);
        return gauss(t + 0.16 * s, 0.025, 120) + gauss(t + 0.03, 0.010, -100) + gauss(t, 0.010, 1000)
                + gauss(t - 0.03, 0.010, -200) + gauss(t - 0.26 * s, 0.045, 300);
    }

    private static double gauss(double d, double width, double amplitude) {
        return amplitude * Math.exp(-d * d / (2 * width * width));
    }

    private void sendFrame(int cmd, byte[] payload) {
        if (mLink != null && mNotifyCmd) {
            byte[] frame = new byte[payload.length + 4];
            frame[0] = (byte) 0xA5;
            frame[1] = (byte) cmd;
            frame[2] = (byte) payload.length;
            System.arraycopy(payload, 0, frame, 3, payload.length);
            frame[3 + payload.length] = (byte) checksum(frame, payload.length);
            mLink.onNotify(CMD_NOTIFY, frame);
        }
    }

    private static int checksum(byte[] frame, int len) {
        int sum = 0;
        for (int i = 1; i < 3 + len; i++) {
            sum += frame[i] & 0xFF;
        }
        return sum & 0xFF;
    }
}
