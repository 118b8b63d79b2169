/*
 * Screen sizes and unit conversions, read from the application's resources and default display.
 * Raw sizes use getRealMetrics, so they include system decorations such as the navigation bar, and
 * width and height follow the current rotation.
 */
package com.elrebex.callshow.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.elrebex.callshow.BaseApplication;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtil {

    private static DisplayMetrics getRawMetrics() {
        WindowManager windowManager = (WindowManager) BaseApplication.getDefaultApplication().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // A fresh DisplayMetrics is filled on every call, so rotation changes show up right away.
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int getRawScreenWidth() {
        return getRawMetrics().widthPixels;
    }

    public static int getRawScreenHeight() {
        return getRawMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources resources = BaseApplication.getDefaultApplication().getResources();
        // The height comes from the framework's own dimension resource, found by name; if it is
        // not found the result is 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    public static int dp2px(float dp) {
        // Uses the same rounding as sp2px below, but sp2px multiplies by scaledDensity, which also
        // follows the user's font size setting.
        return DensityUtils.dpToPx(dp);
    }

    public static int sp2px(float sp) {
        float scaledDensity = BaseApplication.getDefaultApplication().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }
}
