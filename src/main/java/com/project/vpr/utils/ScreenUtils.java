/*
 * Reads display metrics from the context's resources.
 */
package com.project.vpr.utils;

import android.content.Context;

/**
 * Screen size and unit conversions.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest for positive values: 7 dp at density 1.5 is
        // 10.5, plus 0.5 gives 11.
        return (int) (dpValue * scale + 0.5f);
    }
}
