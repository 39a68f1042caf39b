package com.lanriren.heybelt.util;

import com.lanriren.heybelt.ApplicationContext;
import com.socks.library.KLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * ECG record files: 16-bit signed samples at 250 Hz, big-endian (high byte first, as
 * DataOutputStream.writeShort writes and BytesUtils.bytesToShort reads), one file per record under
 * the app's files directory, named by the record's start time. A download URL (file: or http:)
 * serves one frame in the same format.
 */
public class EcgFileUtils {
    private static final String TAG = "EcgFileUtils";
    private static final String ECG_DIR = "ecg";

    private static File getEcgDir() {
        File dir = new File(ApplicationContext.getInstance().getFilesDir(), ECG_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The temporary file being written; one per thread, so a recording and a download running at
     * the same time do not share it.
     */
    private static File getTmpFile() {
        return new File(getEcgDir(), "ecg_" + Thread.currentThread().getId() + ".tmp");
    }

    /** A new, empty temporary file of this thread to write samples to; null if it cannot be made. */
    public static DataOutputStream getEcgTmpDataOutputStream() {
        try {
            return new DataOutputStream(new BufferedOutputStream(new FileOutputStream(getTmpFile(), false)));
        } catch (FileNotFoundException e) {
            KLog.e(TAG, e.getMessage());
            return null;
        }
    }

    /** Reads one frame of samples from the URL. */
    public static int[] downLoadFromUrl(String url) throws Exception {
        InputStream input = new URL(url).openStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buf = new byte[4096];
            int count;
            while ((count = input.read(buf)) != -1) {
                bytes.write(buf, 0, count);
            }
        } finally {
            input.close();
        }
        byte[] data = bytes.toByteArray();
        int[] samples = new int[data.length / 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = BytesUtils.bytesToShort(new byte[]{data[2 * i], data[2 * i + 1]});
        }
        return samples;
    }

    /** Appends the samples; the last frame closes the stream. */
    public static void writeEcgDataToFile(DataOutputStream outputStream, int[] data, boolean isLastFrame) throws IOException {
        for (int sample : data) {
            outputStream.writeShort(sample);
        }
        if (isLastFrame) {
            outputStream.close();
        } else {
            outputStream.flush();
        }
    }

    /**
     * Moves this thread's temporary file to the record file for the start time, replacing an old
     * one. Returns its path, or null when there is no temporary file or it cannot be moved.
     */
    public static String renameToNewFile(long startTime) {
        File tmp = getTmpFile();
        if (!tmp.exists()) {
            return null;
        }
        File target = new File(getEcgDir(), startTime + ".ecg");
        if (target.exists()) {
            target.delete();
        }
        if (!tmp.renameTo(target)) {
            KLog.e(TAG, "cannot rename " + tmp + " to " + target);
            return null;
        }
        return target.getAbsolutePath();
    }
}
