/*
 * Shows a SettingClickTipsView as a full-screen overlay that ignores touches. It uses reflection
 * to reach the Toast's private TN object, sets that object's window params, and calls TN's own
 * show and hide methods instead of Toast.show. isShow makes a repeated show, or a hide with
 * nothing showing, return at once. The tip's position lives in the view, so setMarginTop should be
 * called before show.
 */
package com.elrebex.callshow.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.elrebex.callshow.R;
import com.elrebex.callshow.util.ScreenUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SettingClickToast {
    private SettingClickTipsView mView;
    private Toast mToast;
    // 是否显示
    private boolean isShow = false;
    private Context mContext;
    /**
     * These method handles are found by initTN and stay null until show has run once.
     */
    private Method show;
    private Method hide;
    private WindowManager.LayoutParams mLayoutParams;
    private Object mTN;

    public SettingClickToast(Context context) {
        mContext = context;
        // mToast is always null at this point in the constructor, so a new Toast is always
        // created.
        if (mToast == null) {
            mToast = new Toast(mContext);
        }

        mView = new SettingClickTipsView(mContext);
        mToast.setView(mView);
    }

    /**
     * @param top 高度
     */
    public void setMarginTop(int top) {
        mView.setMarginTop(top);
    }

    public void show() {
        if (isShow) {
            return;
        }
        // initTN runs on every show that follows a hide. It reads the private fields again and
        // reapplies all window params.
        initTN();
        try {
            // TN.show takes no argument up to API 23 and an IBinder token after that. This branch
            // has to match the lookup made in initTN.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                show.invoke(mTN);
            } else {
                show.invoke(mTN, mView.getWindowToken());
            }// invoke(Object obj,Object... args) 意思是调用obj对象成员方法,参数是args
        } catch (Exception e) {
            e.printStackTrace();
        }
        isShow = true;
        Log.i("czc", "settingclickview is showing");
    }

    public void hide() {
        if (!isShow) {
            return;
        }
        try {
            hide.invoke(mTN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        isShow = false;
        Log.i("czc", "settingclickview is hided");
    }

    // 初始化TN，配置相关参数
    private void initTN() {
        try {
            // 首先hook住mTN变量
            Field tnField = mToast.getClass().getDeclaredField("mTN");
            tnField.setAccessible(true);
            mTN = tnField.get(mToast);
            // 然后hook住mTN中的mParams变量
            Field paramsField = mTN.getClass().getDeclaredField("mParams");
            paramsField.setAccessible(true);
            mLayoutParams = (WindowManager.LayoutParams) paramsField.get(mTN);
            mLayoutParams.format = PixelFormat.TRANSLUCENT;
            // These flags let every touch pass through to the screen below and keep the window
            // from taking focus.
            mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
            mLayoutParams.screenOrientation = Configuration.ORIENTATION_PORTRAIT;
            mLayoutParams.windowAnimations = R.style.SettingToastAnim;
            mLayoutParams.x = 0;
            mLayoutParams.y = 0;
            // The window is sized to the raw screen so the tip view can cover the whole display.
            mLayoutParams.width = ScreenUtil.getRawScreenWidth();
            mLayoutParams.height = ScreenUtil.getRawScreenHeight();
            // 再hook住mTN中的mNextView变量，赋值为Toast的View
            Field viewField = mTN.getClass().getDeclaredField("mNextView");
            viewField.setAccessible(true);
            viewField.set(mTN, mToast.getView());
            // 最后再获取mTN中的show和hide方法
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                show = mTN.getClass().getMethod("show");
            } else {
                show = mTN.getClass().getMethod("show", IBinder.class);
                // Above API 23 the window type is set to TYPE_APPLICATION_OVERLAY on O and later,
                // and TYPE_PHONE before that. Up to API 23 the toast's own type is kept.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else {
                    mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            }
            hide = mTN.getClass().getMethod("hide");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after the try block, so it applies even if reflection failed. Top-left gravity
        // with zero offsets places the full-screen window at the origin.
        mToast.setGravity(Gravity.LEFT | Gravity.TOP, 0, 0);
    }
}
