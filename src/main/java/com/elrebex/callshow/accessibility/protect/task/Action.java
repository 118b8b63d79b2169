package com.elrebex.callshow.accessibility.protect.task;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of a task: the node to find on the settings screen (label, label_start, class) and
 * what to do with it (perform, click, status). Fields left unset stay null.
 */
public class Action implements Serializable {
    String id;
    List<String> label;//节点文字,任一匹配即可
    String label_start;//节点文字的开头
    String class_;//滚动控件的类名,可为列表
    String class_times;//第几个匹配class的控件
    List<String> click;//要点击的控件类名
    String index;//按序号查找点击控件
    String status;//开关的目标状态,true或false
    String perform;//动作类型:check,back,nothing,show,refresh,click_parent
    String sleep;//动作前等待毫秒数
    String timeout;//动作超时毫秒数
    String scroll;//找不到时是否滚动查找
    String alert;//提示文字

    @Override
    public String toString() {
        return "Action [id=" + id + ", label=" + label + ", label_start=" + label_start + ", class=" + class_ + ", click=" + click + ", status=" + status + ", perform=" + perform + "]";
    }

    /**
     * "label" and "click" may be a string or an array of strings. "class" is kept as written, so
     * an array arrives as its JSON text and findNode strips it to plain names.
     */
    public static Action resolveAsAction(JSONObject obj) throws JSONException {
        Action action = new Action();
        action.id = obj.getString("id");
        action.label = readStringList(obj, "label");
        if (obj.has("label_start"))
            action.label_start = obj.getString("label_start");
        if (obj.has("class"))
            action.class_ = obj.getString("class");
        if (obj.has("class_times"))
            action.class_times = obj.getString("class_times");
        action.click = readStringList(obj, "click");
        if (obj.has("index"))
            action.index = obj.getString("index");
        if (obj.has("status"))
            action.status = obj.getString("status");
        if (obj.has("perform"))
            action.perform = obj.getString("perform");
        if (obj.has("sleep"))
            action.sleep = obj.getString("sleep");
        if (obj.has("timeout"))
            action.timeout = obj.getString("timeout");
        if (obj.has("scroll"))
            action.scroll = obj.getString("scroll");
        if (obj.has("alert"))
            action.alert = obj.getString("alert");
        return action;
    }

    private static List<String> readStringList(JSONObject obj, String key) throws JSONException {
        if (!obj.has(key))
            return null;
        List<String> list = new ArrayList<>();
        JSONArray array = obj.optJSONArray(key);
        if (array == null) {
            list.add(obj.getString(key));
        } else {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        }
        return list;
    }
}
