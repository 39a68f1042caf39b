/*
 * Serializable carrier of one share request from the page: a request_id plus a nested Data holding
 * title, text, url and image_url.
 */
package com.lanriren.heybelt.jscontrol;

import java.io.Serializable;

/**
 * The page's "share_action" message: what to share.
 */
public class JSShareEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String request_id;
    public Data data = new Data();

    /**
     * JSNewsEntity reuses this Data for each news digest, so a field change here also changes that
     * message.
     */
    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;

        public String title;
        public String text;
        public String url;
        public String image_url;
    }
}
