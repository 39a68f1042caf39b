package com.lanriren.heybelt.jscontrol;

/**
 * The app's "reload" message: the page should load its data again.
 */
public class JSRefreshEntity {
    public String request_id;
}
