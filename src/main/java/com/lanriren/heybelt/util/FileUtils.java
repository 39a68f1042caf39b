package com.lanriren.heybelt.util;

import android.content.Context;

import com.lanriren.heybelt.ApplicationContext;

import java.io.File;

/**
 * The app's file locations: everything lives in the app's external files directory (or its
 * internal files directory when there is no external one), the cookie in the internal one.
 */
public class FileUtils {
    private static final String FIRMWARE_DIR = "firmware";
    private static final String IMAGE_DIR = "image";
    private static final String SHARE_IMAGE = "share.png";
    private static final String COOKIE_DIR = "cookie";
    private static final String COOKIE_FILE = "cookies";

    /**
     * Fixed when the class loads, which is after the Application has been created.
     */
    public static final String EXTERNAL_ROOT_PATH = getRootDir().getAbsolutePath();

    private static File getRootDir() {
        Context context = ApplicationContext.getInstance();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir;
    }

    public static void mkDirs() {
        getRootDir().mkdirs();
        new File(getFirmwareRootPath()).mkdirs();
        new File(getRootDir(), IMAGE_DIR).mkdirs();
    }

    public static File getCookieFile() {
        File dir = new File(ApplicationContext.getInstance().getFilesDir(), COOKIE_DIR);
        dir.mkdirs();
        return new File(dir, COOKIE_FILE);
    }

    public static String getFirmwareRootPath() {
        return new File(getRootDir(), FIRMWARE_DIR).getAbsolutePath();
    }

    /**
     * The one share picture; its directory is created here so a writer can open it at once.
     */
    public static String getImagePath() {
        File dir = new File(getRootDir(), IMAGE_DIR);
        dir.mkdirs();
        return new File(dir, SHARE_IMAGE).getAbsolutePath();
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }
}
