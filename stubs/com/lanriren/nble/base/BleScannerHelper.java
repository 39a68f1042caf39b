// Stand-in for the BLE library's scanner (library API as the app calls it); finds the simulated belt while it advertises.
package com.lanriren.nble.base;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * A scan listens for advertisements until stopScan. Each advertising device is reported once per
 * scan (again if it stops advertising and comes back), on the main thread. With Bluetooth off a
 * scan finds nothing.
 */
public class BleScannerHelper {
    private static final long FIRST_RESULT_MS = 300;
    private static final long ADVERTISING_INTERVAL_MS = 1000;

    private static BleScannerHelper sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<String> mReported = new HashSet<>();
    private OnScanListener mListener;

    public interface OnScanListener {
        void onDeviceFound(String name, String address);
    }

    public static synchronized BleScannerHelper getScannerInstance() {
        if (sInstance == null) {
            sInstance = new BleScannerHelper();
        }
        return sInstance;
    }

    /** Starts a scan, replacing a running one. */
    public void startScan(OnScanListener listener) {
        stopScan();
        if (listener == null || !SimulatedRadio.isEnabled()) {
            return;
        }
        mListener = listener;
        mHandler.postDelayed(mScanRound, FIRST_RESULT_MS);
    }

    public void stopScan() {
        mListener = null;
        mReported.clear();
        mHandler.removeCallbacks(mScanRound);
    }

    private final Runnable mScanRound = new Runnable() {
        @Override
        public void run() {
            if (mListener == null) {
                return;
            }
            SimulatedBelt belt = SimulatedBelt.get();
            if (belt.isAdvertising()) {
                if (mReported.add(SimulatedBelt.ADDRESS)) {
                    mListener.onDeviceFound(SimulatedBelt.NAME, SimulatedBelt.ADDRESS);
                }
            } else {
                mReported.remove(SimulatedBelt.ADDRESS);
            }
            if (mListener != null) {
                mHandler.postDelayed(this, ADVERTISING_INTERVAL_MS);
            }
        }
    };
}
