/*
 * Abstract application base that keeps the first constructed instance as a static singleton,
 * records the main thread and a main-looper Handler in onCreate, and lazily builds one video
 * caching proxy. Every onCreate also arms a one-shot wake-up alarm for the next full hour that
 * broadcasts to AlarmReceiver with EXTRA_ALARM_TYPE 1. Because the alarm fires once, hourly
 * repetition depends on onHourlyAlarm being called again after it fires. isMainProcess tells the
 * main process from secondary ones by process name.
 */
package com.elrebex.callshow;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.multidex.MultiDexApplication;

import com.danikula.videocache.HttpProxyCacheServer;
import com.elrebex.callshow.service.AlarmReceiver;

import java.util.Calendar;

public abstract class BaseApplication extends MultiDexApplication {

    /**
     * Only the first constructed instance is stored here, so later instances do not replace it,
     * and getInstance returns null until some instance has been constructed.
     */
    private static BaseApplication g_Application;

    /**
     * This field and mMainThread are assigned only in onCreate, so their getters return null if
     * called before onCreate.
     */
    private Handler mMainHandler;
    private Thread mMainThread;

    public Handler getMainHandler() {
        return mMainHandler;
    }

    public Thread getMainThread() {
        return mMainThread;
    }

    private HttpProxyCacheServer mProxy;

    // 视频边播边缓存的代理，第一次使用时创建
    public HttpProxyCacheServer getProxy() {
        // The proxy is created on the first call and the same instance is returned on every later
        // call.
        if (mProxy == null) {
            mProxy = new HttpProxyCacheServer(this);
        }
        return mProxy;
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
        // Reached when no running process entry matches this pid, and the empty name makes
        // isMainProcess return false.
        return "";
    }

    /* 判断当前进程是否为主进程 */
    boolean isMainProcess() {
        String packageName = this.getPackageName();
        // The main process is named exactly after the package, while secondary processes carry a
        // suffix such as "package:remote" and fail this equality.
        return getCurProcessName().equals(packageName);
    }

    public BaseApplication()
    {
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
        // onCreate runs on the main thread, so the current thread here is the main thread.
        mMainThread = Thread.currentThread();
        mMainHandler = new Handler(Looper.getMainLooper());
        onHourlyAlarm();
    }

    /**
     * 整点闹钟：启动时和每次响起时设置下一个整点的闹钟（EXTRA_ALARM_TYPE 1），
     * AlarmReceiver 收到后刷新福利数据
     */
    public void onHourlyAlarm() {
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.putExtra("EXTRA_ALARM_TYPE", 1);
        // 请求码与喝水提醒的时段序号区分开
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        // Rounds up to the next full hour: 14:37:12.500 plus one hour is 15:37:12.500, and zeroing
        // minutes, seconds and millis gives 15:00:00.000; at 23:xx the add rolls over to 00:00 the
        // next day.
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device, and set schedules a single
        // delivery, which newer Android versions may deliver inexactly.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

}
