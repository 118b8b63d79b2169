/*
 * Process-wide singleton. It remembers how the template preview screen was last left, either
 * normal browsing or call preview, and computes the vertical margins of the incoming-call layout
 * from the raw screen height.
 */
package com.elrebex.callshow.manager;

import com.elrebex.callshow.util.ScreenUtil;

/**
 * 模板预览页的来电状态：正常浏览或来电预览，以及来电布局在不同设备上的上下边距。
 */
public class CallStateManager
{
    public enum ExitType
    {
        eNormal,
        ePreview,
    }

    private static CallStateManager mInstance;

    private ExitType mExitType = ExitType.eNormal;

    public static synchronized CallStateManager getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new CallStateManager();
        }
        return mInstance;
    }

    private CallStateManager()
    {
    }

    public ExitType getExitType()
    {
        return mExitType;
    }

    public void setExitType(ExitType exitType)
    {
        mExitType = exitType;
    }

    /**
     * 离开预览页时记下退出方式，下次进入按它显示
     */
    public void exit(ExitType exitType)
    {
        setExitType(exitType);
    }

    /**
     * 来电名字距顶部：状态栏下方，屏幕高度的 12%
     */
    public int getTopMargin()
    {
        // Example: a 2000px screen with an 80px status bar gives 80 + (int)(2000 * 0.12) = 80 +
        // 240 = 320px.
        return ScreenUtil.getStatusBarHeight() + (int) (ScreenUtil.getRawScreenHeight() * 0.12f);
    }

    /**
     * 接听按钮一行距底部：屏幕高度的 10%
     */
    public int getBottomMargin()
    {
        return (int) (ScreenUtil.getRawScreenHeight() * 0.1f);
    }
}
