package com.lanriren.heybelt.util;

/**
 * EventBus event carrying the web pages' font settings; empty fields keep the page's defaults.
 */
public class FontSettingEvent {
    public String fontSize;
    public String fontBolder;
}
