/*
 * Shows a loading screen: a frame animation in an image view plus a message line, both inflated
 * from a layout and bound through ButterKnife. Callers set the message, then pair startAnimation
 * with stopAnimation, and call releaseAnimation when the view is done, so the drawable is dropped
 * and reloaded on the next start.
 */
package com.elrebex.callshow.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.callshow.R;

public class LoadingView extends FrameLayout
{
    @BindView(R.id.imgv_loading_anim)
    ImageView mAnimImgView;

    @BindView(R.id.txt_loading_message)
    TextView mMessageTxtView;

    private AnimationDrawable mAnimationDrawable;

    public LoadingView(Context context)
    {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        mAnimImgView = null;
        mMessageTxtView = null;
        mAnimationDrawable = null;

        // Inflation must come before bind, because binding looks up the image and text views among
        // the children just added.
        LayoutInflater.from(context).inflate(R.layout.view_loading, this);
        ButterKnife.bind(this);
    }

    public void setMessage(CharSequence message)
    {
        if(mMessageTxtView != null)
        {
            // message must not be null, since toString is called on it.
            mMessageTxtView.setText(message.toString());
        }
    }

    public void startAnimation()
    {
        if(mAnimationDrawable == null)
        {
            // Loaded once and reused across start and stop cycles; only releaseAnimation clears
            // it.
            mAnimationDrawable = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.animation_loading);
        }

        mAnimImgView.setImageDrawable(mAnimationDrawable);
        mAnimationDrawable.start();
    }

    public void stopAnimation()
    {
        if(mAnimationDrawable != null)
        {
            mAnimationDrawable.stop();
        }
    }

    public void releaseAnimation()
    {
        mAnimImgView.setImageDrawable(null);
        if(mAnimationDrawable != null)
        {
            mAnimationDrawable.stop();
            mAnimationDrawable = null;
        }
    }
}
