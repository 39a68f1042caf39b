package com.lanriren.heybelt.adapter.model;

import java.io.Serializable;

/**
 * One run mode of the settings carousel: a free run, a time goal or a distance goal, with the
 * goal's text ("%.2f" in the user's distance unit, or "m:00" / "h:mm:00"). Serializable only.
 */
public class RunSetting implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum RunType {
        NORMAL, TIME, DISTANCE
    }

    private RunType mType;
    private String mText;

    public RunSetting(RunType type, String text) {
        mType = type;
        mText = text;
    }

    public RunType getType() {
        return mType;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    @Override
    public String toString() {
        return "RunSetting{" + mType + ", '" + mText + "'}";
    }
}
