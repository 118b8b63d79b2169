/*
 * Builds a task configuration from one or two local JSON files and then picks the tasks that apply
 * to a device. readTaskConf parses the first file into version, name, an optional clean task, an
 * id-keyed action map and a task list. The two-file form then lays the second file over the first:
 * tasks are matched by id and ROM, and actions are matched by id. analyzeTaskList runs after
 * loading, filters the tasks against the given ROMs, hands each kept task the shared action map
 * and drops later tasks whose name repeats.
 */
package com.elrebex.callshow.accessibility.protect.task;

import android.content.Context;

import com.elrebex.callshow.accessibility.protect.Helper;
import com.elrebex.callshow.accessibility.protect.rom.Rom;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskConf implements Serializable {
    String version;
    String name;
    Task clean_task;
    /**
     * Keyed by each action's id, so a later action with the same id replaces an earlier one.
     */
    Map<String, Action> action;
    List<Task> task;

    public TaskConf() {
    }

    public String getDebugInfo() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Only an empty file yields null. A file that fails while parsing still returns a TaskConf
     * with whatever fields were set before the failure.
     */
    public static TaskConf readTaskConf(Context ctx, String filename) {
        TaskConf taskConf = new TaskConf();
        String jsonStr = Helper.readLocalJson(ctx, filename);

        if (jsonStr.isEmpty())
            return null;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // version and name use getString and are read first, so if either is missing the
            // JSONException skips clean_task, action and task, which stay null.
            taskConf.version = jsonObject.getString("version");
            taskConf.name = jsonObject.getString("name");
            if (jsonObject.has("clean_task"))
                taskConf.clean_task = NodeUtil.resolveAsTask(jsonObject.getJSONObject("clean_task"));
            if (jsonObject.has("action"))
                taskConf.action = resolveAsActionList(jsonObject.getJSONArray("action"));
            if (jsonObject.has("task"))
                taskConf.task = resolveAsTaskList(jsonObject.getJSONArray("task"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return taskConf;
    }

    /**
     * Only the first file is checked for emptiness. If the second is empty, new JSONObject on it
     * throws, the catch swallows it, and the result holds just the first file's data.
     */
    public static TaskConf readTaskConf(Context ctx, String filename, String filename2) {
        TaskConf taskConf = new TaskConf();
        String jsonStr = Helper.readLocalJson(ctx, filename);
        String jsonStr2 = Helper.readLocalJson(ctx, filename2);
        if (jsonStr.isEmpty())
            return null;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            taskConf.version = jsonObject.getString("version");
            taskConf.name = jsonObject.getString("name");
            if (jsonObject.has("clean_task"))
                taskConf.clean_task = NodeUtil.resolveAsTask(jsonObject.getJSONObject("clean_task"));
            if (jsonObject.has("action"))
                taskConf.action = resolveAsActionList(jsonObject.getJSONArray("action"));
            if (jsonObject.has("task"))
                taskConf.task = resolveAsTaskList(jsonObject.getJSONArray("task"));


            JSONObject jsonObject2 = new JSONObject(jsonStr2);
            if (jsonObject2.has("task")) {
                List<Task> t = resolveAsTaskList(jsonObject2.getJSONArray("task"));
                // Maps a position in the base list to the overriding task. If several tasks in the
                // second file match one base task, the last one wins because put overwrites.
                Map<Integer, Task> modify_index = new HashMap<>();
                if (taskConf.task != null) {
                    for (int i = 0; i < taskConf.task.size(); i++) {
                        Task task = taskConf.task.get(i);
                        for (int j = 0; j < t.size(); j++) {
                            Task task2 = t.get(j);
                            // Both id and ROM must match. The same id for another ROM is treated
                            // as a new task and appended below instead of replacing anything.
                            if (task2.getId().equals(task.getId()) && task2.getRom().equals(task.getRom())) {
                                modify_index.put(i, task2);
                            }
                        }
                    }
                    // Replacements are applied after the scan, so the list is not changed while it
                    // is being searched. Example: base [A(id1,romX), B(id2,romY)] plus second
                    // [A'(id1,romX), C(id3,romX)] gives [A', B, C].
                    for (int key : modify_index.keySet()) {
                        Task task = modify_index.get(key);
                        taskConf.task.set(key, task);
                    }
                    // Tasks that replaced an entry are already in the list, so contains finds them
                    // (equals is reflexive) and they are not added twice. The other tasks are
                    // appended in file order.
                    for (Task task : t) {
                        if (!taskConf.task.contains(task)) {
                            taskConf.task.add(task);
                        }
                    }
                } else {
                    taskConf.task = t;
                }
            }
            if (jsonObject2.has("action")) {
                Map<String, Action> actions = resolveAsActionList(jsonObject2.getJSONArray("action"));
                if (taskConf.action == null)
                    taskConf.action = new HashMap<>();
                // Either branch leaves the second file's action under that id, and ids found only
                // in the first file are kept.
                for (Map.Entry<String, Action> entry : actions.entrySet()) {
                    if (taskConf.action.containsKey(entry.getKey())) {
                        taskConf.action.remove(entry.getKey());
                        taskConf.action.put(entry.getKey(), entry.getValue());
                    } else {
                        taskConf.action.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return taskConf;
    }

    /**
     * Skips tasks that fail validate for these ROMs and keeps the first task for each task_name.
     * initActions runs before the name check, so duplicates that are later dropped still get their
     * actions. A task whose name is null is never treated as a duplicate.
     */
    public ArrayList<Task> analyzeTaskList(ArrayList<Rom> roms) {
        ArrayList<Task> tasks = new ArrayList<>();
        for (Task t : task) {
            if (!t.validate(roms))
                continue;

            t.initActions(action);

            boolean res = true;
            for (Task tt : tasks) {
                if (tt != null && tt.task_name != null && tt.task_name.equals(t.task_name)) {
                    res = false;
                    break;
                }
            }
            if (res)
                tasks.add(t);
        }
        return tasks;
    }

    /**
     * An entry that is not a JSON object is logged and skipped. When ids repeat, the last entry is
     * kept.
     */
    private static HashMap<String, Action> resolveAsActionList(JSONArray action) {
        HashMap<String, Action> actions = new HashMap<>();
        for (int i = 0; i < action.length(); i++) {
            try {
                Action parsed = Action.resolveAsAction(action.getJSONObject(i));
                actions.put(parsed.id, parsed);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return actions;
    }

    /**
     * Entries that fail to read are skipped, and the remaining tasks keep their array order.
     */
    private static ArrayList<Task> resolveAsTaskList(JSONArray task) {
        ArrayList<Task> tasks = new ArrayList<>();
        for (int i = 0; i < task.length(); i++) {
            try {
                tasks.add(NodeUtil.resolveAsTask(task.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tasks;
    }
}
