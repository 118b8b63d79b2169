package com.elrebex.callshow.accessibility.protect;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * Helpers shared by the rom and task configs: assets, system properties, versions and intents.
 */
public class Helper {
    private static final String TAG = "Helper";

    /**
     * The whole asset as UTF-8 text, or "" when it cannot be read.
     */
    public static String readLocalJson(Context context, String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "readLocalJson " + fileName, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * The value of a system property, or "" when it is unset or cannot be read.
     */
    public static String getPropertyByName(String name) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(null, name, "");
            return value == null ? "" : value;
        } catch (Exception e) {
            Log.e(TAG, "getPropertyByName " + name, e);
        }
        return "";
    }

    /**
     * Compares dotted versions part by part as numbers, e.g. "10.2" against "9.5" gives 1. Returns
     * -1, 0 or 1. Parts that are not numbers are compared as text.
     */
    public static int compareVersionCode(String version1, String version2) {
        String[] parts1 = version1.trim().split("\\.");
        String[] parts2 = version2.trim().split("\\.");
        int count = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < count; i++) {
            String p1 = i < parts1.length ? parts1[i] : "0";
            String p2 = i < parts2.length ? parts2[i] : "0";
            int result;
            if (isNumeric(p1) && isNumeric(p2)) {
                result = Long.valueOf(p1).compareTo(Long.valueOf(p2));
            } else {
                result = p1.compareTo(p2);
            }
            if (result != 0) {
                return result > 0 ? 1 : -1;
            }
        }
        return 0;
    }

    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        int start = str.charAt(0) == '-' ? 1 : 0;
        if (start == str.length()) {
            return false;
        }
        for (int i = start; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether an activity on this device answers the intent.
     */
    public static boolean validateIntent(PackageManager pm, Intent intent) {
        if (pm == null || intent == null) {
            return false;
        }
        return pm.resolveActivity(intent, 0) != null;
    }
}
