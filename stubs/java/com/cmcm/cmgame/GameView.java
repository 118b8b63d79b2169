/*
 * Stand-in for the CmGame SDK's GameView (com.cmcm.cmgame), a game host that can't be had here.
 * A plain view: inflate(Activity) shows its empty state, a line saying there are no games.
 */
package com.cmcm.cmgame;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class GameView extends FrameLayout
{
    public static final String EMPTY_TEXT = "暂无游戏";

    public GameView(Context context)
    {
        this(context, null);
    }

    public GameView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * 显示游戏列表；没有游戏服务时显示空状态
     */
    public void inflate(Activity activity)
    {
        removeAllViews();
        TextView emptyView = new TextView(activity);
        emptyView.setText(EMPTY_TEXT);
        emptyView.setGravity(Gravity.CENTER);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
