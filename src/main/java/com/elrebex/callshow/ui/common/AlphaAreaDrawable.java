/*
 * Draws a dimming layer over its whole bounds, either the given background drawable or a fixed
 * translucent black, except inside the path set by setAlphaPath, which is left see-through. The
 * path is read in the drawable's own coordinates on every draw.
 */
package com.elrebex.callshow.ui.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

/**
 * 蒙层背景：在整个区域绘制原背景（没有背景时为半透明黑色），只留出 alphaPath 围成的区域透明。
 */
public class AlphaAreaDrawable extends Drawable
{
    private Drawable mBackground = null;
    private Path mAlphaPath = null;

    public AlphaAreaDrawable(Drawable background)
    {
        mBackground = background;
    }

    public void setAlphaPath(Path path)
    {
        mAlphaPath = path;
    }

    @Override
    protected void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);
        if (mBackground != null)
        {
            mBackground.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        // save and restore keep the DIFFERENCE clip from affecting anything drawn on the canvas
        // after this drawable.
        canvas.save();
        if (mAlphaPath != null)
        {
            canvas.clipPath(mAlphaPath, Region.Op.DIFFERENCE);
        }

        if (mBackground != null)
        {
            mBackground.draw(canvas);
        }
        else
        {
            // Alpha 0x99 is 153 of 255, which makes the fallback about 60 percent black.
            canvas.drawColor(Color.argb(0x99, 0, 0, 0));
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha)
    {
        // Only the background receives alpha and the color filter; the fallback black ignores
        // both.
        if (mBackground != null)
        {
            mBackground.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        if (mBackground != null)
        {
            mBackground.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }
}
