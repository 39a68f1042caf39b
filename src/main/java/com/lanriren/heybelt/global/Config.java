/*
 * Typed static accessors over key-value storage reached through SpfUtils, grouped into top-level
 * app flags, run settings and user profile data. Each getter reads one key, usually with a default
 * supplied here, and each setter writes the same key back. Enums from UserSetting are stored as
 * small ints and mapped back when read. init hands SpfUtils the application and is the only method
 * here that neither reads nor writes a key.
 */
package com.lanriren.heybelt.global;

import android.app.Application;
import android.content.Context;

import com.lanriren.heybelt.global.UserSetting.Gender;
import com.lanriren.heybelt.global.UserSetting.Unit;
import com.lanriren.heybelt.util.SpfUtils;

public class Config {
    public static void init(Context context) {
        // Passes the application context instead of the one given, so any Context, such as an
        // Activity, can be supplied; the cast assumes getApplicationContext returns the
        // Application object.
        SpfUtils.setApplication((Application) context.getApplicationContext());
    }

    /**
     * An unset font setting reads as an empty string; the bold setting below behaves the same way
     * under its own key.
     */
    public static String getJSFont() {
        return SpfUtils.getString("js_font_setting", "");
    }

    public static void setJSFont(String jsset) {
        SpfUtils.putString("js_font_setting", jsset);
    }

    public static String getJSBold() {
        return SpfUtils.getString("js_bold_setting", "");
    }


    public static void setJSBold(String jsset) {
        SpfUtils.putString("js_bold_setting", jsset);
    }

    public static boolean getCanRunService() {
        return SpfUtils.getBoolean("can_run_service", false);
    }

    public static void setCanRunService(boolean jsset) {
        SpfUtils.putBoolean("can_run_service", jsset);
    }


    /**
     * getIsPause and setPause share the key get_isPause; an unset flag reads as false.
     */
    public static boolean getIsPause() {
        return SpfUtils.getBoolean("get_isPause", false);
    }


    public static void setPause(boolean isPause) {
        SpfUtils.putBoolean("get_isPause", isPause);
    }


    /**
     * Both keys embed UserInfo.getId() as it was when this class was first initialised, so they
     * keep that id even if the stored id changes later; with no stored id they end in -1.
     */
    public static class LastSyncId {
        private static String EXTRA_RUN = "last-sync-id-run-" + UserInfo.getId();
        private static String EXTRA_ECG = "last-sync-id-ecg-" + UserInfo.getId();


    }



    /**
     * Keys start with the nested class's binary name, for example
     * com.lanriren.heybelt.global.Config$RunSettingConfig.extra.DISTANCE, so renaming or moving
     * the class changes every key and previously saved settings are no longer found.
     */
    public static class RunSettingConfig {
        private static String EXTRA_DISTANCE = RunSettingConfig.class.getName() + ".extra.DISTANCE";
        private static String EXTRA_TIME = RunSettingConfig.class.getName() + ".extra.TIME";
        private static String EXTRA_COUNTDOWN = RunSettingConfig.class.getName() + ".extra.COUNTDOWN";
        private static String EXTRA_AUTO_PAUSE = RunSettingConfig.class.getName() + ".extra.AUTO_PAUSE";
        private static String EXTRA_INDOOR_RUNNING = RunSettingConfig.class.getName() + ".extra.EXTRA_INDOOR_RUNNING";

        /**
         * This getter and the rest of this class use the one-argument SpfUtils getters, so an
         * unset value is whatever SpfUtils returns by default. Distance and time are kept as
         * strings, and any parsing is left to the caller.
         */
        public static String getDistance() {
            return SpfUtils.getString(EXTRA_DISTANCE);
        }

        public static void setDistance(String distance) {
            SpfUtils.putString(EXTRA_DISTANCE, distance);
        }

        public static String getTime() {
            return SpfUtils.getString(EXTRA_TIME);
        }

        public static void setTime(String time) {
            SpfUtils.putString(EXTRA_TIME, time);
        }

        public static int getCountdown() {
            return SpfUtils.getInt(EXTRA_COUNTDOWN);
        }

        public static void setCountdown(int countdown) {
            SpfUtils.putInt(EXTRA_COUNTDOWN, countdown);
        }

        public static boolean getAutoPause() {
            return SpfUtils.getBoolean(EXTRA_AUTO_PAUSE);
        }

        public static void setAutoPause(boolean isAutoPause) {
            SpfUtils.putBoolean(EXTRA_AUTO_PAUSE, isAutoPause);
        }

        public static boolean getIndoorRunning() {
            return SpfUtils.getBoolean(EXTRA_INDOOR_RUNNING);
        }

        public static void setIndoorRunning(boolean indoorRunning) {
            SpfUtils.putBoolean(EXTRA_INDOOR_RUNNING, indoorRunning);
        }
    }

    /**
     * All keys start with TAG, the class's binary name; the email and register-time keys lack the
     * .extra segment the others have. Each key string is the storage key, so editing one makes
     * values saved under the old string unreadable here.
     */
    public static class UserInfo {
        private static final String TAG = UserInfo.class.getName();
        private static String EXTRA_NICKNAME = TAG + ".extra.NICKNAME";
        private static String EXTRA_ID = TAG + ".extra.ID";
        private static String EXTRA_AGE = TAG + ".extra.AGE";
        private static String EXTRA_GENDER = TAG + ".extra.GENDER";
        private static String EXTRA_UNIT = TAG + ".extra.UNIT";
        private static String EXTRA_HEIGHT = TAG + ".extra.HEIGHT";
        private static String EXTRA_WEIGHT = TAG + ".extra.WEIGHT";
        private static String EXTRA_ICON = TAG + ".extra.ICON";
        private static String EXTRA_FIRST_LAUNCH = TAG + ".extra.FIRST_LAUNCH";
        private static String EXTRA_BIRTHDAY = TAG + ".extra.BIRTHDAY";
        private static String EXTRA_IS_LOGIN = TAG + ".extra.IS_LOGIN";
        private static String EXTRA_PHONE = TAG + ".extra.PHONE";
        private static String EXTRA_EMAIL = TAG + ".EXTRA_EMAIL";
        private static String EXTRA_PASSWORD = TAG + ".extra.PASSWORD";
        private static String EXTRA_REGISTER_TIME = TAG + ".EXTRA_REGISTER_TIME";

        /**
         * -1 stands for no stored id, and clear writes -1 back so a cleared profile reads the same
         * as a fresh one.
         */
        public static long getId() {
            return SpfUtils.getLong(EXTRA_ID, -1);
        }

        public static void setId(long id) {
            SpfUtils.putLong(EXTRA_ID, id);
        }

        public static long getRegisterTime() {
            return SpfUtils.getLong(EXTRA_REGISTER_TIME, -1);
        }

        public static void setRegisterTime(long time) {
            SpfUtils.putLong(EXTRA_REGISTER_TIME, time);
        }

        public static String getNickName() {
            return SpfUtils.getString(EXTRA_NICKNAME, "小强");
        }

        public static void setNickName(String name) {
            SpfUtils.putString(EXTRA_NICKNAME, name);
        }

        public static int getAge() {
            return SpfUtils.getInt(EXTRA_AGE, 20);
        }

        public static void setAge(int age) {
            SpfUtils.putInt(EXTRA_AGE, age);
        }

        /**
         * Maps the stored int 1 to FEMALE and 2 to MALE; any other value, including the 0 written
         * for UNKNOWN, gives UNKNOWN. An unset key defaults to 2, so a new user reads as MALE.
         */
        public static Gender getGender() {
            Gender gender;
            switch (SpfUtils.getInt(EXTRA_GENDER, 2)) {
                case 1:
                    gender = Gender.FEMALE;
                    break;
                case 2:
                    gender = Gender.MALE;
                    break;
                default:
                    gender = Gender.UNKNOWN;
                    break;
            }
            return gender;
        }

        /**
         * UNKNOWN falls through the switch and is stored as 0. The argument must not be null,
         * since switching on a null enum throws NullPointerException.
         */
        public static void setGender(Gender gender) {
            int genderInt = 0;
            switch (gender) {
                case FEMALE:
                    genderInt = 1;
                    break;
                case MALE:
                    genderInt = 2;
                    break;
            }
            SpfUtils.putInt(EXTRA_GENDER, genderInt);
        }

        /**
         * A stored 0 gives METRIC_SYSTEM and 1 gives BRITISH_SYSTEM; any other stored value keeps
         * the initial METRIC_SYSTEM.
         */
        public static Unit getUnit() {
            Unit unit = Unit.METRIC_SYSTEM;
            switch (SpfUtils.getInt(EXTRA_UNIT, 0)) {
                case 0:
                    unit = Unit.METRIC_SYSTEM;
                    break;
                case 1:
                    unit = Unit.BRITISH_SYSTEM;
                    break;
            }
            return unit;
        }

        public static void setUnit(Unit unit) {
            int unitInt = 0;
            switch (unit) {
                case METRIC_SYSTEM:
                    unitInt = 0;
                    break;
                case BRITISH_SYSTEM:
                    unitInt = 1;
                    break;
            }
            SpfUtils.putInt(EXTRA_UNIT, unitInt);
        }

        /**
         * Checks the stored int directly and agrees with getUnit: only a stored 1 counts as
         * British, and an unset key reads as metric.
         */
        public static boolean isBritish() {
            return SpfUtils.getInt(EXTRA_UNIT, 0) == 1 ? true : false;
        }

        /**
         * Height and weight default to 178.5 and 60.5 when unset, and clear writes those same
         * numbers back.
         */
        public static float getHeight() {
            return SpfUtils.getFloat(EXTRA_HEIGHT, 178.5f);
        }

        public static void setHeight(float height) {
            SpfUtils.putFloat(EXTRA_HEIGHT, height);
        }

        public static float getWeight() {
            return SpfUtils.getFloat(EXTRA_WEIGHT, 60.5f);
        }

        public static void setWeight(float weight) {
            SpfUtils.putFloat(EXTRA_WEIGHT, weight);
        }

        /**
         * Reads true until setFirstLaunch(false) is stored. clear does not reset this flag, so
         * clearing the profile does not bring back first-launch behaviour.
         */
        public static boolean isFirstLaunch() {
            return SpfUtils.getBoolean(EXTRA_FIRST_LAUNCH, true);
        }

        public static void setFirstLaunch(boolean isFirst) {
            SpfUtils.putBoolean(EXTRA_FIRST_LAUNCH, isFirst);
        }

        public static String getBirthday() {
            return SpfUtils.getString(EXTRA_BIRTHDAY, "1990-01-01");
        }

        public static void setBirthday(String birthday) {
            SpfUtils.putString(EXTRA_BIRTHDAY, birthday);
        }

        public static boolean isLogin() {
            return SpfUtils.getBoolean(EXTRA_IS_LOGIN, false);
        }

        public static void setLogin(boolean isLogin) {
            SpfUtils.putBoolean(EXTRA_IS_LOGIN, isLogin);
        }

        public static String getAvatarUrl() {
            return SpfUtils.getString(EXTRA_ICON, "");
        }

        public static void setAvatarUrl(String url) {
            SpfUtils.putString(EXTRA_ICON, url);
        }

        public static String getPhone() {
            return SpfUtils.getString(EXTRA_PHONE, "");
        }

        public static void setPhone(String phone) {
            SpfUtils.putString(EXTRA_PHONE, phone);
        }

        public static String getPassword() {
            return SpfUtils.getString(EXTRA_PASSWORD, "");
        }

        public static void setPassword(String phone) {
            SpfUtils.putString(EXTRA_PASSWORD, phone);
        }

        public static String getEmail() {
            return SpfUtils.getString(EXTRA_EMAIL, "");
        }

        public static void setEmail(String email) {
            SpfUtils.putString(EXTRA_EMAIL, email);
        }

        /**
         * Writes a value to every profile key except the first-launch flag instead of removing
         * keys. For most fields that value matches what the getter returns when unset, so a
         * cleared user mostly reads like a new one.
         */
        public static void clear() {
            setId(-1);
            setRegisterTime(-1);
            setNickName("小强");
            setAge(20);
            setGender(Gender.MALE);
            setUnit(Unit.METRIC_SYSTEM);
            setHeight(178.5f);
            setWeight(60.5f);
            setBirthday("1990-01-01");
            setLogin(false);
            setAvatarUrl("1990-01-01");
            setPhone("");
            setPassword("");
            setEmail("");
        }
    }


}
