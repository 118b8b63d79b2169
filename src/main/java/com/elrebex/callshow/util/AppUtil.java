/*
 * Static helpers for the app's own package and window: reading its label and version name, filling
 * a string resource with that label, scanning running services for a class, and making the status
 * bar transparent. Most methods use the Context they are given, but getVersionName reads from
 * BaseApplication.getDefaultApplication(), so it needs that application to exist first.
 */
package com.elrebex.callshow.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elrebex.callshow.BaseApplication;

import java.util.List;

/**
 * 应用信息与状态栏的工具方法
 */
public class AppUtil {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The string of resId with the app's name put in its %s.
     */
    public static String replaceAppName(Context context, int resId) {
        return context.getString(resId, getAppName(context));
    }

    public static String getVersionName() {
        Context context = BaseApplication.getDefaultApplication();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure for the app's own package yields an empty string rather than null.
            return "";
        }
    }

    /**
     * 判断服务是否在运行
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system will report; from Android
        // 8.0 on, that list only covers the caller's own services.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // Only the class name is compared, not the package that runs the service.
            if (serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 内容延伸到透明的状态栏下
     */
    public static void setStatusBarTransparent(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag is cleared first because setStatusBarColor only takes effect
            // when FLAG_TRANSLUCENT_STATUS is off and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is on.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Before 5.0 the translucent flag is the only option, so the bar keeps the system's
            // tint instead of becoming fully transparent.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
