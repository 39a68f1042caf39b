package com.lanriren.heybelt.jscontrol;

/**
 * The app's "go_back" message: the page should navigate back.
 */
public class JSGoBackEntity {
    public String request_id;
}
