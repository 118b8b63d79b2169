/*
 * A FrameLayout that wraps the background it was created with in an AlphaAreaDrawable and lets
 * callers hand that drawable a Path. The wrapping happens once at construction, and
 * setAlphaAreaPath forwards each usable path and asks the drawable to redraw.
 */
package com.elrebex.callshow.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class InnerAlphaView extends FrameLayout
{
    private AlphaAreaDrawable mAlphaDrawable = null;

    public InnerAlphaView(@NonNull Context context)
    {
        this(context, null);
    }

    public InnerAlphaView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public InnerAlphaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        setupAlphaDrawable();
    }

    /**
     * Runs at the end of every constructor chain, after super has applied any XML background, so
     * that background is what gets wrapped. A later setBackground call would replace the wrapper
     * on screen.
     */
    @SuppressLint("NewApi")
    private void setupAlphaDrawable()
    {
        mAlphaDrawable = new AlphaAreaDrawable(getBackground());
        setBackground(mAlphaDrawable);
    }

    public void setAlphaAreaPath(Path path)
    {
        // Null or empty paths return early and leave the drawable untouched.
        if(path == null || path.isEmpty())
        {
            return;
        }

        mAlphaDrawable.setAlphaPath(path);
        mAlphaDrawable.invalidateSelf();
    }
}
