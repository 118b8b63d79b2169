package com.elrebex.callshow.accessibility.protect.task;

import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads tasks from the config and finds, checks and clicks nodes of a screen's accessibility tree.
 * The searches are depth-first and pre-order, starting below the given node.
 */
public class NodeUtil {
    private static final String TAG = "NodeUtil";

    /**
     * Keys that are absent leave their field null; "action", "rom" and "seek" are arrays.
     */
    public static Task resolveAsTask(JSONObject obj) throws JSONException {
        Task task = new Task();
        task.id = obj.getString("id");
        if (obj.has("task_name"))
            task.task_name = obj.getString("task_name");
        if (obj.has("pkg_name"))
            task.pkg_name = obj.getString("pkg_name");
        if (obj.has("activity"))
            task.activity = obj.getString("activity");
        if (obj.has("action"))
            task.action = readStringList(obj.getJSONArray("action"));
        if (obj.has("rom"))
            task.rom = readStringList(obj.getJSONArray("rom"));
        if (obj.has("intent"))
            task.intent = obj.getString("intent");
        if (obj.has("data"))
            task.data = obj.getString("data");
        if (obj.has("follow_up"))
            task.follow_up = obj.getString("follow_up");
        if (obj.has("min_version"))
            task.min_version = obj.getString("min_version");
        if (obj.has("max_version"))
            task.max_version = obj.getString("max_version");
        if (obj.has("guide_url"))
            task.guide_url = obj.getString("guide_url");
        if (obj.has("extra"))
            task.extra = obj.getString("extra");
        if (obj.has("seek")) {
            JSONArray array = obj.getJSONArray("seek");
            task.seek = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                task.seek.add(Seek.resolveAsSeek(array.getJSONObject(i)));
            }
        }
        return task;
    }

    private static List<String> readStringList(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    /**
     * The outcome of an action whose node could not be found or clicked: the steps that need no
     * node are skipped, any other step fails its task.
     */
    public static TaskResult getActionResult(Action action) {
        if ("back".equals(action.perform) || "nothing".equals(action.perform)
                || "show".equals(action.perform) || "refresh".equals(action.perform)) {
            return TaskResult.Skip;
        }
        return TaskResult.Failure;
    }

    /**
     * Without a status every action is performed. With one, the switch (the node or its first
     * checkable descendant, else the one in the node's clickable row) is clicked only while its
     * checked state differs from the status.
     */
    public static boolean shouldPerformAction(Action action, AccessibilityNodeInfo node) {
        if (action.status == null || node == null) {
            return true;
        }
        AccessibilityNodeInfo checkable = findCheckableNode(node);
        if (checkable == null) {
            checkable = findCheckableNode(findClickNode(node));
        }
        if (checkable == null) {
            return true;
        }
        checkable.refresh();
        boolean target = Boolean.parseBoolean(action.status);
        Log.i(TAG, "checked=" + checkable.isChecked() + ", status=" + target);
        return checkable.isChecked() != target;
    }

    private static AccessibilityNodeInfo findCheckableNode(AccessibilityNodeInfo node) {
        if (node == null) {
            return null;
        }
        if (node.isCheckable()) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo result = findCheckableNode(node.getChild(i));
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * The node itself when clickable, else its nearest clickable ancestor, else the node itself.
     */
    public static AccessibilityNodeInfo findClickNode(AccessibilityNodeInfo node) {
        AccessibilityNodeInfo current = node;
        while (current != null) {
            if (current.isClickable()) {
                return current;
            }
            current = current.getParent();
        }
        return node;
    }

    public static boolean clickNode(AccessibilityNodeInfo node) {
        if (node == null) {
            return false;
        }
        return node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
    }

    /**
     * className may list several names separated by commas; the first node of any of them wins.
     */
    public static AccessibilityNodeInfo findNodeByClassName(AccessibilityNodeInfo node, String className) {
        if (node == null || TextUtils.isEmpty(className)) {
            return null;
        }
        return findNodeByClassNameListAndTime(node, Arrays.asList(className.split(",")), 1);
    }

    /**
     * index counts from 0 over the descendants whose class is in the list.
     */
    public static AccessibilityNodeInfo findNodeByClassNameAndIndex(AccessibilityNodeInfo node, List<String> classNames, int index) {
        return findNodeByClassNameListAndTime(node, classNames, index + 1);
    }

    /**
     * times counts from 1: the times-th descendant whose class is in the list.
     */
    public static AccessibilityNodeInfo findNodeByClassNameListAndTime(AccessibilityNodeInfo node, List<String> classNames, int times) {
        if (node == null || classNames == null || classNames.isEmpty()) {
            return null;
        }
        int[] counter = new int[]{Math.max(times, 1)};
        return findNodeByClassName(node, classNames, counter);
    }

    private static AccessibilityNodeInfo findNodeByClassName(AccessibilityNodeInfo node, List<String> classNames, int[] counter) {
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child == null) {
                continue;
            }
            if (child.getClassName() != null && classNames.contains(child.getClassName().toString().trim())) {
                counter[0]--;
                if (counter[0] == 0) {
                    return child;
                }
            }
            AccessibilityNodeInfo result = findNodeByClassName(child, classNames, counter);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * The first node whose text or description starts with labelStart.
     */
    public static AccessibilityNodeInfo findNodeByLabelStart(AccessibilityNodeInfo node, String labelStart) {
        if (node == null || TextUtils.isEmpty(labelStart)) {
            return null;
        }
        if (startsWith(node.getText(), labelStart) || startsWith(node.getContentDescription(), labelStart)) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo result = findNodeByLabelStart(node.getChild(i), labelStart);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    /**
     * The labels are tried in order, and the first one found on the screen wins.
     */
    public static AccessibilityNodeInfo findNodeByLabelList(AccessibilityNodeInfo node, List<String> labels) {
        if (node == null || labels == null) {
            return null;
        }
        for (String label : labels) {
            AccessibilityNodeInfo result = findNodeByLabel(node, label);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    private static AccessibilityNodeInfo findNodeByLabel(AccessibilityNodeInfo node, String label) {
        if (node == null) {
            return null;
        }
        if (equalsLabel(node.getText(), label) || equalsLabel(node.getContentDescription(), label)) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo result = findNodeByLabel(node.getChild(i), label);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    private static boolean equalsLabel(CharSequence text, String label) {
        return text != null && text.toString().trim().equals(label);
    }

    private static boolean startsWith(CharSequence text, String labelStart) {
        return text != null && text.toString().trim().startsWith(labelStart);
    }
}
