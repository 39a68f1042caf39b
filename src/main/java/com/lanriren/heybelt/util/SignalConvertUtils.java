package com.lanriren.heybelt.util;

import com.lanriren.common.view.SignalView;

public class SignalConvertUtils {

    /**
     * RSSI in dBm to a bar count: null or below -90 none, below -80 weak, below -65 medium,
     * otherwise strong.
     */
    public static SignalView.Type getRssiSignalType(Integer rssi) {
        if (rssi == null || rssi < -90) {
            return SignalView.Type.NONE;
        } else if (rssi < -80) {
            return SignalView.Type.WEAK;
        } else if (rssi < -65) {
            return SignalView.Type.MEDIUM;
        }
        return SignalView.Type.STRONG;
    }
}
