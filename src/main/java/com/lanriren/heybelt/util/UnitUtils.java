/*
 * Each method multiplies or divides by one exact conversion factor held in a constant and returns
 * an unrounded double.
 */
package com.lanriren.heybelt.util;

/**
 * Metric and imperial conversions.
 */
public class UnitUtils {
    private static final double CM_PER_FT = 30.48;
    private static final double IN_PER_FT = 12;
    private static final double KG_PER_LB = 0.45359237;
    private static final double KM_PER_MI = 1.609344;

    public static double cm2Ft(float cm) {
        return cm / CM_PER_FT;
    }

    public static double ft2Cm(float ft) {
        return ft * CM_PER_FT;
    }

    public static double ft2In(float ft) {
        return ft * IN_PER_FT;
    }

    public static double in2Ft(int in) {
        // in is an int and IN_PER_FT a double, so the division is done in floating point: 18
        // inches gives 1.5 feet, not 1.
        return in / IN_PER_FT;
    }

    public static double kg2Lb(float kg) {
        // Dividing by kilograms per pound gives pounds: 70 kg / 0.45359237 ≈ 154.32 lb.
        return kg / KG_PER_LB;
    }

    public static double lb2Kg(float lb) {
        return lb * KG_PER_LB;
    }

    public static double km2Mi(double km) {
        return km / KM_PER_MI;
    }
}
