package com.lanriren.heybelt.jscontrol;

/**
 * A bridge message between the app and the bundled web page, e.g. the page's "init" and the app's
 * "ready" answer carrying the app configuration, or the page's "go_back" with is_exit.
 */
public class JSEntity {
    public String request_id;
    public Data data = new Data();

    public static class Data {
        public String api_url;
        public String app_name;
        public String jim_app_id;
        public String jim_app_secret;
        public long delta_t;
        public long app_id;
        public String device;
        public String skin;
        public boolean is_exit;
    }
}
