/*
 * App-wide constants: ECG colours, map zoom and track width, run distances in metres, sentinel
 * speeds and server settings. It also holds enums for connection state, ECG, doctor status,
 * payment and training type. EcgWaveMarker adds a lookup that turns a marker name into a constant.
 */
package com.lanriren.heybelt.global;

import android.graphics.Color;
import android.text.TextUtils;

public class Constants {

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Parsed from hex strings when the class is initialised. These colour fields are not final, so
     * code elsewhere can reassign them.
     */
    public static int COLOR_ECG_GREEN = Color.parseColor("#45e600");
    public static int COLOR_ECG_YELLOW = Color.parseColor("#efc700");
    public static int COLOR_ECG_ORANGE = Color.parseColor("#fe8100");
    public static int COLOR_ECG_RED = Color.parseColor("#ff0200");
    public static final int MAX_ZOOM_STREETS_MAP = 16; // 轨迹图最大缩放
    public static final int MAX_ZOOM_SATELLITE_MAP = 12; // 轨迹图最大缩放
    public static final int GPS_TRACK_WIDTH = 8; // 轨迹宽度


    public static final int ECG_MEASURE_MIN_COUNTDOWN = 30;
    /**
     * These are distinct negative values, so a check for one of these states cannot match the
     * other or a zero speed.
     */
    public static final int RUN_SPEED_PAUSED = -999;
    public static final int RUN_SPEED_GPS_SIGNAL_WEAK = -888;



    /**
     * 跑步默认跑样本
     */
    public static final int RUN_1KM = 1 * 1000;
    public static final int RUN_5KM = 5 * 1000;
    public static final int RUN_10KM = 10 * 1000;
    /**
     * Half and full marathon distances in metres, matching the km constants above, which are
     * written as n * 1000.
     */
    public static final int RUN_HALF_MARATHON = 21098;
    public static final int RUN_FULL_MARATHON = 42195;

    public static class AppInfo {
        public static final String BASE_URL = "https://api.jimyun.com";
        public static final String BASE_URL_INTERNATIONAL = "https://asia-api.jimyun.com";
        public static final String BASE_URL_TEST = "http://api2.jimyun.com";
        public static final int APP_ID = 32;
        private static final String JIM_APP_ID_DEBUG = "YOUR_JIM_APP_ID_DEBUG";
        private static final String JIM_APP_ID_RELEASE = "YOUR_JIM_APP_ID_RELEASE";
        private static final String JIM_APP_SECRET_DEBUG = "YOUR_JIM_APP_SECRET_DEBUG";
        private static final String JIM_APP_SECRET_RELEASE = "YOUR_JIM_APP_SECRET_RELEASE";
        /**
         * Computed once at class initialisation by the getters below, which both return the
         * release constants.
         */
        public static final String JIM_APP_ID = getJimAppId();
        public static final String JIM_APP_SECRET = getJimAppSecret();

        static String getJimAppId() {
            return JIM_APP_ID_RELEASE;
        }

        static String getJimAppSecret() {
            return JIM_APP_SECRET_RELEASE;
        }


    }

    public enum BleConnectionStatus {
        DISCONNECTED, CONNECTING, CONNECTED, DISCONNECTING
    }

    public enum ECGType {
        AUTO, MANUAL
    }

    public enum StateType {
        STATIC, NORNAL_MOVEMENT, SHARPLY_MOVEMENT, STRENUOUS_EXERCISE//静止/正常度运动/剧烈运动/大负荷运动
    }

    public enum EcgWaveMarker {
        C, N, A, Z, X, B, V, S;

        /**
         * Matches the constant name exactly and case-sensitively via Enum.valueOf: "V" gives V,
         * while "v" or "Q" gives null. Null or empty input returns null without calling valueOf.
         */
        public static EcgWaveMarker getEcgWaveMarker(String name) {
            EcgWaveMarker ecgWaveMarker = null;
            if (!TextUtils.isEmpty(name)) {
                try {
                    ecgWaveMarker = valueOf(EcgWaveMarker.class, name);
                } catch (IllegalArgumentException e) {
                    // unknown marker name, return null
                }
            }
            return ecgWaveMarker;
        }
    }

    /**
     * 医生状态
     */
    public enum DoctorStatus {
        onTheData,

        askToAnalyze,
        waitingForAnalysis,//待分析
        askDoctor //已经提问
    }


    public enum Pay {
        wechat, apply
    }

    public enum TrainingType {
        DANGEROUS, MAXIMAL, ANAEROBIC, CARDIORESPIRATORY, FAT_BURN, RELIEF, OTHERS
    }


}
