package com.lanriren.heybelt.util;

import android.text.TextUtils;

import com.lanriren.nble.base.IBleManagerSrv;

/**
 * Which connected devices the app's belt features (steps for indoor runs) work with.
 */
public class BleManagerUtil {
    /** The advertised name of the app's belts starts with this. */
    private static final String SUPPORTED_NAME_PREFIX = "HeyBelt";

    public static boolean isDeviceSupported(IBleManagerSrv bleManagerSrv) {
        if (bleManagerSrv == null || !bleManagerSrv.isConnected()) {
            return false;
        }
        String name = bleManagerSrv.getCurrentConnectedDeviceName();
        return !TextUtils.isEmpty(name) && name.startsWith(SUPPORTED_NAME_PREFIX);
    }
}
