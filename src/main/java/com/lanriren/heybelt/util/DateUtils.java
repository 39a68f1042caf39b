package com.lanriren.heybelt.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Calendar helpers in the default time zone.
 */
public class DateUtils {

    /**
     * 00:00:00.000 of the first day of the date's month.
     */
    public static Date getMonthFirst(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 00:00:00.000 of the first day of the following month.
     */
    public static Date getNextMonthFirst(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getMonthFirst(date));
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTime();
    }

    /**
     * The same moment one month earlier (the day is clamped to the shorter month).
     */
    public static Date getPreMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, -1);
        return calendar.getTime();
    }

    /**
     * The same moment one month later (the day is clamped to the shorter month).
     */
    public static Date getNextMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTime();
    }

    /**
     * Age in whole years for a birthday written "yyyy-MM-dd" or "yyyyMMdd"; 0 if it cannot be read.
     */
    public static int getAgeByBirthday(String birthday) {
        if (birthday == null) {
            return 0;
        }
        String pattern = birthday.contains("-") ? "yyyy-MM-dd" : "yyyyMMdd";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            return getAgeByBirthday(format.parse(birthday.trim()));
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Age in whole years on today's date; 0 for a birthday in the future.
     */
    public static int getAgeByBirthday(Date birthday) {
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthday);
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    public static String getDateString(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" for the given epoch milliseconds.
     */
    public static String getDateTimeFromMillisecond(Long millisecond) {
        return getDateString(new Date(millisecond), "yyyy-MM-dd HH:mm:ss");
    }
}
