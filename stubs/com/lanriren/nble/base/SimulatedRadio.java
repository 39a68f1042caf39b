// Stand-in for the phone's Bluetooth radio (the BLE library's view of BluetoothAdapter): on/off, settable by tests.
package com.lanriren.nble.base;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

/**
 * Switching sends BluetoothAdapter.ACTION_STATE_CHANGED to the app as the system does; switching off
 * drops the link to the belt and ends a scan.
 */
public final class SimulatedRadio {
    private static volatile boolean sEnabled = true;

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void setEnabled(boolean enabled) {
        if (sEnabled == enabled) {
            return;
        }
        sEnabled = enabled;
        if (!enabled) {
            BleScannerHelper.getScannerInstance().stopScan();
            SimulatedBelt.get().loseLink();
        }
        BleOperateManager manager = BleOperateManager.current();
        if (manager != null) {
            manager.mContext.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, enabled ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        }
    }

    /** Back to on, without a broadcast. */
    static void reset() {
        sEnabled = true;
    }
}
