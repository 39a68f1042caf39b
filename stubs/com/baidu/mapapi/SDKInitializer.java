// Stand-in for the Baidu map SDK's SDKInitializer: there is nothing to load, and coordinates are always taken as given.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType coordType) {
    }
}
