/*
 * Connects WelfareDailySportView to its layout by filling six view fields from the source view. It
 * routes the open-envelope button's clicks and the remind checkbox's changes to the view's handler
 * methods. unbind reverses this by nulling the fields, detaching both listeners and clearing the
 * stored target, so a second unbind throws.
 */
package com.elrebex.callshow.ui.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class WelfareDailySportView_ViewBinding implements Unbinder
{
    private WelfareDailySportView target;

    /**
     * The two wired views are kept here because unbind must remove their listeners after the
     * target's fields are already null.
     */
    private View mOpenEnvelopeView;
    private View mRemindCheckView;

    @UiThread
    public WelfareDailySportView_ViewBinding(WelfareDailySportView target, View source)
    {
        this.target = target;

        target.mContentScrollView = Utils.findRequiredViewAsType(source, R.id.sv_content, "field 'mContentScrollView'", HorizontalScrollView.class);
        target.mStepNumberProgressBar = Utils.findRequiredViewAsType(source, R.id.npb_step_number, "field 'mStepNumberProgressBar'", ProgressBar.class);
        target.mStepContentLayout = Utils.findRequiredViewAsType(source, R.id.ll_step_content, "field 'mStepContentLayout'", LinearLayout.class);
        // One required lookup serves both the field and the click handler; castView then checks
        // that the view is a Button.
        View view = Utils.findRequiredView(source, R.id.btn_open_envelope, "field 'mOpenEnvelopeBtn' and method 'onOpenEnvelopeClick'");
        target.mOpenEnvelopeBtn = Utils.castView(view, R.id.btn_open_envelope, "field 'mOpenEnvelopeBtn'", Button.class);
        mOpenEnvelopeView = view;
        // The debouncing listener drops rapid repeat clicks before calling onOpenEnvelopeClick.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onOpenEnvelopeClick();
            }
        });
        target.mCurrentStepTxtView = Utils.findRequiredViewAsType(source, R.id.txv_current_step, "field 'mCurrentStepTxtView'", TextView.class);
        // The checkbox listener passes every change straight through, including changes made by
        // setChecked in code.
        view = Utils.findRequiredView(source, R.id.cb_remind, "field 'mRemindCheckBox' and method 'onRemindCheckedChanged'");
        target.mRemindCheckBox = Utils.castView(view, R.id.cb_remind, "field 'mRemindCheckBox'", CheckBox.class);
        mRemindCheckView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                target.onRemindCheckedChanged(buttonView, isChecked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        WelfareDailySportView target = this.target;
        if(target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing the target first makes a repeated unbind throw above instead of touching views
        // that are already detached.
        this.target = null;

        target.mContentScrollView = null;
        target.mStepNumberProgressBar = null;
        target.mStepContentLayout = null;
        target.mOpenEnvelopeBtn = null;
        target.mCurrentStepTxtView = null;
        target.mRemindCheckBox = null;

        mOpenEnvelopeView.setOnClickListener(null);
        mOpenEnvelopeView = null;
        ((CompoundButton) mRemindCheckView).setOnCheckedChangeListener(null);
        mRemindCheckView = null;
    }
}
