/*
 * Posts a simple notification with a title and text on one shared channel; it closes when tapped
 * and opens the app's launch activity. Each call uses a new notification id, so earlier
 * notifications stay instead of being replaced.
 */
package com.elrebex.callshow.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.elrebex.callshow.R;

/**
 * 通知栏提醒（喝水、步数）。Tapping a notification opens the app.
 */
public class NotificationHelper
{
    private static final String CHANNEL_ID = "callshow_remind";

    /**
     * Counts up from 1 for the life of the process and starts at 1 again after a restart, so a new
     * notification can then replace one still showing from before.
     */
    private static int notificationId = 1;

    public static void showNotification(Context context, String title, String content)
    {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Creating a channel that already exists does no harm, so this runs on every call;
            // repeat calls can update the channel's name but not its importance.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel_remind), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);

        // 点击打开应用
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null)
        {
            // Request code 0 and FLAG_UPDATE_CURRENT mean every notification shares one
            // PendingIntent for the same launch intent.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        }

        notificationManager.notify(notificationId++, builder.build());
    }
}
