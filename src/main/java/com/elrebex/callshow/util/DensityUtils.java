package com.elrebex.callshow.util;

import com.elrebex.callshow.BaseApplication;

/**
 * dp 转 px。dp 是 dpToPx 的另一个名字。
 */
public class DensityUtils {

    public static int dpToPx(float dp) {
        float density = BaseApplication.getDefaultApplication().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }
}
