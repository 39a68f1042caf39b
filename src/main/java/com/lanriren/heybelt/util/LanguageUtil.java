/*
 * Reports whether the current configuration locale's language code ends in "zh", which plain "zh"
 * does.
 */
package com.lanriren.heybelt.util;

import com.lanriren.heybelt.ApplicationContext;

import java.util.Locale;

public class LanguageUtil {

    public static boolean isZh() {
        Locale locale = ApplicationContext.getInstance().getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }
}
