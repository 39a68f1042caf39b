/*
 * Turns a stored GPS fix into a Baidu map point in two steps. The first step adds an offset built
 * from transformLat and transformLng, scaled to degrees by the ellipsoid's curvature at that
 * latitude. The second step applies the BD-09 step to that result. Every intermediate array holds
 * latitude first and longitude second. No state is kept between calls.
 */
package com.lanriren.heybelt.util;

import com.baidu.mapapi.model.LatLng;
import com.lanriren.heybelt.database.model.Location;

/**
 * GPS (WGS-84) to Baidu (BD-09) coordinates, through GCJ-02, with the published formulas. The
 * GCJ-02 offset applies only inside China; the BD-09 step always applies.
 */
public class BaiduMapUtils {
    private static final double PI = Math.PI;
    /**
     * The angle scale used inside the small BD-09 sine and cosine perturbations.
     */
    private static final double X_PI = PI * 3000.0 / 180.0;
    /** Krasovsky 1940 semi-major axis and eccentricity squared, as used by GCJ-02. */
    private static final double A = 6378245.0;
    /**
     * Eccentricity squared, used in the curvature radii below.
     */
    private static final double EE = 0.00669342162296594323;

    public static LatLng getLatLngFromGPS(Location location) {
        double[] gcj = wgs84ToGcj02(location.getLatitude(), location.getLongitude());
        double[] bd = gcj02ToBd09(gcj[0], gcj[1]);
        return new LatLng(bd[0], bd[1]);
    }

    private static double[] wgs84ToGcj02(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        // Offsets are measured from the reference point 105° E, 35° N. At exactly that point,
        // transformLat returns -100 and transformLng returns 300, because every sine and the
        // square root are zero.
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Divides by the meridian radius of curvature, A(1−EE)/(1−EE·sin²lat)^1.5, times π/180 to
        // turn the offset into degrees of latitude.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        // Uses the prime-vertical radius A/√(1−EE·sin²lat) times cos(lat), because a degree of
        // longitude shrinks toward the poles.
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    private static double[] gcj02ToBd09(double lat, double lng) {
        // Treats (lng, lat) as a plane point in polar form, slightly perturbs its radius and
        // angle, then shifts the result by 0.0065 longitude and 0.006 latitude.
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        double bdLng = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        return new double[]{bdLat, bdLng};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }

    private static boolean outOfChina(double lat, double lng) {
        // A coarse bounding rectangle. Points outside it skip the GCJ-02 offset but still receive
        // the BD-09 shift.
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }
}
