/*
 * Binds the five child views of one sport step cell to that cell's fields and releases them again.
 * The constructor fills the fields from the inflated source view. unbind nulls them and the stored
 * target, so a second unbind throws.
 */
package com.elrebex.callshow.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class WelfareDailySportView$SportStepView_ViewBinding implements Unbinder
{
    private WelfareDailySportView.SportStepView target;

    @UiThread
    public WelfareDailySportView$SportStepView_ViewBinding(WelfareDailySportView.SportStepView target, View source)
    {
        this.target = target;

        // Each lookup is required, so a layout missing any of these ids fails here instead of
        // leaving a field null; the string names the field in that failure.
        target.mStepNumberTxtView = Utils.findRequiredViewAsType(source, R.id.txv_step_number, "field 'mStepNumberTxtView'", TextView.class);
        target.mEnvelopIconImgView = Utils.findRequiredViewAsType(source, R.id.imgv_envelop_icon, "field 'mEnvelopIconImgView'", ImageView.class);
        target.mShowCoinTxtView = Utils.findRequiredViewAsType(source, R.id.txv_show_coin, "field 'mShowCoinTxtView'", TextView.class);
        target.mIncomeCoinTxtView = Utils.findRequiredViewAsType(source, R.id.txv_income_coin, "field 'mIncomeCoinTxtView'", TextView.class);
        target.mEnvelopOpenedTxtView = Utils.findRequiredViewAsType(source, R.id.txv_envelop_opened, "field 'mEnvelopOpenedTxtView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        WelfareDailySportView.SportStepView target = this.target;
        if(target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Clearing the target first is what makes a repeated unbind reach the exception above.
        this.target = null;

        target.mStepNumberTxtView = null;
        target.mEnvelopIconImgView = null;
        target.mShowCoinTxtView = null;
        target.mIncomeCoinTxtView = null;
        target.mEnvelopOpenedTxtView = null;
    }
}
