package com.elrebex.callshow;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.multidex.MultiDexApplication;

/**
 * Process-wide base application: keeps the first instance for static access and records the main
 * thread and a main-looper handler in onCreate.
 */
public abstract class BaseApplication extends MultiDexApplication {

    private static BaseApplication g_Application;

    private Handler mMainHandler;
    private Thread mMainThread;

    public Handler getMainHandler() {
        return mMainHandler;
    }

    public Thread getMainThread() {
        return mMainThread;
    }

    /**
     * 获取当前进程名
     */
    String getCurProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        // Returned when no running process has this pid, so the name match in isMainProcess then
        // fails.
        return "";
    }

    /* 判断当前进程是否为主进程 */
    boolean isMainProcess() {
        String packageName = this.getPackageName();
        return getCurProcessName().equals(packageName);
    }

    public BaseApplication()
    {
        // Only the first instance constructed is kept, so getDefaultApplication returns that one,
        // even before onCreate has run.
        if(g_Application == null)
        {
            g_Application = this;
        }
    }

    public static BaseApplication getDefaultApplication()
    {
        return g_Application;
    }

    public static BaseApplication getInstance()
    {
        return getDefaultApplication();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs on the main thread; both getters return null until it has run.
        mMainThread = Thread.currentThread();
        mMainHandler = new Handler(Looper.getMainLooper());
    }

}
