/*
 * Shows a guide overlay that highlights a fixed-size rounded rectangle at a target view's window
 * position and draws a hint bitmap up and to the right of it. setOperatingView waits for the
 * target via view.post, then fills the inherited highlight path and operate rectangle and asks for
 * a redraw. onDraw lets the base class dim the screen and cut out the highlight, then paints the
 * bitmap on top, so the bitmap is never erased by the cut-out.
 */
package com.elrebex.callshow.ui.noviceguide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.view.View;

import com.elrebex.callshow.R;
import com.elrebex.callshow.util.ScreenUtil;

public class LookupCallShowGuideView extends NoviceGuideView
{
    private Bitmap mLookupBitmap = null;
    private int mLookupBitmapLeft = 0;
    private int mLookupBitmapTop = 0;

    public LookupCallShowGuideView(Context context)
    {
        super(context);
    }

    @Override
    protected void initView()
    {
        super.initView();
    }

    @Override
    public void setOperatingView(View view)
    {
        if (view == null)
        {
            return;
        }

        // Clears any earlier highlight so the next posted run adds just the new rounded rectangle
        // to an empty path.
        mHighlightPath.reset();
        view.post(new Runnable()
        {
            @Override
            public void run()
            {
                int[] location = new int[2];
                view.getLocationInWindow(location);
                int left = location[0];
                // 有阴影的视频布局
                int top = location[1] + ScreenUtil.dp2px(2);
                // The hole has a fixed size of 162 x 284 dp and is shifted 2 dp below the view's
                // top, whatever the target's measured size is.
                int width = ScreenUtil.dp2px(162);
                int height = ScreenUtil.dp2px(284);
                int radius = ScreenUtil.dp2px(4);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    mHighlightPath.addRoundRect(left, top, left + width, top + height, radius, radius, Path.Direction.CCW);
                }

                // The bitmap is decoded on the first call only and reused by later calls.
                if (mLookupBitmap == null)
                {
                    mLookupBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_lookup);
                }
                // The hint bitmap's top-left corner sits 110 dp right of the highlight's left edge
                // and 70 dp above its top.
                mLookupBitmapLeft = left + ScreenUtil.dp2px(110);
                mLookupBitmapTop = top - ScreenUtil.dp2px(70);

                // The tap area matches the highlight, so a tap inside the hole reports
                // inOperateArea as true.
                mOperateRect.set(left, top, left + width, top + height);
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (mLookupBitmap != null)
        {
            canvas.drawBitmap(mLookupBitmap, mLookupBitmapLeft, mLookupBitmapTop, null);
        }
    }
}
