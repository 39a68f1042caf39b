// Stand-in for AutoLayout's configuration (spelled "Conifg" as in the library): layouts are not rescaled here.
package com.zhy.autolayout.config;

public class AutoLayoutConifg {
    private static final AutoLayoutConifg sInstance = new AutoLayoutConifg();

    public static AutoLayoutConifg getInstance() {
        return sInstance;
    }

    public AutoLayoutConifg useDeviceSize() {
        return this;
    }
}
