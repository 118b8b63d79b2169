/*
 * Connects WelfareInviteView to its layout by filling the banner and button fields and sending
 * debounced button clicks to onInviteClick. unbind nulls both fields, removes the click listener
 * and clears the target, so calling it twice throws.
 */
package com.elrebex.callshow.ui.view;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;
import com.superluo.textbannerlibrary.TextBannerView;

public class WelfareInviteView_ViewBinding implements Unbinder
{
    private WelfareInviteView target;

    /**
     * Held so unbind can detach the listener after the field is nulled.
     */
    private View mInviteView;

    @UiThread
    public WelfareInviteView_ViewBinding(WelfareInviteView target, View source)
    {
        this.target = target;
        target.mTxtViewBanner = Utils.findRequiredViewAsType(source, R.id.txv_banner, "field 'mTxtViewBanner'", TextBannerView.class);

        // The button is found once and used for both the field and the click wiring.
        View view = Utils.findRequiredView(source, R.id.btn_invite, "field 'mInviteBtn' and method 'onInviteClick'");
        target.mInviteBtn = Utils.castView(view, R.id.btn_invite, "field 'mInviteBtn'", Button.class);
        mInviteView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onInviteClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        WelfareInviteView target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTxtViewBanner = null;
        target.mInviteBtn = null;

        mInviteView.setOnClickListener(null);
        mInviteView = null;
    }
}
