/*
 * Static shortcuts to start the belt's BLE service and to show the system prompt for enabling
 * Bluetooth.
 */
package com.lanriren.heybelt.ble;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.lanriren.heybelt.service.OdmBleService;

public class BleHelper {

    public static void startBleService(Context context) {
        context.startService(new Intent(context, OdmBleService.class));
    }

    /**
     * Asks the system to show its dialog for turning Bluetooth on.
     */
    public static void requestUserOpenBle(Activity activity) {
        // Started without a result request, so the user's choice is not reported back.
        activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }
}
