// Stand-in for the BLE library's scanner (library API as the app calls it); finds the simulated belt while it advertises.
package com.lanriren.nble.base;

import android.os.Handler;
import android.os.Looper;

/**
 * A scan listens for advertisements (one a second) until stopScan; the belt is reported once per
 * scan, again if it stopped advertising and came back. With Bluetooth off a scan finds nothing.
 */
public class BleScannerHelper {
    private static BleScannerHelper sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnScanListener mListener;
    private boolean mReported;

    public interface OnScanListener {
        void onDeviceFound(String name, String address);
    }

    public static synchronized BleScannerHelper getScannerInstance() {
        if (sInstance == null) {
            sInstance = new BleScannerHelper();
        }
        return sInstance;
    }

    public void startScan(OnScanListener listener) {
        stopScan();
        if (SimulatedRadio.isEnabled()) {
            mListener = listener;
            mHandler.postDelayed(mScanRound, 300);
        }
    }

    public void stopScan() {
        mListener = null;
        mReported = false;
        mHandler.removeCallbacks(mScanRound);
    }

    private final Runnable mScanRound = new Runnable() {
        @Override
        public void run() {
            boolean advertising = SimulatedBelt.get().isAdvertising();
            if (advertising && !mReported) {
                mListener.onDeviceFound(SimulatedBelt.NAME, SimulatedBelt.ADDRESS);
            }
            mReported = advertising;
            if (mListener != null) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };
}
