/*
 * Wires the close, continue and discard views of an UndoTemplateEditPrompt layout to the matching
 * click methods with debounced listeners, and keeps each view so unbind can take its listener off.
 * Every id is required, so a layout missing one fails during construction. Unbind clears the
 * target first and throws if called again.
 */
package com.elrebex.callshow.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class UndoTemplateEditPrompt_ViewBinding implements Unbinder {
    private UndoTemplateEditPrompt target;

    private View closeView;

    private View continueView;

    private View discardView;

    @UiThread
    public UndoTemplateEditPrompt_ViewBinding(final UndoTemplateEditPrompt target, View source) {
        this.target = target;

        View view;
        // Each lookup reuses the local view variable, so the field assignment right after it is
        // what keeps the reference for unbind.
        view = Utils.findRequiredView(source, R.id.close_txt_view, "method 'onCloseClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.continue_btn, "method 'onContinueClick'");
        continueView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onContinueClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.discard_txt_view, "method 'onDiscardClick'");
        discardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDiscardClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing target first makes a second unbind throw before it touches the already-nulled
        // views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        closeView.setOnClickListener(null);
        closeView = null;
        continueView.setOnClickListener(null);
        continueView = null;
        discardView.setOnClickListener(null);
        discardView = null;
    }
}
