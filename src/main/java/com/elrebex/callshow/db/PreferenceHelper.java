/*
 * Static helpers over the application's default SharedPreferences, found through
 * BaseApplication.getDefaultApplication(). The single-value puts and remove write with commit(),
 * which blocks the calling thread until the disk write ends and reports whether it worked.
 * putHashMapData stores a whole map as one Gson JSON string under a tag and writes it with
 * apply(). getHashMapData parses that string back into a HashMap.
 */
package com.elrebex.callshow.db;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elrebex.callshow.BaseApplication;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class PreferenceHelper {
    /**
     * The preferences are looked up on every call rather than cached here. Android keeps one
     * instance per preferences file, so all helpers still share the same store.
     */
    public static SharedPreferences getDefaultPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(BaseApplication.getDefaultApplication());
    }

    public static boolean remove(String key) {
        SharedPreferences.Editor editor = getDefaultPreferences().edit();
        editor.remove(key);
        // Returns true even when the key was absent, since a commit with nothing to change still
        // succeeds.
        return editor.commit();
    }

    public static boolean putString(String key, String value) {
        SharedPreferences.Editor editor = getDefaultPreferences().edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static boolean putInt(String key, int value) {
        SharedPreferences.Editor editor = getDefaultPreferences().edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean putLong(String key, long value) {
        SharedPreferences.Editor editor = getDefaultPreferences().edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static boolean putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getDefaultPreferences().edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static String getString(String key, String defValue) {
        return getDefaultPreferences().getString(key, defValue);
    }

    /**
     * If the key holds a value of another type, SharedPreferences throws ClassCastException rather
     * than returning defValue; the other getters behave the same way.
     */
    public static int getInt(String key, int defValue) {
        return getDefaultPreferences().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getDefaultPreferences().getLong(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getDefaultPreferences().getBoolean(key, defValue);
    }

    public static boolean contains(String key) {
        return getDefaultPreferences().contains(key);
    }

    /**
     * Returns true only when the key was missing and the commit succeeded. An existing key,
     * whatever value it holds, gives false and is left untouched.
     */
    public static boolean putDefaultBoolean(String key, boolean value) {
        // 只在第一次写入，之后不会修改
        if (!contains(key)) {
            return putBoolean(key, value);
        }
        return false;
    }

    /**
     * Keys become JSON object names, so getHashMapData returns them as strings whatever K is. The
     * result reflects only the Gson conversion, because apply() writes asynchronously and reports
     * nothing. On a conversion failure apply() still runs with no pending change, so the tag keeps
     * its old value.
     */
    public static <K, V> boolean putHashMapData(String tag, Map<K, V> datas) {
        boolean result = true;
        SharedPreferences.Editor editor = getDefaultPreferences().edit();
        try {
            Gson gson = new Gson();
            String strJson = gson.toJson(datas);
            editor.putString(tag, strJson);
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        editor.apply();
        return result;
    }

    public static <V> HashMap<String, V> getHashMapData(String tag, Class<V> tClass) {
        SharedPreferences sharedPreferences = getDefaultPreferences();
        // A tag that was never stored gives an empty map, not null.
        String strJson = sharedPreferences.getString(tag, "");
        HashMap<String, V> datas = new HashMap<>();
        if (strJson == null || strJson.isEmpty()) {
            return datas;
        }
        Gson gson = new Gson();

        JsonParser parser = new JsonParser();
        // Unparsable text, or JSON whose root is not an object, throws here; nothing in this
        // method catches it.
        JsonObject objectRoot = parser.parse(strJson).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : objectRoot.entrySet()) {
            // Each value is cast to JsonObject before decoding into tClass. A map saved with
            // primitive values, such as {"a":1}, therefore throws ClassCastException at this line.
            datas.put(entry.getKey(), gson.fromJson((JsonObject) entry.getValue(), tClass));
        }

        return datas;
    }
}
