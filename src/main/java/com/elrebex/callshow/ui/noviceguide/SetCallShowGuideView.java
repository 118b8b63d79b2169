/*
 * Shows a guide overlay that highlights a target view at its own measured size with 19 dp rounded
 * corners, and draws a hint bitmap above and to the left of it. setOperatingView measures the
 * target in a posted runnable, fills the inherited highlight path and tap rectangle, then redraws.
 * onDraw draws the bitmap after the base class's dim layer and cut-out.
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

public class SetCallShowGuideView extends NoviceGuideView
{
    private Bitmap mSetBitmap = null;
    private int mSetBitmapLeft = 0;
    private int mSetBitmapTop = 0;

    public SetCallShowGuideView(Context context)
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

        // Clearing the path first means the posted run leaves one rounded rectangle in it.
        mHighlightPath.reset();
        view.post(new Runnable()
        {
            @Override
            public void run()
            {
                int[] location = new int[2];
                view.getLocationInWindow(location);
                int left = location[0];
                int top = location[1];
                // The size is read after layout, inside the posted runnable. For example, a 100 x
                // 40 px view at (500, 1200) gives a hole and tap area from (500, 1200) to (600,
                // 1240).
                int width = view.getWidth();
                int height = view.getHeight();
                int radius = ScreenUtil.dp2px(19);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    mHighlightPath.addRoundRect(left, top, left + width, top + height, radius, radius, Path.Direction.CCW);
                }

                // The bitmap is decoded once and reused on later calls.
                if (mSetBitmap == null)
                {
                    mSetBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_guide_set);
                }
                // The bitmap's top-left corner sits 149 dp left of the target and 112 dp above it.
                mSetBitmapLeft = left - ScreenUtil.dp2px(149);
                mSetBitmapTop = top - ScreenUtil.dp2px(112);

                mOperateRect.set(left, top, left + width, top + height);
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The base class draws first, so the bitmap lands on top of the dim layer and stays
        // visible.
        super.onDraw(canvas);
        if (mSetBitmap != null)
        {
            canvas.drawBitmap(mSetBitmap, mSetBitmapLeft, mSetBitmapTop, null);
        }
    }
}
