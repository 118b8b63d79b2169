/*
 * Shows the same tip view through an ordinary Toast and shows it again every 3 seconds from a
 * Handler, so it stays up until hide is called. show and hide only post messages, so all toast
 * work runs on the handler's looper in the order posted. On O and later, each show tick first
 * checks the overlay permission. Once that permission is granted, it sends a local broadcast and
 * hides, which ends the repeating tip.
 */
package com.elrebex.callshow.ui.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elrebex.callshow.R;
import com.elrebex.callshow.util.ScreenUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class SettingClickToastV26 {
    private SettingClickTipsView mSettingClickTipsView;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this object, and that thread must have a looper.
     */
    private ToastHandler mToastHandler;
    protected Context mContext;

    public SettingClickToastV26(Context context) {
        mContext = context;
        // This single view is reused as the content of every toast the handler creates.
        mSettingClickTipsView = new SettingClickTipsView(mContext);
        initHandler();
    }

    public void setMarginTop(int top) {
        mSettingClickTipsView.setMarginTop(top);
    }

    public void show() {
        mToastHandler.sendEmptyMessage(ToastHandler.MESSAGE_SHOW);
    }

    public void hide() {
        mToastHandler.sendEmptyMessage(ToastHandler.MESSAGE_HIDE);
    }

    private void initHandler() {
        mToastHandler = new ToastHandler(mSettingClickTipsView);
    }

    /**
     * Toast的Handler 如果需要设置一些属性，可以在这里设置
     */
    private static class ToastHandler extends Handler {
        private static final int MESSAGE_SHOW = 1;
        private static final int MESSAGE_HIDE = 2;
        /**
         * Held weakly, so pending messages do not keep the view alive. Once the view is collected,
         * every message is dropped.
         */
        private final WeakReference<SettingClickTipsView> mToastView;
        /**
         * The current toast. It is null before the first show, and on O and later it is set back
         * to null on every tick while the permission is missing.
         */
        private Toast mToast;

        ToastHandler(SettingClickTipsView settingClickTipsView) {
            mToastView = new WeakReference<SettingClickTipsView>(settingClickTipsView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final SettingClickTipsView view = mToastView.get();
            if (view == null) {
                return;
            }

            switch (msg.what) {
                case MESSAGE_SHOW:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Checked on each tick, so the loop notices the permission as soon as the
                        // user grants it.
                        if (Settings.canDrawOverlays(view.getContext())) {
                            // 发送广播，结束任务，同时关闭提示
                            Intent intent = new Intent();
                            intent.setAction("com.elrebex.callshow.ACTION_AUTO_FIX_CURRENT_TASK_FINISH");
                            // LocalBroadcastManager delivers this intent only to receivers
                            // registered in the same process.
                            LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
                            // The queued hide removes any pending show ticks and cancels the
                            // toast, which ends the loop.
                            sendEmptyMessage(MESSAGE_HIDE);
                            return;
                        } else {
                            // Without the permission on O and later, the old toast is cancelled
                            // and a fresh one is built on each tick. On older versions the same
                            // toast is reused.
                            if (mToast != null) {
                                mToast.cancel();
                            }
                            mToast = null;
                        }
                    }

                    if (mToast == null) {
                        mToast = new Toast(view.getContext());
                        mToast.setView(view);

                        // Size and animation params are applied once, before the new toast is
                        // first shown.
                        setupToastParams(mToast);

                        mToast.setDuration(Toast.LENGTH_LONG);
                    }

                    mToast.show();
                    // Posting another show every 3000 ms keeps the loop running until a hide
                    // message removes it.
                    sendEmptyMessageDelayed(MESSAGE_SHOW, 3000);

                    break;
                case MESSAGE_HIDE:
                    // Pending ticks are removed before the cancel so no queued show can bring the
                    // toast back. The toast object is kept, so a later show reuses it.
                    removeMessages(MESSAGE_SHOW);
                    if (mToast != null) {
                        mToast.cancel();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets the same reflective window params as SettingClickToast, except for the touch flags and
     * the window type. If reflection fails, the error is printed and the toast keeps its defaults.
     */
    static private void setupToastParams(Toast toast) {
        if (toast == null) {
            return;
        }
        try {
            // 首先hook住mTN变量
            Field tnField = toast.getClass().getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            // 然后hook住mTN中的mParams变量
            Field paramsField = tn.getClass().getDeclaredField("mParams");
            paramsField.setAccessible(true);
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) paramsField.get(tn);
            layoutParams.format = PixelFormat.TRANSLUCENT;
            layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
            layoutParams.screenOrientation = Configuration.ORIENTATION_PORTRAIT;
            layoutParams.windowAnimations = R.style.SettingToastAnim;
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.width = ScreenUtil.getRawScreenWidth();
            layoutParams.height = ScreenUtil.getRawScreenHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
