/*
 * Dialog with two actions: one only dismisses it, and the other opens this app's notification
 * settings and then dismisses. ButterKnife wires both handlers to views in the inflated layout.
 */
package com.elrebex.callshow.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;

/**
 * 提醒开关打开时，提示开启通知权限的弹窗
 */
public class NotificationTipDialog extends Dialog
{
    public NotificationTipDialog(@NonNull Context context)
    {
        this(context, R.style.TransparentDialog);
    }

    public NotificationTipDialog(@NonNull Context context, int themeResId)
    {
        super(context, themeResId);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_notification_tip, null);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);
    }

    @OnClick(R.id.tv_not_allow)
    public void onCloseClick()
    {
        dismiss();
    }

    @OnClick(R.id.tv_open_permission)
    public void onOpenPermissionClick()
    {
        // 打开应用的通知设置页
        Intent intent;
        // Android O and later have a per-app notification settings screen, while older versions
        // open the app's details page, addressed by a package URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getContext().getPackageName());
        }
        else
        {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getContext().getPackageName()));
        }
        // NEW_TASK lets the start succeed even when the dialog's context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        dismiss();
    }
}
