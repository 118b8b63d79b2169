/*
 * Connects WelfareDailyDrinkView to its layout: it finds the four views by id in source, assigns
 * them to the view's fields, sends debounced button clicks to onDrinkClick and checkbox changes to
 * onRemindCheckedChanged. It keeps the button and checkbox views so unbind can detach their
 * listeners, then clears the target's fields. unbind works once; a second call throws
 * IllegalStateException because target is already null.
 */
package com.elrebex.callshow.ui.view;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class WelfareDailyDrinkView_ViewBinding implements Unbinder
{
    private WelfareDailyDrinkView target;

    private View drinkBtnView;

    private View remindCheckBoxView;

    @UiThread
    public WelfareDailyDrinkView_ViewBinding(final WelfareDailyDrinkView target, View source)
    {
        this.target = target;

        View view;
        // Each description string names the field and method in the error ButterKnife raises when
        // a required view is missing or has the wrong type.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_coin_list, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_welfare_take_water, "field 'mDrinkBtn' and method 'onDrinkClick'");
        target.mDrinkBtn = Utils.castView(view, R.id.btn_welfare_take_water, "field 'mDrinkBtn'", Button.class);
        drinkBtnView = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so onDrinkClick does not run
        // several times from one quick burst.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onDrinkClick();
            }
        });
        target.mDescTxtView = Utils.findRequiredViewAsType(source, R.id.tv_welfare_desc, "field 'mDescTxtView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cb_drink_reminder, "field 'mRemindCheckBox' and method 'onRemindCheckedChanged'");
        target.mRemindCheckBox = Utils.castView(view, R.id.cb_drink_reminder, "field 'mRemindCheckBox'", CheckBox.class);
        remindCheckBoxView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Runs for every checked change, including programmatic ones from
                // setRemindChecked.
                target.onRemindCheckedChanged(buttonView, isChecked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        WelfareDailyDrinkView target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mDrinkBtn = null;
        target.mDescTxtView = null;
        target.mRemindCheckBox = null;

        // Detaching the listeners stops the views from calling back into the released target.
        drinkBtnView.setOnClickListener(null);
        drinkBtnView = null;
        ((CompoundButton) remindCheckBoxView).setOnCheckedChangeListener(null);
        remindCheckBoxView = null;
    }
}
