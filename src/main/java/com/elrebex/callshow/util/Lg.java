/*
 * Thin wrappers over android.util.Log, with a fixed tag for the one-argument forms, plus a JSON
 * pretty-printer.
 */
package com.elrebex.callshow.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志
 */
public class Lg {
    private static final String TAG = "callshow";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * 格式化输出json
     */
    public static void json(String json) {
        String text = json;
        try {
            // A null json throws NullPointerException here, and the JSONException catch does not
            // cover it.
            String trimmed = json.trim();
            if (trimmed.startsWith("{")) {
                // Each nested level is indented by two spaces. Text that starts like JSON but
                // fails to parse is logged unchanged.
                text = new JSONObject(trimmed).toString(2);
            } else if (trimmed.startsWith("[")) {
                text = new JSONArray(trimmed).toString(2);
            }
        } catch (JSONException e) {
            // 不是json，原样输出
        }
        Log.i(TAG, text);
    }
}
