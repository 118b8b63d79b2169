/*
 * Shows a full-screen popup that hosts one guide view chosen by type. The target view is passed
 * through to that guide. Any short tap on the guide dismisses the popup, and only taps inside the
 * highlighted area are forwarded to the OnNoviceGuideListener.
 */
package com.elrebex.callshow.ui.noviceguide;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class NoviceGuideWindow extends PopupWindow implements NoviceGuideView.OnGuideViewListener
{
    /**
     * These type values pick the guide subclass. Any other value falls back to a plain
     * NoviceGuideView, which dims the screen without a highlight.
     */
    public static final int TYPE_SET_CALLSHOW = 0;
    public static final int TYPE_LOOKUP_CALLSHOW = 1;

    private NoviceGuideView mNoviceGuideView;
    private OnNoviceGuideListener mListener;
    private int mType;
    protected Context mContext;

    public NoviceGuideWindow(Context context, int type)
    {
        super(context);
        mListener = null;
        mContext = context;
        // mType must be set before init, because initContentView switches on it.
        mType = type;
        init();
    }

    public void setGuideListener(OnNoviceGuideListener listener)
    {
        mListener = listener;
    }

    private void init()
    {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mNoviceGuideView = initContentView();
        mNoviceGuideView.setGuideViewListener(this);
        setContentView(mNoviceGuideView);
        // The popup is made focusable so that it receives key input while shown.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // Turning clipping off lets the popup window extend beyond the screen bounds.
        setClippingEnabled(false);
    }

    private NoviceGuideView initContentView()
    {
        NoviceGuideView noviceGuideView;
        switch (mType)
        {
            case TYPE_LOOKUP_CALLSHOW:
                noviceGuideView = new LookupCallShowGuideView(mContext);
                break;
            case TYPE_SET_CALLSHOW:
                noviceGuideView = new SetCallShowGuideView(mContext);
                break;
            default:
                noviceGuideView = new NoviceGuideView(mContext);
                break;
        }

        return noviceGuideView;
    }

    /**
     * Passes the target straight to the guide, which measures it later in a posted runnable.
     */
    public void setOperatingView(View view)
    {
        mNoviceGuideView.setOperatingView(view);
    }

    @Override
    public void onGuideViewClick(boolean inOperateArea)
    {
        // The popup dismisses on any reported tap, whether inside the highlight or not. The
        // listener runs only when the tap fell inside the highlight and a listener is set.
        dismiss();
        if (inOperateArea && mListener != null)
        {
            mListener.onGuideClick();
        }
    }

    // 点击事件消费者
    public interface OnNoviceGuideListener
    {
        void onGuideClick();
    }
}
