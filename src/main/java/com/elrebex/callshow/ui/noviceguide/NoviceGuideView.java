/*
 * Dims the whole view, cuts a highlight shape out of the dimmed layer, and reports short taps to a
 * listener. Subclasses fill mHighlightPath and mOperateRect in setOperatingView. onDraw paints the
 * dim layer and erases the path with DST_OUT. onTouch consumes every event and, on a quick
 * release, tells the listener whether the press began inside mOperateRect.
 */
package com.elrebex.callshow.ui.noviceguide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class NoviceGuideView extends RelativeLayout implements View.OnTouchListener
{
    protected Paint mPaint;
    protected PorterDuffXfermode mDuffXfermode;
    protected RectF mRectF;
    protected RectF mOperateRect = null;
    protected Path mHighlightPath;
    /**
     * Records the time and raw position of the last ACTION_DOWN, which ACTION_UP reads.
     */
    private long mTouchTime = 0;
    private int mTouchX;
    private int mTouchY;
    protected OnGuideViewListener mListener;

    public NoviceGuideView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public NoviceGuideView(Context context)
    {
        this(context, null);
    }

    /**
     * Creates the paint, path and rectangles before initView, so that overrides of initView can
     * use them. initView runs inside the base constructor, before any subclass field initializers,
     * so overrides must not rely on subclass fields.
     */
    private void init()
    {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#CC000000"));
        mDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

        mHighlightPath = new Path();
        mRectF = new RectF();
        mOperateRect = new RectF();

        // A ViewGroup skips onDraw by default, and this call re-enables it for the dim layer.
        setWillNotDraw(false);
        initView();
    }

    protected void initView()
    {
        setOnTouchListener(this);
    }

    public void setGuideViewListener(OnGuideViewListener listener)
    {
        mListener = listener;
    }

    /**
     * Does nothing in the base class, so a plain NoviceGuideView dims the screen with no hole and
     * its operate rectangle stays empty.
     */
    public void setOperatingView(View view)
    {

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Covers the full view bounds with the dim colour on every frame.
        mRectF.set(0, 0, getWidth(), getHeight());
        canvas.drawRect(mRectF, mPaint);

        if (!mHighlightPath.isEmpty())
        {
            // 绘制高亮布局
            mPaint.setXfermode(mDuffXfermode);
            // DST_OUT removes the already drawn dim pixels wherever the path is painted. The mode
            // is reset right after, so the next frame's full-view rectangle draws normally.
            canvas.drawPath(mHighlightPath, mPaint);
            mPaint.setXfermode(null);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            mTouchTime = System.currentTimeMillis();
            mTouchX = (int) event.getRawX();
            mTouchY = (int) event.getRawY();
        }
        else if (MotionEvent.ACTION_UP == event.getAction())
        {
            // Only taps shorter than 500 ms count. For example, a press at 1000 ms released at
            // 1400 ms is reported, while a 600 ms hold is ignored. Only the press point is tested,
            // not the release point.
            if ((System.currentTimeMillis() - mTouchTime) < 500)
            {
                boolean inOperateArea = mOperateRect.contains(mTouchX, mTouchY);
                if (mListener != null)
                {
                    mListener.onGuideViewClick(inOperateArea);
                }
            }
        }
        // Returning true consumes every touch, so nothing beneath the overlay receives it.
        return true;
    }

    // 点击事件消费者
    public interface OnGuideViewListener
    {
        /**
         * inOperateArea is true when the press point lay inside mOperateRect.
         */
        void onGuideViewClick(boolean inOperateArea);
    }
}
