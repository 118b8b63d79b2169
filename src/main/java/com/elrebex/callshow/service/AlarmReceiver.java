/*
 * Reads an integer alarm type from the intent extras and branches on it. Type 1 calls the
 * application's hourly hook and the welfare refresh, then sends a local refresh broadcast. Type 2
 * posts a notification whose text comes from the intent. A null intent or any other type does
 * nothing.
 */
package com.elrebex.callshow.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elrebex.callshow.BaseApplication;
import com.elrebex.callshow.util.NotificationHelper;
import com.elrebex.callshow.manager.WelfareManager;

public class AlarmReceiver extends BroadcastReceiver
{
    /**
     * Cached across calls on this receiver instance once fetched.
     */
    private LocalBroadcastManager mBroadcastManager = null;

    public AlarmReceiver()
    {

    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        //闹钟类型
        int alarmType = 0;
        if(intent != null)
        {
            alarmType = intent.getIntExtra("EXTRA_ALARM_TYPE", 0);
        }

        if(1 == alarmType)
        {
            // Both singletons are called on the thread running onReceive, before the broadcast
            // below is sent.
            BaseApplication.getInstance().onHourlyAlarm();
            WelfareManager.getInstance().refresh();

            if(mBroadcastManager == null)
            {
                // Fetched from the given context the first time this instance handles a type 1
                // alarm.
                mBroadcastManager = LocalBroadcastManager.getInstance(context);
            }

            if(mBroadcastManager != null)
            {
                //通知福利页面刷新
                Intent refreshIntent = new Intent("com.elrebex.callshow.ACTION_WELFARE_FRAGMENT_REFRESH");
                // LocalBroadcastManager delivers only to receivers registered in this same
                // process.
                mBroadcastManager.sendBroadcast(refreshIntent);
            }
        }
        else if(2 == alarmType) //喝水提醒
        {
            //显示通知栏
            String content = intent != null ? intent.getStringExtra("EXTRA_DRINK_REMIN_DESC") : "";
            // The title is always an empty string. The text may be null, because getStringExtra
            // returns null when the extra is absent.
            NotificationHelper.showNotification(context, "", content);
        }
    }
}
