/*
 * Lays out every adapter item in rows from left to right, starting a new row when the next item
 * would pass the right padding edge. With autoMeasure the RecyclerView measures to fit all rows
 * and does not scroll. Without it, mVerticalOffset shifts the children, and scrollVerticallyBy
 * keeps that offset between 0 and the content height minus the view height.
 */
package com.elrebex.callshow.ui.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 流式布局：item从左到右排列，一行放不下时换到下一行。
 * autoMeasure 为 true 时 RecyclerView 的高度随行数变化（可放在 ScrollView 中），
 * 为 false 时在自身高度内竖直滚动。
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {
    private final boolean mAutoMeasure;
    // 竖直滚动的偏移量
    private int mVerticalOffset = 0;
    // 全部内容的高度
    private int mTotalHeight = 0;

    public FlowLayoutManager(Context context, boolean autoMeasure) {
        mAutoMeasure = autoMeasure;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return mAutoMeasure;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every view is scrapped and every item is bound again on each pass, with no recycling of
        // off-screen rows, so the cost grows with the item count.
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0) {
            mVerticalOffset = 0;
            mTotalHeight = 0;
            return;
        }

        int lineLeft = getPaddingLeft();
        int lineRight = getWidth() - getPaddingRight();
        int left = lineLeft;
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int width = getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;

            // 放不下时换行，一行的第一个item不换行
            if (left + width > lineRight && left > lineLeft) {
                left = lineLeft;
                top += lineHeight;
                lineHeight = 0;
            }

            // Subtracting the offset keeps the current scroll position through a relayout.
            layoutDecoratedWithMargins(child, left, top - mVerticalOffset, left + width, top + height - mVerticalOffset);
            left += width;
            lineHeight = Math.max(lineHeight, height);
        }
        mTotalHeight = top + lineHeight + getPaddingBottom();

        // 内容变少后偏移量不超过可滚动的范围
        int maxOffset = Math.max(0, mTotalHeight - getHeight());
        if (!mAutoMeasure && mVerticalOffset > maxOffset) {
            // When the content has shrunk, the children are moved down by the excess and the
            // offset is clamped to the new maximum.
            offsetChildrenVertical(mVerticalOffset - maxOffset);
            mVerticalOffset = maxOffset;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return !mAutoMeasure;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, mTotalHeight - getHeight());
        // Example: a content height of 1000 in a view of 400 gives a maximum of 600; at offset 550
        // a dy of 100 scrolls only 50, and at offset 0 a dy of -30 scrolls 0.
        int scrolled = Math.max(-mVerticalOffset, Math.min(dy, maxOffset - mVerticalOffset));
        mVerticalOffset += scrolled;
        offsetChildrenVertical(-scrolled);
        return scrolled;
    }
}
