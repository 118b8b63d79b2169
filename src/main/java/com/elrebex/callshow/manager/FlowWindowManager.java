/*
 * Shows and hides overlay windows drawn above other apps through one shared singleton: a
 * full-screen progress view with a delayed close button, an incoming-call view and a small call
 * float, plus tip toasts. The constructor fetches the system WindowManager and then runs the three
 * init methods, each of which builds a LayoutParams and the view that goes with it. Each overlay
 * has a create and a remove method that add or remove its view through the shared WindowManager
 * and update a boolean flag; other methods read that flag to decide whether to act. Tip toasts are
 * rebuilt on every create call after the previous instance is hidden.
 */
package com.elrebex.callshow.manager;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.BadTokenException;
import android.view.WindowManager.LayoutParams;

import com.elrebex.callshow.BaseApplication;
import com.elrebex.callshow.phonecall.PhoneCallFloatView;
import com.elrebex.callshow.phonecall.PhoneRingingView;
import com.elrebex.callshow.ui.view.FixTaskProgressView;
import com.elrebex.callshow.ui.view.SettingClickToast;
import com.elrebex.callshow.ui.view.SettingClickToastV26;
import com.elrebex.callshow.ui.view.SettingTimeDownToast;
import com.elrebex.callshow.util.ScreenUtil;

public class FlowWindowManager {
    /**
     * Written only inside the synchronized getInstance, so all callers share this one instance and
     * its window state.
     */
    private static FlowWindowManager mInstance = null;

    private WindowManager mWindowManager;

    /**
     设置引导流程View
     */
    private LayoutParams mFixTaskProgressParams = null;
    private FixTaskProgressView mFixTaskProgressView = null;
    /**
     * True only from a successful addView in createFixTaskProgressFlowWindow until the next remove
     * or failed add; the delayed runnable reads it when it runs.
     */
    private boolean mIsAddFixTaskProgress = false;
    /**
     * Built with the no-arg Handler constructor, so it posts to the Looper of the thread that
     * first called getInstance.
     */
    private Handler mFixTaskProgressHandler = null;
    /**
     * A new runnable is made on each successful add and cleared on remove, so removeCallbacks
     * cancels only the latest pending post.
     */
    private Runnable mFixTaskProgressRunnable = null;

    /**
     电话回调View
     */
    private LayoutParams mPhoneRingingParams = null;
    private PhoneRingingView mPhoneRingingView = null;
    /**
     * Records whether the content view has been added, so create never adds it twice and remove
     * only removes it when this is set.
     */
    private boolean mIsAddPhoneRinging = false;

    /**
     电话通话悬浮窗
     */
    private LayoutParams mPhoneCallFloatParams = null;
    private PhoneCallFloatView mPhoneCallFloatView = null;
    private boolean mIsAddPhoneCallFloat = false;

    /**
    设置相关tips提示
     */
    private SettingClickToast mSettingClickToast = null;
    private SettingClickToastV26 mSettingClickToastV26 = null;
    private SettingTimeDownToast mSettingTimeDownToast = null;

    private FlowWindowManager() {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) BaseApplication.getDefaultApplication().getSystemService(Context.WINDOW_SERVICE);
        }

        // initFixTaskProgress reads the default display from mWindowManager to size its window, so
        // the WindowManager must be fetched before these calls.
        this.initFixTaskProgress();
        this.initPhoneRinging();
        this.initPhoneCallFloat();
    }

    /**
     * The first call must come from a thread with a Looper, because the constructor creates a
     * Handler.
     */
    public static synchronized FlowWindowManager getInstance() {
        if(mInstance == null) {
            mInstance = new FlowWindowManager();
        }

        return mInstance;
    }

    //FlowWindow相关
    public FixTaskProgressView getFixTaskProgressView() {
        return mFixTaskProgressView;
    }

    /**
     * Returns false only when the view or WindowManager is missing. Otherwise it returns true,
     * even if addView threw; in that case the shown flag is left false.
     */
    public boolean createFixTaskProgressFlowWindow() {
        if (mFixTaskProgressView == null || mWindowManager == null) {
            return false;
        }

        mFixTaskProgressView.updateView(0);
        mFixTaskProgressView.setCloseViewVisibility(false);

        // If the view is already attached, return without adding it again. The progress reset and
        // close-button hiding above still apply, and the 40 s timer is posted again.
        if (mFixTaskProgressView.getParent() != null || mFixTaskProgressView.getWindowToken() != null) {
            // Cancelling first leaves a single pending post, so the 40 s delay restarts from this
            // call.
            mFixTaskProgressHandler.removeCallbacks(mFixTaskProgressRunnable);
            mFixTaskProgressHandler.postDelayed(mFixTaskProgressRunnable, 40000);
            return true;
        }

        try {
            // Clears any earlier attachment before adding. The exception thrown when the view is
            // not attached is caught and only printed.
            mWindowManager.removeViewImmediate(mFixTaskProgressView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mWindowManager.addView(mFixTaskProgressView, mFixTaskProgressParams);
            mIsAddFixTaskProgress = true;

            // The flag is checked when the runnable runs, so a remove that happens before the 40 s
            // expire leaves the close button hidden.
            mFixTaskProgressRunnable = new Runnable() {
                @Override
                public void run() {
                    if(mIsAddFixTaskProgress) {
                        mFixTaskProgressView.setCloseViewVisibility(true);
                    }
                }
            };

            // 40000 ms, so the close button appears 40 seconds after the window is added.
            mFixTaskProgressHandler.postDelayed(mFixTaskProgressRunnable, 40000);
        } catch (Exception e) {
            e.printStackTrace();
            // Keeps isFixTaskProgressShow false when the add failed.
            mIsAddFixTaskProgress = false;
        }

        return true;
    }

    public boolean removeFixTaskProgressFlowWindow() {
        if (mFixTaskProgressView == null || mWindowManager == null) {
            return false;
        }

        try {
            // Removes only a view that is attached. The flag and the timer below are reset whether
            // or not removal ran or threw.
            if (mFixTaskProgressView.getParent() != null) {
                mWindowManager.removeView(mFixTaskProgressView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIsAddFixTaskProgress = false;

        // The null check covers a remove that runs before any successful create, when no runnable
        // exists.
        if(mFixTaskProgressRunnable != null) {
            mFixTaskProgressHandler.removeCallbacks(mFixTaskProgressRunnable);
            mFixTaskProgressRunnable = null;
        }

        return true;
    }

    /**
     * Reports the flag kept by create and remove, not a live query of the view's attachment.
     */
    public boolean isFixTaskProgressShow() {
        return mIsAddFixTaskProgress;
    }

    //FlowWindow相关
    public boolean setPhoneRingingVideoURI(Uri uri) {
        if(mPhoneRingingView == null) {
            return false;
        }

        // Passes the view's own result through. It works whether or not the ringing window is
        // currently added.
        return mPhoneRingingView.setCallVideoURI(uri);
    }

    public boolean createPhoneRingingFlowWindow(Uri uri, String callInfo) {
        if (mPhoneRingingView == null || mWindowManager == null) {
            return false;
        }

        try {
            // The URI and call info are set on every call, so calling create again while the
            // window is shown updates its content without adding it a second time.
            mPhoneRingingView.setCallVideoURI(uri);
            mPhoneRingingView.setCallInfo(callInfo);
            if (!mIsAddPhoneRinging) {
                mWindowManager.addView(mPhoneRingingView.getContentView(), mPhoneRingingParams);
                mIsAddPhoneRinging = true;
            }
        } catch (BadTokenException e) {
            e.printStackTrace();
            return false;
        }

        // Only BadTokenException is caught, and false is returned when it occurs. Any other
        // exception from addView reaches the caller.
        return true;
    }

    public boolean removePhoneRingingFlowWindow() {
        if (mPhoneRingingView == null || mWindowManager == null) {
            return false;
        }

        try {
            if (mIsAddPhoneRinging) {
                mWindowManager.removeView(mPhoneRingingView.getContentView());
                // The flag is cleared only when removeView returns normally. If it throws, the
                // flag stays true and a later create will not add the view again.
                mIsAddPhoneRinging = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Also returns true when addView throws BadTokenException; the flag then stays false. Below
     * API 23 the view is never built, so the first check returns false.
     */
    public boolean createPhoneCallFloatFlowWindow() {
        if (mPhoneCallFloatView == null || mWindowManager == null) {
            return false;
        }

        try {
            if (!mIsAddPhoneCallFloat) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mWindowManager.addView(mPhoneCallFloatView.getContentView(), mPhoneCallFloatParams);
                }
                mIsAddPhoneCallFloat = true;
            }
        } catch (BadTokenException e) {
            e.printStackTrace();
        }

        return true;
    }

    public boolean removePhoneCallFloatFlowWindow()
    {
        if (mPhoneCallFloatView == null || mWindowManager == null) {
            return false;
        }

        try {
            if (mIsAddPhoneCallFloat) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mWindowManager.removeView(mPhoneCallFloatView.getContentView());
                }
                mIsAddPhoneCallFloat = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    public boolean setPhoneCallFloatInfo(int totaltime, int currenttime) {
        if (mPhoneCallFloatView == null) {
            return false;
        }

        // When the float is not shown, the values are dropped but true is still returned.
        if (mIsAddPhoneCallFloat) {
            mPhoneCallFloatView.setFloatInfo(totaltime, currenttime);
        }

        return true;
    }


    /**
     * With LEFT|TOP gravity, x and y are pixel offsets from the top-left corner. Call this only
     * while the float is added, because WindowManager rejects updateViewLayout for a view it does
     * not hold.
     */
    public boolean updatePhoneCallFloatPosition(int x, int y)
    {
        if(mPhoneCallFloatView == null || mPhoneCallFloatParams == null || mWindowManager == null)
        {
            return false;
        }

        mPhoneCallFloatParams.x = x;
        mPhoneCallFloatParams.y = y;
        mWindowManager.updateViewLayout(mPhoneCallFloatView.getContentView(), mPhoneCallFloatParams);

        return true;
    }


    /**
     * Hides both tip variants before showing a new one, so at most one tip built here stays
     * visible.
     */
    public void createSettingClickTipsToast(int topMargin) {
        if (mSettingClickToast != null) {
            mSettingClickToast.hide();
        }

        if (mSettingClickToastV26 != null) {
            mSettingClickToastV26.hide();
        }

        BaseApplication application = BaseApplication.getDefaultApplication();
        boolean v26OverLay = false;//26版本以上并且没有设置悬浮窗权限则是true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v26OverLay = !Settings.canDrawOverlays(application);
        }

        // On API 26 or higher without overlay permission, for example API 28 where canDrawOverlays
        // returns false, the V26 tip is used; in every other case the plain SettingClickToast is
        // used.
        if (v26OverLay) {
            mSettingClickToastV26 = new SettingClickToastV26(application);
            mSettingClickToastV26.setMarginTop(topMargin);
            mSettingClickToastV26.show();
        } else {
            mSettingClickToast = new SettingClickToast(application);
            mSettingClickToast.setMarginTop(topMargin);
            mSettingClickToast.show();
        }
    }

    public void removeSettingClickTipsToast() {
        if (mSettingClickToast != null) {
            mSettingClickToast.hide();
        }

        if (mSettingClickToastV26 != null) {
            mSettingClickToastV26.hide();
        }
    }

    /**
     * Each call hides the previous countdown tip and builds a fresh one with the given count and
     * click listener.
     */
    public void createTimeCountDownToast(int timeCountDown, View.OnClickListener nextOnClickListener) {
        if (mSettingTimeDownToast != null) {
            mSettingTimeDownToast.hide();
        }

        BaseApplication application = BaseApplication.getDefaultApplication();
        mSettingTimeDownToast = new SettingTimeDownToast(application);
        mSettingTimeDownToast.setTimeCountDown(timeCountDown);
        mSettingTimeDownToast.setNextOnClickListener(nextOnClickListener);
        mSettingTimeDownToast.show();
    }

    public void removeTimeCountDownToast() {
        if (mSettingTimeDownToast != null) {
            mSettingTimeDownToast.hide();
        }
    }

    /**
     初始化修复引导View
     */
    private boolean initFixTaskProgress() {
        // Params are built only once; the constructor is the only caller.
        if(mFixTaskProgressParams == null) {
            mFixTaskProgressParams = new LayoutParams();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mFixTaskProgressParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                mFixTaskProgressParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
            }

            mFixTaskProgressParams.format = PixelFormat.TRANSLUCENT;

            // NOT_TOUCH_MODAL together with NOT_FOCUSABLE lets touches outside the window reach
            // the windows behind it and keeps key focus away from the overlay.
            mFixTaskProgressParams.flags = LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | LayoutParams.FLAG_LAYOUT_INSET_DECOR
                    | LayoutParams.FLAG_FULLSCREEN
                    | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | LayoutParams.FLAG_NOT_FOCUSABLE;

            //安卓P,适配凹凸屏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mFixTaskProgressParams.layoutInDisplayCutoutMode =
                        LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

            mFixTaskProgressParams.softInputMode = LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
            mFixTaskProgressParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            // LEFT|TOP gravity makes x and y offsets from the top-left corner, so (0, 0) together
            // with the real display size covers the whole screen.
            mFixTaskProgressParams.gravity = Gravity.LEFT | Gravity.TOP;

            //此接口>17
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mFixTaskProgressParams.x = 0;
                mFixTaskProgressParams.y = 0;
                Display display = mWindowManager.getDefaultDisplay();
                Point size = new Point();
                // getRealSize includes the system bar areas, so a 1080x2340 panel gives a window
                // of 1080 by 2340. Below API 17, width and height keep the LayoutParams defaults
                // of MATCH_PARENT.
                display.getRealSize(size);
                mFixTaskProgressParams.width = size.x;
                mFixTaskProgressParams.height = size.y;
            }

            // Hides the status and navigation bars, with sticky immersive mode bringing them back
            // only briefly after a swipe.
            mFixTaskProgressParams.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LOW_PROFILE |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        if (mFixTaskProgressView == null) {
            mFixTaskProgressView = new FixTaskProgressView(BaseApplication.getDefaultApplication().getApplicationContext());
        }

        if(mFixTaskProgressHandler == null) {
            // Bound to the Looper of the current thread, which is where the 40 s close-button post
            // will run.
            mFixTaskProgressHandler = new Handler();
        }

        return true;
    }

    /**
     初始化来电回调View
     */
    private boolean initPhoneRinging() {
        if(mPhoneRingingParams == null) {
            mPhoneRingingParams = new LayoutParams();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mPhoneRingingParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                mPhoneRingingParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
            }

            mPhoneRingingParams.format = PixelFormat.TRANSLUCENT;

            // SHOW_WHEN_LOCKED, TURN_SCREEN_ON and DISMISS_KEYGUARD let this view appear over the
            // lock screen and wake the display. Unlike the other two windows it sets neither
            // NOT_FOCUSABLE nor NOT_TOUCH_MODAL, so it takes focus and the touches inside its
            // bounds.
            mPhoneRingingParams.flags = LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    | LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | LayoutParams.FLAG_DISMISS_KEYGUARD
                    | LayoutParams.FLAG_TURN_SCREEN_ON
                    | LayoutParams.FLAG_SHOW_WHEN_LOCKED;


            //安卓P,适配凹凸屏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mPhoneRingingParams.layoutInDisplayCutoutMode =
                        LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

            mPhoneRingingParams.softInputMode = LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
            mPhoneRingingParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            mPhoneRingingParams.gravity = Gravity.LEFT | Gravity.TOP;

            mPhoneRingingParams.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        if (mPhoneRingingView == null) {
            mPhoneRingingView = new PhoneRingingView(BaseApplication.getDefaultApplication().getApplicationContext(), null);
        }

        return true;
    }

    private boolean initPhoneCallFloat() {
        if (mPhoneCallFloatParams == null) {
            mPhoneCallFloatParams = new LayoutParams();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mPhoneCallFloatParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                mPhoneCallFloatParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
            }

            mPhoneCallFloatParams.format = PixelFormat.TRANSLUCENT;
            // WATCH_OUTSIDE_TOUCH delivers ACTION_OUTSIDE for touches outside the float, while
            // NOT_TOUCH_MODAL still passes those touches to the windows behind it.
            mPhoneCallFloatParams.flags = LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | LayoutParams.FLAG_NOT_FOCUSABLE
                    | LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | LayoutParams.FLAG_LAYOUT_INSET_DECOR;

            mPhoneCallFloatParams.gravity = Gravity.LEFT | Gravity.TOP;
            // Starts 14 dp from the left edge and 32 dp from the top, converted to pixels by
            // ScreenUtil; updatePhoneCallFloatPosition later overwrites these offsets.
            mPhoneCallFloatParams.x = ScreenUtil.dp2px(14.0F);
            mPhoneCallFloatParams.y = ScreenUtil.dp2px(32.0F);
            mPhoneCallFloatParams.width = LayoutParams.WRAP_CONTENT;
            mPhoneCallFloatParams.height = LayoutParams.WRAP_CONTENT;
        }

        // The view is created only on API 23 or higher. On older releases it stays null, so every
        // call-float method returns false at its null check.
        if (mPhoneCallFloatView == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPhoneCallFloatView = new PhoneCallFloatView(BaseApplication.getDefaultApplication().getApplicationContext());
        }

        return true;
    }
}
