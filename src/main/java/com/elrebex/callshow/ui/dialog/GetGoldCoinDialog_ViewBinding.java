/*
 * Fills GetGoldCoinDialog's annotated view fields and hooks its two click methods up to views
 * found in the given source view. ButterKnife.bind in the dialog locates this class by name. Each
 * required view is looked up by id and cast, and a missing or wrongly typed view fails with a
 * message naming the field or method. unbind undoes all of it once, and a second call throws.
 */
package com.elrebex.callshow.ui.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class GetGoldCoinDialog_ViewBinding implements Unbinder
{
    private GetGoldCoinDialog target;

    private View receiveView;
    private View closeContentView;

    @UiThread
    public GetGoldCoinDialog_ViewBinding(final GetGoldCoinDialog target, View source)
    {
        this.target = target;

        View view;
        // Each lookup throws if the id is absent or the view is not the expected type, so the
        // layout must hold every one of these ids.
        target.mRinglightImgView = Utils.findRequiredViewAsType(source, R.id.iv_ringlight, "field 'mRinglightImgView'", ImageView.class);
        target.mAvailableCoinTxtView = Utils.findRequiredViewAsType(source, R.id.tv_available_coin_count, "field 'mAvailableCoinTxtView'", TextView.class);
        target.mTotalCoinTxtView = Utils.findRequiredViewAsType(source, R.id.tv_total_coin_count, "field 'mTotalCoinTxtView'", TextView.class);
        target.mTransformCoinTxtView = Utils.findRequiredViewAsType(source, R.id.tv_transform_coin, "field 'mTransformCoinTxtView'", TextView.class);
        target.mBannerContainerLayout = Utils.findRequiredViewAsType(source, R.id.framelayout_banner_container, "field 'mBannerContainerLayout'", FrameLayout.class);
        // A single lookup serves both the mCloseContentLayout field and the onCloseClick listener,
        // which is why the description names both.
        view = Utils.findRequiredView(source, R.id.constraintlayout_close_content, "field 'mCloseContentLayout' and method 'onCloseClick'");
        target.mCloseContentLayout = Utils.castView(view, R.id.constraintlayout_close_content, "field 'mCloseContentLayout'", ConstraintLayout.class);
        // Kept here so unbind can detach the listener after the dialog's field has been cleared.
        closeContentView = view;
        // The debouncing listener drops a click that comes too soon after another one.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onCloseClick();
            }
        });
        target.mCloseIconImgView = Utils.findRequiredViewAsType(source, R.id.iv_close_icon, "field 'mCloseIconImgView'", ImageView.class);
        target.mCloseCountDownTxtView = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'mCloseCountDownTxtView'", TextView.class);
        // The receive button has no field in the dialog, only a click method, so it is found
        // untyped and kept only here.
        view = Utils.findRequiredView(source, R.id.btn_receive, "method 'onReceiveDoubleClick'");
        receiveView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onReceiveDoubleClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        // target is read into a local and the field cleared first, so a repeat call fails at once.
        GetGoldCoinDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRinglightImgView = null;
        target.mAvailableCoinTxtView = null;
        target.mTotalCoinTxtView = null;
        target.mTransformCoinTxtView = null;
        target.mBannerContainerLayout = null;
        target.mCloseContentLayout = null;
        target.mCloseIconImgView = null;
        target.mCloseCountDownTxtView = null;

        // Removing the listeners stops the views from holding the dialog through the anonymous
        // listeners, which capture target.
        closeContentView.setOnClickListener(null);
        closeContentView = null;
        receiveView.setOnClickListener(null);
        receiveView = null;
    }
}
