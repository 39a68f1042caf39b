/*
 * Holds the connected device's hardware and firmware versions and checks a server for the latest
 * firmware. Once both versions are non-empty, setting either one starts an AsyncTask. The task
 * asks an HttpUtils client for the latest release for the hardware version and stores the reply in
 * mResponse. needToUpdate then compares it with the firmware version, and the outcome goes to the
 * registered listeners. getTheLatestVersion and hasNewVersion are static helpers that do a
 * separate lookup and a looser comparison without touching this state.
 */
package com.lanriren.heybelt.global;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanriren.heybelt.ApplicationContext;
import com.lanriren.heybelt.util.HttpUtils;
import com.lanriren.heybelt.util.NetworkUtils;
import com.lanriren.nble.base.BleOperateManager;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import prinetia.Client;
import prinetia.FirmwareOtaInfoResponse;

public class FirmwareOtaInfo {
    private static FirmwareOtaInfo sInstance;
    private static final String VERSION_CONNECTOR = " - ";

    private FirmwareOtaInfo() {
    }

    /**
     * Cuts everything from the first " - " onward and returns null for null or empty input; for
     * example, "A2 - 7" gives "A2", and "A2" stays "A2".
     */
    private static String processHwVersion(String hwVersion) {
        if (TextUtils.isEmpty(hwVersion)) {
            hwVersion = null;
        } else {
            int index = TextUtils.indexOf(hwVersion, VERSION_CONNECTOR);
            if (index > -1) {
                hwVersion = TextUtils.substring(hwVersion, 0, index);
            }
        }
        return hwVersion;
    }

    private String mHwVersion;
    private String mFwVersion;
    private FirmwareOtaInfoResponse mResponse;
    /**
     * A plain ArrayList iterated in onPostExecute on the main thread. A listener must not add or
     * remove listeners inside onFirmwareUpdate, since that would change the list while it is being
     * iterated.
     */
    private List<OnFirmwareUpdateListener> mListenerList = new ArrayList<>();

    public interface OnFirmwareUpdateListener {
        void onFirmwareUpdate(String deviceAddress, boolean needUpdate);
    }

    public String getHwVersion() {
        return mHwVersion;
    }

    /**
     * Whichever of the two versions is set last starts a lookup once both are non-empty, and each
     * later set of either version starts another one.
     */
    public void setHwVersion(String hwVersion) {
        mHwVersion = hwVersion;
        if (!TextUtils.isEmpty(mHwVersion) && !TextUtils.isEmpty(mFwVersion)) {
            requestLatestVersion(hwVersion);
        }
    }

    public String getFwVersion() {
        return mFwVersion;
    }

    public void setFwVersion(String fwVersion) {
        mFwVersion = fwVersion;
        if (!TextUtils.isEmpty(mHwVersion) && !TextUtils.isEmpty(mFwVersion)) {
            requestLatestVersion(mHwVersion);
        }
    }

    public String getLatestVersion() {
        return mResponse == null ? "" : mResponse.getVersion();
    }

    /**
     * A listener already in the list is ignored, so each listener is called once per result.
     */
    public void addOnFirmwareUpdateListener(OnFirmwareUpdateListener listener) {
        if (!mListenerList.contains(listener)) {
            mListenerList.add(listener);
        }
    }

    public void removeOnFirmwareUpdateListener(OnFirmwareUpdateListener listener) {
        if (mListenerList.contains(listener)) {
            mListenerList.remove(listener);
        }
    }

    public String getDownloadUrl() {
        return mResponse != null ? mResponse.getDownloadURL() : "";
    }

    /**
     * Compares the dot-separated parts of mFwVersion and the latest version from the left, up to
     * the shorter length. The first larger latest part returns true, and the first smaller one
     * stops with false. For example, 1.2.3 against 1.3 gives true at the second part, while 1.2
     * against 1.2.1 gives false because the extra part is never compared. Each compared part must
     * be a decimal integer, since it goes through Integer.parseInt.
     */
    public boolean needToUpdate() {
        boolean needToUpdate = false;
        boolean force = false;
        if (force) {
            needToUpdate = true;
        } else {
            String latestVersion = getLatestVersion();
            if (!TextUtils.isEmpty(mFwVersion) && !TextUtils.isEmpty(latestVersion)) {
                String[] fwVersions = mFwVersion.split("\\.");
                String[] latestVersions = latestVersion.split("\\.");
                int len = Math.min(fwVersions.length, latestVersions.length);
                for (int i = 0; i < len; i++) {
                    if (Integer.parseInt(fwVersions[i]) < Integer.parseInt(latestVersions[i])) {
                        return true;
                    } else if (Integer.parseInt(fwVersions[i]) > Integer.parseInt(latestVersions[i])) {
                        break;
                    }
                }
            }
        }
        return needToUpdate;
    }

    private void requestLatestVersion(String hwVersion) {
        // Clearing the old response first means getLatestVersion and needToUpdate report no update
        // while the request is in flight, or if it yields nothing.
        mResponse = null;
        if (NetworkUtils.isNetworkConnected(ApplicationContext.getInstance())) {
            final String version = processHwVersion(hwVersion);
            if (!TextUtils.isEmpty(hwVersion)) {
                // Created on the calling thread before the task starts, unlike
                // getTheLatestVersion, which creates its client on the background thread.
                Client client = HttpUtils.newJimClient();
                if (client != null) {
                    new AsyncTask<Void, Void, FirmwareOtaInfoResponse>() {
                        @Override
                        protected FirmwareOtaInfoResponse doInBackground(Void... params) {
                            return client.sendFirmwareLastOta(version);
                        }

                        @Override
                        protected void onPostExecute(FirmwareOtaInfoResponse response) {
                            super.onPostExecute(response);
                            // Runs on the main thread. A null response leaves mResponse null, so
                            // listeners hear needUpdate false. Listeners are called only when a
                            // device address is currently connected.
                            mResponse = response;
                            String deviceAddress = BleOperateManager.getInstance(ApplicationContext.getInstance()).getCurrentConnectedDeviceAddress();
                            boolean needToUpdate = needToUpdate();
                            if (!TextUtils.isEmpty(deviceAddress)) {
                                for (OnFirmwareUpdateListener listener : mListenerList) {
                                    listener.onFirmwareUpdate(deviceAddress, needToUpdate);
                                }
                            }
                        }
                    }.execute();
                }
            }
        }
    }

    /**
     * A static lookup that leaves instance state alone. The callback gets the version and download
     * URL, or null twice when no client can be made or the request returns null. Nothing is called
     * back when there is no network or hwVersion is empty.
     */
    public static void getTheLatestVersion(final String hwVersion, final onCheckFirmwareCallback firmwareCallback) {
        if (NetworkUtils.isNetworkConnected(ApplicationContext.getInstance())) {
            final String version = processHwVersion(hwVersion);
            if (!TextUtils.isEmpty(hwVersion)) {
                AsyncTask<Void, Void, FirmwareOtaInfoResponse> task = new AsyncTask<Void, Void, FirmwareOtaInfoResponse>() {
                    @Override
                    protected FirmwareOtaInfoResponse doInBackground(Void... params) {
                        KLog.i("Zero","hwVersion: "+hwVersion);
                        KLog.i("Zero","version: "+version);
                        KLog.i("Zero","Thread: "+Thread.currentThread().getName());

                        Client client = HttpUtils.newJimClient();
                        if (client == null) {
                            return null;
                        }
                        return client.sendFirmwareLastOta(version);
                    }

                    @Override
                    protected void onPostExecute(FirmwareOtaInfoResponse response) {
                        super.onPostExecute(response);
                        KLog.i("Zero","Thread: "+Thread.currentThread().getName());

                        if (response != null && firmwareCallback != null) {
                            firmwareCallback.onResult(response.getVersion(), response.getDownloadURL());
                        } else {
                            if (response == null && firmwareCallback != null) {
                                firmwareCallback.onResult(null, null);
                            }
                        }
                    }
                };
                // Runs on a new cached thread pool instead of the default serial AsyncTask
                // executor, so it does not wait behind other queued tasks.
                task.executeOnExecutor(Executors.newCachedThreadPool());

            }
        }
    }

    public interface onCheckFirmwareCallback {
        void onResult(String newVersionFw, String url);
    }

    /**
     * Compares the trimmed strings part by part between the dots, as numbers where both parts are:
     * "1.10" against "1.9" gives true, and equal versions give false. Null or empty input gives false.
     */
    public static boolean hasNewVersion(String oldVersion, String newVersion) {
        KLog.i("Zero","mFwVersion: "+oldVersion);
        KLog.i("Zero","latestVersion: "+newVersion);

        boolean result = false;

        if (!TextUtils.isEmpty(oldVersion) && !TextUtils.isEmpty(newVersion)) {
            oldVersion=oldVersion.trim();  //去左右空格
            newVersion=newVersion.trim();

            boolean equal = newVersion.equals(oldVersion);

            String[] o = oldVersion.split("\\."), n = newVersion.split("\\.");
            for (int i = 0, c = 0; c == 0 && i < Math.max(o.length, n.length); i++) {
                String a = i < o.length ? o[i] : "0", b = i < n.length ? n[i] : "0";
                c = a.matches("\\d+") && b.matches("\\d+") ? Long.compare(Long.parseLong(b), Long.parseLong(a)) : b.compareTo(a);
                result = c > 0; //大于0 result为true ,latest>fw
            }
            KLog.i("Zero","result: "+equal);
            KLog.i("Zero","flag: "+result);
        }

        return result;
    }

}
