/*
 * Singleton that works out which device rules and compatibility tasks apply to this phone and
 * keeps them. init reads the rule and task files from assets and keeps the rules that match the
 * device. Matching extra rules replace same-named ones, and the matched rules go to the task
 * configuration to get the task list. Both lists are then stored as Gson JSON through
 * PreferenceHelper. The two getters return the in-memory lists and refill an empty one from the
 * stored JSON, so a fresh instance can return them without running init.
 */
package com.elrebex.callshow.accessibility.protect;

import android.util.Log;

import com.elrebex.callshow.BaseApplication;
import com.elrebex.callshow.accessibility.protect.rom.Rom;
import com.elrebex.callshow.accessibility.protect.rom.RomConf;
import com.elrebex.callshow.accessibility.protect.task.Task;
import com.elrebex.callshow.accessibility.protect.task.TaskConf;
import com.elrebex.callshow.db.PreferenceHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 兼容配置,配置机型信息,以及任务列表
 */
public class ProtectConf {

    private final String TAG = getClass().getName();

    private static final String ROM_CONF = "conf/rom.conf";//机型信息配置文件

    private static final String ROM_CONF_EXTRA = "conf/rom-extra.conf";

    private static final String PREFS_KEY_ROM = "PREFS_KEY_ROM";

    private static final String TASK_CONF = "conf/set.conf";//兼容项配置文件

    private static final String TASK_CONF_EXTRA = "conf/set-extra.conf";//定制机型兼容项配置

    private static final String PREFS_KEY_TASK = "PREFS_KEY_TASK";


    private static ProtectConf sConf;

    private RomConf mRomConf = null;

    private TaskConf mTaskConf = null;

    private ArrayList<Rom> mMyRomList = new ArrayList<>();//我的机型信息,仅有自己匹配到的机型

    private ArrayList<Task> mMyTaskList = new ArrayList<>();//我的任务列表,仅是自己匹配到的项目

    /**
     * Guards init so its file reading and matching run once per instance; release drops the
     * instance, and the next getInstance builds a fresh one whose init runs again.
     */
    private boolean mInited = false;

    private ProtectConf() {
    }

    public static synchronized ProtectConf getInstance() {
        if (sConf == null) {
            sConf = new ProtectConf();
        }
        return sConf;
    }

    public void release() {
        sConf = null;
    }

    public void init() {
        if (mInited) {
            return;
        }

        mRomConf = RomConf.readRomConf(BaseApplication.getDefaultApplication(),ROM_CONF);
        mTaskConf = TaskConf.readTaskConf(BaseApplication.getDefaultApplication(),TASK_CONF,TASK_CONF_EXTRA);

        // Without a readable rule file neither list is recomputed, so on a fresh instance both
        // stay empty and are stored that way below.
        if (mRomConf != null) {
            mMyRomList = mRomConf.analyzeRomList();
            RomConf.addExtraRomList(mMyRomList,ROM_CONF_EXTRA);
            for (Rom rom : mMyRomList) {
                Log.i(TAG, "rom info: " + rom.toString());
            }

            if (mTaskConf != null) {
                mMyTaskList = mTaskConf.analyzeTaskList(mMyRomList);
            }
        }

        String romJson = new Gson().toJson(mMyRomList);
        String taskJson = new Gson().toJson(mMyTaskList);//将机型信息以及任务列表信息保存到PreferenceHelper中

        PreferenceHelper.putString(PREFS_KEY_ROM, romJson);
        PreferenceHelper.putString(PREFS_KEY_TASK, taskJson);

        mInited = true;
    }

    private StringBuilder collection = new StringBuilder();

    public String getDebugInfo() {
        return collection.toString();
    }

    public ArrayList<Task> getMyTaskList() {

        // Falls back to the stored JSON only when the in-memory list is empty; a missing or empty
        // stored value leaves it empty. The returned list is the field itself, shared with every
        // caller.
        if (mMyTaskList.isEmpty()) {
            String jsonStr = PreferenceHelper.getString(PREFS_KEY_TASK, "");
            Gson gson = new Gson();
            ArrayList<Task> myTask = gson.fromJson(jsonStr, new TypeToken<ArrayList<Task>>() {
            }.getType());
            if (myTask != null && !myTask.isEmpty()) {
                mMyTaskList.addAll(myTask);
            }
        }
        return mMyTaskList;
    }

    public ArrayList<Rom> getMyRomList() {

        // Same fallback as getMyTaskList, except that any non-null parsed list is added, even an
        // empty one.
        if (mMyRomList.isEmpty()) {
            String jsonStr = PreferenceHelper.getString(PREFS_KEY_ROM, "");
            Gson gson = new Gson();
            ArrayList<Rom>  romList = gson.fromJson(jsonStr,new TypeToken<ArrayList<Rom>>() {
            }.getType());
            if (romList != null) {
                mMyRomList.addAll(romList);
            }
        }
        return mMyRomList;
    }

}
