/*
 * Connects two required views in a RedEnvelopeDialog's layout to its onCloseClick and
 * onGetEnvelopeClick methods through debounced click listeners, and keeps both views so unbind can
 * detach them. The constructor runs on the UI thread once the layout exists, and unbind can run
 * only once.
 */
package com.elrebex.callshow.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class RedEnvelopeDialog_ViewBinding implements Unbinder {
    private RedEnvelopeDialog target;

    private View closeView;

    private View getEnvelopeView;

    @UiThread
    public RedEnvelopeDialog_ViewBinding(final RedEnvelopeDialog target, View source) {
        this.target = target;

        View view;
        // Throws if the layout has no view with this id; the quoted text names the target method
        // in that error.
        view = Utils.findRequiredView(source, R.id.close_txt_view, "method 'onCloseClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.get_envelope_btn, "method 'onGetEnvelopeClick'");
        getEnvelopeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onGetEnvelopeClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A non-null target marks the bindings as live, so clearing it first makes any repeat call
        // fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        closeView.setOnClickListener(null);
        closeView = null;
        getEnvelopeView.setOnClickListener(null);
        getEnvelopeView = null;
    }
}
