/*
 * Typed get and put calls on one shared-preferences file, each call fetching the preferences again
 * through the Application stored by setApplication.
 */
package com.lanriren.heybelt.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings file. Every call opens the preferences with MODE_MULTI_PROCESS, so a value
 * written by another process (":run") is read back from disk, and writes are committed at
 * once for the same reason.
 */
public class SpfUtils {
    private static final String FILE_NAME = "heybelt_config";

    /**
     * Must be set by setApplication before any get or put. Until then every accessor throws a
     * NullPointerException from getPreferences.
     */
    private static Application sApplication;

    public static void setApplication(Application application) {
        sApplication = application;
    }

    @SuppressWarnings("deprecation")
    private static SharedPreferences getPreferences() {
        // Fetched anew on every call and never cached, so each read and write goes through the
        // multi-process mode.
        return sApplication.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static String getString(String key) {
        // For absent keys, getString reads as an empty string, getBoolean as false and getInt as
        // 0. getLong and getFloat have no such overload and always need an explicit default.
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        return getPreferences().getString(key, def);
    }

    public static void putString(String key, String value) {
        // commit writes on the calling thread before returning. Its boolean result is not passed
        // on to the caller, and the same holds for every put below.
        getPreferences().edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean def) {
        return getPreferences().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public static int getInt(String key) {
        return getInt(key, 0);
    }

    public static int getInt(String key, int def) {
        return getPreferences().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).commit();
    }

    public static long getLong(String key, long def) {
        return getPreferences().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).commit();
    }

    public static float getFloat(String key, float def) {
        return getPreferences().getFloat(key, def);
    }

    public static void putFloat(String key, float value) {
        getPreferences().edit().putFloat(key, value).commit();
    }
}
