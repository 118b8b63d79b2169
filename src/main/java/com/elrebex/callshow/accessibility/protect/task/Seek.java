/*
 * Holds six optional string fields read from one JSON object, plus a readable dump of them for
 * logging. resolveAsSeek copies a key only when the object has it, so absent keys leave their
 * field null.
 */
package com.elrebex.callshow.accessibility.protect.task;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Seek implements Serializable {
    String act_name;
    String pkg_name;
    String cls_name;
    String extra;
    String data;
    String desc;

    @Override
    public String toString() {
        return "Seek [act_name=" + act_name + ", pkg_name=" + pkg_name + ", cls_name=" + cls_name + ", extra=" + extra + ", data=" + data + ", desc=" + desc + "]";
    }

    /**
     * All reads share one try block, so if a read throws, the fields already set are kept, the
     * rest stay null, and the partly filled object is still returned instead of null.
     */
    public static Seek resolveAsSeek(JSONObject obj) {
        Seek seek = new Seek();
        try {
            if (obj.has("act_name"))
                seek.act_name = obj.getString("act_name");
            if (obj.has("pkg_name"))
                seek.pkg_name = obj.getString("pkg_name");
            if (obj.has("cls_name"))
                seek.cls_name = obj.getString("cls_name");
            if (obj.has("extra"))
                seek.extra = obj.getString("extra");
            if (obj.has("data"))
                seek.data = obj.getString("data");
            if (obj.has("desc"))
                seek.desc = obj.getString("desc");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return seek;
    }
}
