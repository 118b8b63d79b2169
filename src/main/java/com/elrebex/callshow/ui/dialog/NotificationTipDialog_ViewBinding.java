/*
 * Hooks NotificationTipDialog's two click handlers up through debouncing listeners: the not-allow
 * text calls onCloseClick and the open-permission text calls onOpenPermissionClick. No fields on
 * the dialog are assigned, so the two views kept here are the only state besides target. unbind
 * detaches both listeners and refuses to run twice.
 */
package com.elrebex.callshow.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class NotificationTipDialog_ViewBinding implements Unbinder
{
    private NotificationTipDialog target;

    private View closeView;
    private View openPermissionView;

    @UiThread
    public NotificationTipDialog_ViewBinding(final NotificationTipDialog target, View source)
    {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, so the dialog's layout must contain both
        // tv_not_allow and tv_open_permission.
        view = Utils.findRequiredView(source, R.id.tv_not_allow, "method 'onCloseClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                // Calls through the final constructor parameter, which the anonymous listener
                // captures until unbind removes it.
                target.onCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_open_permission, "method 'onOpenPermissionClick'");
        openPermissionView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onOpenPermissionClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        // target is cleared before the views, so a second unbind throws IllegalStateException
        // instead of touching the already nulled view fields.
        NotificationTipDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        closeView.setOnClickListener(null);
        closeView = null;
        openPermissionView.setOnClickListener(null);
        openPermissionView = null;
    }
}
