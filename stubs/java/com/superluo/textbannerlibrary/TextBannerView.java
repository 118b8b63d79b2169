/*
 * Stand-in for superluo's TextBannerView (com.superluo.textbannerlibrary), which can't be had here.
 * A small working replacement with only the members the app calls: setDatas shows the first text,
 * startViewAnimator moves to the next text every few seconds, stopViewAnimator stops that.
 */
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Texts swap with no animation and the attrs go only to FrameLayout, whereas the library animates
 * each change and reads its own XML attributes, such as interval and text colour.
 */
public class TextBannerView extends FrameLayout
{
    private static final long INTERVAL_MILLIS = 3000;

    private final TextView mTextView;
    private final List<String> mDatas = new ArrayList<>();
    private int mPosition = 0;
    private boolean mIsStarted = false;

    private final Runnable mFlipRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (!mIsStarted || mDatas.isEmpty())
            {
                return;
            }
            mPosition = (mPosition + 1) % mDatas.size();
            mTextView.setText(mDatas.get(mPosition));
            postDelayed(this, INTERVAL_MILLIS);
        }
    };

    public TextBannerView(Context context)
    {
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mTextView = new TextView(context);
        mTextView.setSingleLine(true);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDatas(List<String> datas)
    {
        mDatas.clear();
        if (datas != null)
        {
            mDatas.addAll(datas);
        }
        mPosition = 0;
        mTextView.setText(mDatas.isEmpty() ? "" : mDatas.get(0));
    }

    public void startViewAnimator()
    {
        if (mIsStarted)
        {
            return;
        }
        mIsStarted = true;
        postDelayed(mFlipRunnable, INTERVAL_MILLIS);
    }

    public void stopViewAnimator()
    {
        mIsStarted = false;
        removeCallbacks(mFlipRunnable);
    }
}
