/*
 * Full-size tip overlay inflated from view_setting_click_tips. Its content is moved down by
 * resizing a top spacer view. setMarginTop takes a y position in pixels and subtracts 50dp and the
 * status bar height from it to get the spacer's height.
 */
package com.elrebex.callshow.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrebex.callshow.R;
import com.elrebex.callshow.util.ScreenUtil;

public class SettingClickTipsView extends RelativeLayout {

    private View mAlert_tips_top;
    private ImageView mAlert_tips;

    public SettingClickTipsView(Context context) {
        super(context);
        initView();
    }

    public SettingClickTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SettingClickTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The layout is inflated without a parent and added with MATCH_PARENT params, so it fills
        // this view whatever its own root attributes say.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View inflate = View.inflate(getContext(), R.layout.view_setting_click_tips, null);
        addView(inflate, params);
        mAlert_tips_top = inflate.findViewById(R.id.alert_tips_top);
        mAlert_tips = inflate.findViewById(R.id.alert_tips);
    }

    public void setMarginTop(int top) {
        ViewGroup.LayoutParams layoutParams = mAlert_tips_top.getLayoutParams();
        // Example: a top of 600 px, with dp2px(50) giving 150 px and a 72 px status bar, makes the
        // spacer 378 px tall.
        layoutParams.height = top - ScreenUtil.dp2px(50) - getStatusBarHeight();//上升50
        mAlert_tips_top.setLayoutParams(layoutParams);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when
     * the name is not found, and then 0 is returned.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
