/*
 * Fills TemplateTextEditDialog's mEditText from the inflated layout and routes debounced taps on
 * the OK view to onOkClick; unbind clears the field and the listener and throws if called a second
 * time.
 */
package com.elrebex.callshow.ui.dialog;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.elrebex.callshow.R;

public class TemplateTextEditDialog_ViewBinding implements Unbinder {
    private TemplateTextEditDialog target;

    private View okView;

    @UiThread
    public TemplateTextEditDialog_ViewBinding(final TemplateTextEditDialog target, View source) {
        this.target = target;

        View view;
        // Fails with an error if the view is missing or is not an EditText.
        target.mEditText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mEditText'", EditText.class);
        view = Utils.findRequiredView(source, R.id.ok_txt_view, "method 'onOkClick'");
        okView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onOkClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied locally so the binding's own reference can be nulled before the dialog's field is
        // cleared.
        TemplateTextEditDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEditText = null;

        okView.setOnClickListener(null);
        okView = null;
    }
}
