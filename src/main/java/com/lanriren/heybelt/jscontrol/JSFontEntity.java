package com.lanriren.heybelt.jscontrol;

/**
 * The app's "font_style" message to the web page.
 */
public class JSFontEntity {
    public String request_id;
    public Data data = new Data();

    public static class Data {
        public String font_size;
        public String font_weight;
    }
}
