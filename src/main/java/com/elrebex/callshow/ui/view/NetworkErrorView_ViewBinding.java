/*
 * Connects the refresh button in NetworkErrorView's layout to its onRefreshClick method and
 * removes that click listener on unbind.
 */
package com.elrebex.callshow.ui.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class NetworkErrorView_ViewBinding implements Unbinder
{
    private NetworkErrorView target;

    /**
     * Kept so unbind can detach the click listener from the same button.
     */
    private View refreshView;

    public NetworkErrorView_ViewBinding(NetworkErrorView target)
    {
        this(target, target);
    }

    public NetworkErrorView_ViewBinding(final NetworkErrorView target, View source)
    {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btn_network_error_refresh, "method 'onRefreshClick'");
        refreshView = view;
        // The debouncing listener filters rapid repeated clicks, so a quick double tap triggers
        // one refresh.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onRefreshClick();
            }
        });
    }

    @Override
    public void unbind()
    {
        // A second unbind throws, since target is cleared by the first.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        refreshView.setOnClickListener(null);
        refreshView = null;
    }
}
