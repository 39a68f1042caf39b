package com.lanriren.heybelt.jscontrol;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's "news" message: the news digests the page lists, each as the page shares it (title,
 * article url, thumbnail image_url).
 */
public class JSNewsEntity {
    public String request_id;
    public Data data = new Data();

    public static class Data {
        public List<JSShareEntity.Data> news = new ArrayList<>();
    }
}
