package com.lanriren.heybelt.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lanriren.heybelt.ApplicationContext;

/**
 * Short toasts from any thread: off the main thread the toast is posted to the main looper.
 */
public class ToastUtils {

    public static void show(int resId) {
        show(ApplicationContext.getInstance().getString(resId));
    }

    public static void show(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ApplicationContext.getInstance(), text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ApplicationContext.getInstance(), text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
