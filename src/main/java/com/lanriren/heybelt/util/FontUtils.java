package com.lanriren.heybelt.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.IOException;

public class FontUtils {
    private static final String FONT_DIR = "fonts";
    private static Typeface sTypeface;

    /**
     * Gives the paint the first font found under assets/fonts; without one the paint is left as
     * it is.
     */
    public static void repaceFont(Context context, Paint paint) {
        if (sTypeface == null) {
            try {
                String[] fonts = context.getAssets().list(FONT_DIR);
                if (fonts != null && fonts.length > 0) {
                    sTypeface = Typeface.createFromAsset(context.getAssets(), FONT_DIR + "/" + fonts[0]);
                }
            } catch (IOException | RuntimeException e) {
                return;
            }
        }
        if (sTypeface != null) {
            paint.setTypeface(sTypeface);
        }
    }
}
