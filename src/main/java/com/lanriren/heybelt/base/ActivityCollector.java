package com.lanriren.heybelt.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every live BaseActivity so that a logout, a forced login or a return to the main screen
 * can finish them together.
 */
public class ActivityCollector {

    private static final List<Activity> sActivities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        sActivities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        sActivities.remove(activity);
    }

    public static void finishAll() {
        finishAll(null);
    }

    /**
     * Finishes every collected activity whose class is not {@code except}. A copy is walked because
     * finishing may remove entries.
     */
    public static void finishAll(Class<?> except) {
        List<Activity> activities = new ArrayList<>(sActivities);
        for (Activity activity : activities) {
            if (except != null && activity.getClass() == except) {
                continue;
            }
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
