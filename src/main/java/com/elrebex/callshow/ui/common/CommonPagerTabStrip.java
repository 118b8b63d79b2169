/*
 * Horizontal row of text tabs kept in step with a ViewPager, with an underline indicator beneath
 * the current tab's text. bindViewPager builds one TextView per adapter page, selects the first
 * and listens for page changes: scrolling moves the indicator and a page selection restyles the
 * tabs and notifies the optional listener. A tapped tab switches the pager, which comes back
 * through that selection callback. Spacing and text color are read only while tabs are built.
 */
package com.elrebex.callshow.ui.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elrebex.callshow.R;
import com.elrebex.callshow.util.ScreenUtil;

/**
 * 通用ViewPager顶部Item界面
 */

public class CommonPagerTabStrip extends LinearLayout implements View.OnClickListener {
    /**
     * Item之间的间隔
     */
    private int mTabSpacing = 0;
    /**
     * 未选中的字体大小,单位sp
     */
    private int mTabTextNormalSize = 0;
    /**
     * 选中的按钮字体大小,单位sp
     */
    private int mTabTextSelectedSize = 0;
    /**
     * 选中的按钮字体颜色
     */
    private ColorStateList mTabTextColors = null;

    /**
     * 底部指示器颜色
     */
    private int mIndicatorLineColor = 0;
    /**
     * 底部指示器左右边界
     */
    private int mIndicatorLineLeft = 0;
    /**
     * Pixel x bounds of the indicator within this strip; -1 in both marks no measured tab, and
     * onDraw skips any empty span.
     */
    private int mIndicatorLineRight = 0;
    /**
     * 底部指示器高度
     */
    private int mIndicatorLineHeight = 0;
    private Paint mPaint = null;
    /**
     * 当前选择Item的位置
     */
    private int mSelectedPosition = -1;

    private OnTabSelectListener mTabSelectListener = null;
    private ViewPager mAttachedViewPager = null;

    public interface OnTabSelectListener {
        void onTabSelected(int position);
    }

    public CommonPagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);

        // LinearLayout skips onDraw when it has no background; this keeps the indicator drawing.
        setWillNotDraw(false);
        this.setOrientation(HORIZONTAL);
        mPaint = new Paint();
        // Default spacing of 10dp, later split as half padding on each side of a tab.
        mTabSpacing = ScreenUtil.dp2px(10);
        mTabTextNormalSize = 13;
        mTabTextSelectedSize = 13;
        mTabTextColors = getResources().getColorStateList(R.color.common_text_color_selector);
        mIndicatorLineColor = getResources().getColor(R.color.viewpager_indicator_text_color_selected);
    }

    public void bindViewPager(final ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }

        mAttachedViewPager = viewPager;
        // Tabs are built first because setSelectTab styles the existing children.
        setTabViews(viewPager);

        // 默认选中第一个Item
        setSelectTab(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page left of the viewport and positionOffset the fraction moved
                // toward the next one.
                updateIndicatorLinePosition(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                setSelectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * The listener is called after the tabs are restyled; set it before bindViewPager to also hear
     * the initial selection of tab 0.
     */
    public void setOnTabClickListener(OnTabSelectListener listener) {
        mTabSelectListener = listener;
    }

    /**
     * 设置Tab之间的间隔
     */
    public void setTabSpacing(int spacing) {
        mTabSpacing = spacing;
    }

    /**
     * 设置字体的大小
     */
    public void setTabTextSize(int normalSize, int selectedSize) {
        mTabTextNormalSize = normalSize;
        mTabTextSelectedSize = selectedSize;
    }

    /**
     * 设置字体的颜色
     */
    public void setTabTextColor(ColorStateList colorStateList) {
        mTabTextColors = colorStateList;
    }

    public void setIndicatorLineColor(int color) {
        mIndicatorLineColor = color;
    }

    public void setIndicatorLineHeight(int height) {
        mIndicatorLineHeight = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setColor(mIndicatorLineColor);
        if (mIndicatorLineLeft < 0 || mIndicatorLineRight <= mIndicatorLineLeft) {
            return;
        }

        // The horizontal span comes from scrolling, the vertical one from the selected tab:
        // mIndicatorLineHeight pixels up from its bottom, which draws nothing while the height is
        // still 0.
        View tab = getChildAt(mSelectedPosition);
        canvas.drawRect(mIndicatorLineLeft, tab.getBottom() - mIndicatorLineHeight, mIndicatorLineRight,
            tab.getBottom(), mPaint);
    }

    @Override
    public void onClick(View v) {
        if (mAttachedViewPager == null) {
            return;
        }

        // The tag holds the tab index set when the tab was built.
        int position = (int) v.getTag();
        // false skips smooth scrolling; the pager's selection callback then restyles the tabs.
        mAttachedViewPager.setCurrentItem(position, false);
    }

    /**
     * 根据适配器创建所有Tab
     */
    private void setTabViews(ViewPager viewPager) {
        PagerAdapter pagerAdapter = viewPager.getAdapter();
        if (pagerAdapter == null) {
            return;
        }

        // Clears earlier tabs so binding again rebuilds from the current adapter.
        removeAllViews();
        // 加入所有Tab
        for (int i = 0, count = pagerAdapter.getCount(); i < count; i++) {
            TextView tabTextView = new TextView(getContext());
            tabTextView.setText(pagerAdapter.getPageTitle(i).toString());
            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabTextNormalSize);
            tabTextView.setTextColor(mTabTextColors);
            tabTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ScreenUtil.dp2px(35)));
            tabTextView.setGravity(Gravity.CENTER);
            // Example: 10dp spacing gives 5dp on each side, so text in neighboring tabs is 10dp
            // apart.
            tabTextView.setPadding(mTabSpacing / 2, 0, mTabSpacing / 2, 0);
            tabTextView.setOnClickListener(this);
            tabTextView.setShadowLayer(1f, ScreenUtil.dp2px(1), ScreenUtil.dp2px(1), Color.parseColor("#cc707070"));
            tabTextView.setTag(i);
            addView(tabTextView);
        }
    }

    private void setSelectTab(int position) {
        // mSelectedPosition starts at -1, so the first call always applies; repeats for the same
        // page do nothing and do not notify the listener.
        if (mSelectedPosition == position) {
            return;
        }

        mSelectedPosition = position;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            TextView tabTextView = (TextView) getChildAt(i);

            // The selected state picks the selected color from the ColorStateList.
            tabTextView.setSelected(i == position);
            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, i == position ? mTabTextSelectedSize : mTabTextNormalSize);
            tabTextView.setTypeface(i == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }

        if (mTabSelectListener != null) {
            mTabSelectListener.onTabSelected(position);
        }
    }

    private void updateIndicatorLinePosition(int position, float positionOffset) {
        if (position >= getChildCount())
            return;
        TextView selectTab = (TextView) getChildAt(position);
        int left, right;
        // Zero width means the tab is not laid out yet; the indicator is then hidden with -1
        // bounds.
        if (selectTab != null && selectTab.getWidth() > 0) {
            left = getIndicatorLineLeft(position);
            right = getIndicatorLineRight(position);

            // Interpolates toward the next tab only mid-scroll and when one exists.
            if (positionOffset > 0 && position < getChildCount() - 1) {
                int nextTabLeft = getIndicatorLineLeft(position + 1);
                int nextTabRight = getIndicatorLineRight(position + 1);
                int offsetLeft = nextTabLeft - left;
                int offsetRight = nextTabRight - right;

                // 前半段只移动右边界，后半段右边界到位后再移动左边界
                if (positionOffset <= 0.5f) {
                    right = (int) (right + offsetRight * positionOffset * 2);
                } else {
                    left = (int) (left + offsetLeft * (positionOffset - 0.5f) * 2);
                    right = right + offsetRight;
                }
            }
            left = Math.max(left, 0);
        } else {
            left = -1;
            right = -1;
        }

        // Invalidates only when the bounds changed, avoiding redraws for identical scroll frames.
        if (left != mIndicatorLineLeft || right != mIndicatorLineRight) {
            mIndicatorLineLeft = left;
            mIndicatorLineRight = right;
            invalidate();
        }
    }

    /**
     * Left edge of the tab's text: the tab's left plus its left padding, or 0 when there is no
     * such child.
     */
    private int getIndicatorLineLeft(int index) {
        TextView tab = (TextView) getChildAt(index);
        if (tab != null) {
            return tab.getLeft() + tab.getPaddingLeft();
        }

        return 0;
    }

    /**
     * Text start plus measured text width, so the indicator underlines the text and not the
     * padding.
     */
    private int getIndicatorLineRight(int index) {
        TextView tab = (TextView) getChildAt(index);
        int textWidth = 0;
        if (tab != null) {
            textWidth = (int) tab.getPaint().measureText(tab.getText().toString());
        }

        return getIndicatorLineLeft(index) + textWidth;
    }
}
