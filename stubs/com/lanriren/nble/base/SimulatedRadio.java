// Stand-in for the phone's Bluetooth radio (the BLE library's view of BluetoothAdapter): on/off, settable by tests.
package com.lanriren.nble.base;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

/**
 * Whether the phone's Bluetooth is on. Switching it sends BluetoothAdapter.ACTION_STATE_CHANGED to
 * the app as the system does; switching it off drops the link to the belt and ends a scan.
 */
public final class SimulatedRadio {
    private static volatile boolean sEnabled = true;

    private SimulatedRadio() {
    }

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
        Context context = BleOperateManager.currentContext();
        if (context != null) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
            intent.putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, enabled ? BluetoothAdapter.STATE_OFF : BluetoothAdapter.STATE_ON);
            intent.putExtra(BluetoothAdapter.EXTRA_STATE, enabled ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF);
            context.sendBroadcast(intent);
        }
    }

    /** Back to on, without a broadcast (for tests). */
    static void reset() {
        sEnabled = true;
    }
}
