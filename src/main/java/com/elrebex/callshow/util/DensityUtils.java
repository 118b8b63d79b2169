/*
 * Converts dp to pixels with the application's display density, rounding to the nearest pixel: 10
 * dp at density 2.75 is 27.5 + 0.5, which gives 28 px.
 */
package com.elrebex.callshow.util;

import com.elrebex.callshow.BaseApplication;

/**
 * dp 转 px
 */
public class DensityUtils {

    public static int dpToPx(float dp) {
        float density = BaseApplication.getDefaultApplication().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
