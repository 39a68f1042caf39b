package com.lanriren.heybelt.util;

import java.util.regex.Pattern;

/**
 * Account input checks for login and registration.
 */
public class StringUtils {
    /** An 11-digit mobile number starting with 1 and a second digit 3 to 9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    /** 6 to 16 visible ASCII characters, no spaces. */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]{6,16}$");

    public static boolean isMobileNum(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isPass(String text) {
        return text != null && PASSWORD.matcher(text).matches();
    }
}
