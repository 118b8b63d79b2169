/*
 * Shows a network error screen inflated from a layout whose refresh button, wired up through
 * ButterKnife, forwards clicks to an optional OnNetworkRefreshListener.
 */
package com.elrebex.callshow.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;

public class NetworkErrorView extends FrameLayout
{
    public interface OnNetworkRefreshListener
    {
        public abstract void onRefreshNetwork();
    }

    private OnNetworkRefreshListener mListener = null;

    /**
     * Called for refresh-button clicks; with no listener set, the click does nothing.
     */
    @OnClick(R.id.btn_network_error_refresh)
    public void onRefreshClick()
    {
        if(mListener != null)
        {
            mListener.onRefreshNetwork();
        }
    }

    /**
     * Null is ignored, so a listener once set cannot be cleared.
     */
    public void setListener(OnNetworkRefreshListener listener)
    {
        if(listener != null)
        {
            mListener = listener;
        }
    }

    public NetworkErrorView(Context context)
    {
        this(context, null);
    }

    public NetworkErrorView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public NetworkErrorView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        mListener = null;

        LayoutInflater.from(context).inflate(R.layout.view_network_error, this);
        // Binding runs after inflation, since it looks up the refresh button among the inflated
        // children.
        ButterKnife.bind(this);
    }
}
