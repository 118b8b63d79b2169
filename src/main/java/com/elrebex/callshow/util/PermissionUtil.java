/*
 * Answers yes-or-no questions about the runtime permissions and special access the app needs:
 * dangerous permissions, the default dialer role, drawing overlays, notification listener access,
 * writing system settings and a vendor AppOps check. These methods only read state and never
 * request anything. Before 6.0 the overlay and settings checks return true, because permissions
 * were granted at install then, while both dialer checks return false.
 */
package com.elrebex.callshow.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.elrebex.callshow.BaseApplication;

import java.lang.reflect.Method;

/**
 * Checks of the permissions and special accesses the call show needs.
 */
public class PermissionUtil
{
    private static final String TAG = "PermissionUtil";

    // 小米后台弹出界面权限的 AppOps 编号
    private static final int OP_BACKGROUND_START_ACTIVITY_XIAOMI = 10021;

    // 是否缺少其中任一权限
    public static boolean lacksPermissions(String... permissions)
    {
        // Uses the application context, so any caller can use it, but BaseApplication must already
        // be set up.
        Context context = BaseApplication.getDefaultApplication();
        for (String permission : permissions)
        {
            // Returns true at the first denied permission; with no arguments the loop does nothing
            // and the answer is false.
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED)
            {
                return true;
            }
        }
        return false;
    }

    // 是否为默认拨号应用
    public static boolean isDefaultPhoneCallApp(Context context)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            return false;
        }
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager == null)
        {
            return false;
        }
        // Calling equals on the app's own package name keeps a null default dialer from throwing.
        return context.getPackageName().equals(telecomManager.getDefaultDialerPackage());
    }

    // 系统是否支持设置默认拨号应用（6.0 及以上）
    public static boolean canSetDefaultCallApp(Context context)
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    // 悬浮窗权限
    public static boolean hasFloatWindowAccessPermission(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    // 通知使用权
    public static boolean hasNotificationPermission(Context context)
    {
        // Checks notification listener access, which the user turns on in system settings; this is
        // not the permission to post notifications.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    // 修改系统设置权限（设置铃声）
    public static boolean canWriteSystemSetting(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            return Settings.System.canWrite(context);
        }
        return true;
    }

    // 小米后台弹出界面权限
    public static boolean canBackgroundStartForXiaomi(Context context)
    {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try
        {
            // checkOpNoThrow with an int op is hidden API, so it is looked up by reflection. Any
            // failure, including a missing method, is logged and counts as not allowed.
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            // The op is checked for this app's uid and package name; only MODE_ALLOWED counts as
            // granted.
            int result = (Integer) method.invoke(appOpsManager, OP_BACKGROUND_START_ACTIVITY_XIAOMI, android.os.Process.myUid(), context.getPackageName());
            return result == AppOpsManager.MODE_ALLOWED;
        }
        catch (Exception e)
        {
            Log.e(TAG, "canBackgroundStartForXiaomi", e);
        }
        return false;
    }
}
