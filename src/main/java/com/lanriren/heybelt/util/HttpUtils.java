/*
 * Picks a server host from the device language and builds one shared Prinetia client on first use,
 * with that host, the app credentials, a cookie file path and a zh or en tag; each caller then
 * receives a deepCopy of it.
 */
package com.lanriren.heybelt.util;

import android.content.res.Configuration;

import com.lanriren.heybelt.ApplicationContext;
import com.lanriren.heybelt.global.Constants;
import com.socks.library.KLog;

import prinetia.Client;
import prinetia.Prinetia;

/**
 * Holds one lazily created Prinetia client shared by all callers of newJimClient.
 */
public class HttpUtils {

    private static Client client;

    /**
     * Only the language zh keeps the first host; anything else, for example "fr", is turned into
     * "en" and gets the second host.
     */
    public static String getBaseUrl() {
        Configuration configuration = ApplicationContext.getInstance().getResources().getConfiguration();
        String locale = configuration.locale.getLanguage();
        locale = locale.equalsIgnoreCase("zh")
                ? locale : "en";
        String baseUrl = "https://api.service.example";
        if (!locale.equalsIgnoreCase("zh")) {
            baseUrl = "https://asia-api.service.example";
        }
        return baseUrl;
    }

    public static String getBaseUrlH5() {
        return "https://api.service.example";
    }

    /**
     * Synchronized so that racing first calls build only one client; the client is never rebuilt,
     * so a later language change reaches neither its host nor its tag.
     */
    public static synchronized Client newJimClient() {
        if (client == null) {
            try {

                String baseUrl = getBaseUrl();
                Configuration configuration = ApplicationContext.getInstance().getResources().getConfiguration();
                String locale = configuration.locale.getLanguage();
                locale = locale.equalsIgnoreCase("zh")
                        ? locale : "en";
                KLog.i("Zero", "baseUrl: " + baseUrl);
                client = Prinetia.newClient(baseUrl, Constants.AppInfo.APP_ID, Constants.AppInfo.JIM_APP_ID, Constants.AppInfo.JIM_APP_SECRET, FileUtils.getCookieFile().getAbsolutePath(), locale);
                KLog.i("Zero", "client: " + client);
            } catch (Exception e) {
                // On failure, client stays null, this call returns null and the next call tries
                // again.
                KLog.e("Zero", e.getMessage());
                e.printStackTrace();
            }
        }
        return client != null ? client.deepCopy() : client;
    }
}
