/*
 * Shows a SettingTimeDownView countdown as a full-width window 46dp tall, using the same
 * reflective TN approach as SettingClickToast. The window sits at a vertical offset given by
 * setMarginTop. Only FLAG_NOT_TOUCH_MODAL is set, so the window takes taps on its own area, such
 * as the next-step click, while touches outside go to the windows behind. hide stops the countdown
 * as well as the window. The offset is read in initTN, so setMarginTop must be called before show.
 */
package com.elrebex.callshow.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.elrebex.callshow.R;
import com.elrebex.callshow.util.ScreenUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SettingTimeDownToast
{
    private SettingTimeDownView mView;
    private Toast mToast;
    // 是否显示
    private boolean isShow = false;
    private Context mContext;
    private Method show;
    private Method hide;
    private WindowManager.LayoutParams mLayoutParams;
    private Object mTN;
    /**
     * Vertical offset in pixels, already reduced by the status bar height. It is only read when
     * show runs initTN.
     */
    private int mMarginTop = 0;

    public SettingTimeDownToast(Context context)
    {
        mContext = context;
        if (mToast == null)
        {
            mToast = new Toast(mContext);
        }

        mView = new SettingTimeDownView(mContext);
        mToast.setView(mView);
    }

    /**
     * @param top 高度
     */
    public void setMarginTop(int top)
    {
        // Example: a top of 300 px with a 72 px status bar gives an offset of 228 px.
        mMarginTop = top - ScreenUtil.getStatusBarHeight();
    }

    public void setNextOnClickListener(View.OnClickListener listener)
    {
        mView.setNextOnClickListener(listener);
    }

    /**
     * Starts ticking on the view's handler immediately, whether or not the window is showing.
     */
    public void setTimeCountDown(final int times)
    {
        mView.setTimeCountDown(times);
    }

    public void show()
    {
        if (isShow)
        {
            return;
        }
        initTN();
        try
        {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
            {
                show.invoke(mTN);
            }
            else
            {
                show.invoke(mTN, mView.getWindowToken());
            }// invoke(Object obj,Object... args) 意思是调用obj对象成员方法,参数是args
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        isShow = true;
        Log.i("czc", "SettingTimeDownView is showing");
    }

    public void hide()
    {
        if (!isShow)
        {
            return;
        }
        try
        {
            hide.invoke(mTN);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        isShow = false;
        // Cancels pending ticks so the number stops changing. The last value stays in the view
        // until setTimeCountDown is called again.
        mView.stopTimeCountDown();
        Log.i("czc", "SettingTimeDownView is hided");
    }

    // 初始化TN，配置相关参数
    private void initTN()
    {
        try
        {
            // 首先hook住mTN变量
            Field tnField = mToast.getClass().getDeclaredField("mTN");
            tnField.setAccessible(true);
            mTN = tnField.get(mToast);
            // 然后hook住mTN中的mParams变量
            Field paramsField = mTN.getClass().getDeclaredField("mParams");
            paramsField.setAccessible(true);
            mLayoutParams = (WindowManager.LayoutParams) paramsField.get(mTN);
            mLayoutParams.format = PixelFormat.TRANSLUCENT;
            // With only this flag the window stays touchable and focusable inside its bounds, and
            // touches outside it reach the windows behind.
            mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            mLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
            mLayoutParams.screenOrientation = Configuration.ORIENTATION_PORTRAIT;
            mLayoutParams.windowAnimations = R.style.SettingToastAnim;
            mLayoutParams.width = ScreenUtil.getRawScreenWidth();
            // A full-width banner 46dp tall, unlike the full-screen tip window.
            mLayoutParams.height = ScreenUtil.dp2px(46);
            // 再hook住mTN中的mNextView变量，赋值为Toast的View
            Field viewField = mTN.getClass().getDeclaredField("mNextView");
            viewField.setAccessible(true);
            viewField.set(mTN, mToast.getView());
            // 最后再获取mTN中的show和hide方法
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
            {
                show = mTN.getClass().getMethod("show");
            }
            else
            {
                show = mTN.getClass().getMethod("show", IBinder.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }
                else
                {
                    mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            }
            hide = mTN.getClass().getMethod("hide");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // mMarginTop becomes the y offset from the top-left. This runs on every show, so a changed
        // margin takes effect at the next show.
        mToast.setGravity(Gravity.TOP | Gravity.LEFT, 0, mMarginTop);
    }
}
