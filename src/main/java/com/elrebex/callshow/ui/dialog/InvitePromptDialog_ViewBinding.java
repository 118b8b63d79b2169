/*
 * Connects the prompt dialog's known button to onKnownClick through a debouncing listener. unbind
 * removes that listener once and throws if it is called again.
 */
package com.elrebex.callshow.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class InvitePromptDialog_ViewBinding implements Unbinder
{
    private InvitePromptDialog target;

    private View knownView;

    @UiThread
    public InvitePromptDialog_ViewBinding(final InvitePromptDialog sourceTarget, View source)
    {
        target = sourceTarget;

        // Throws if the layout has no btn_known view.
        View view = Utils.findRequiredView(source, R.id.btn_known, "method 'onKnownClick'");
        knownView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                // Uses the captured parameter, not the target field, so clearing the field has no
                // effect on an attached listener. unbind detaches the listener instead.
                sourceTarget.onKnownClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        knownView.setOnClickListener(null);
        knownView = null;
    }
}
