/*
 * Sets a window up for full-screen content under a transparent status bar that resizes for the
 * soft keyboard, and shows or hides that keyboard for an activity.
 */
package com.elrebex.callshow.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 窗口设置：全屏窗口与软键盘
 */
public class WindowUtil {

    /**
     * 全屏内容、透明状态栏，窗口跟随软键盘调整
     */
    public static void setupWindow(Window window) {
        AppUtil.setStatusBarTransparent(window);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void showSoftInput(Activity activity, boolean show) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view stands in, so hiding still has a window token to
        // pass.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        if (show) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
