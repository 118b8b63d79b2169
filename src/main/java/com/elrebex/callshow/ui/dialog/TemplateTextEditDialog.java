/*
 * Shows a full-width text editor pinned to the bottom of the screen with the soft keyboard kept
 * open. A caller pre-fills it with setEditText, registers a TextConfirmListener with setListener
 * and calls show; tapping OK hands the field's current text to the listener and closes the dialog.
 * The constructor's ButterKnife binding fills mEditText, and every other method relies on that.
 */
package com.elrebex.callshow.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;

public class TemplateTextEditDialog extends Dialog{
    @BindView(R.id.edit_text)
    EditText mEditText = null;

    private TextConfirmListener listener = null;

    public TemplateTextEditDialog(@NonNull Context context) {
        this(context, R.style.common_dialog);
    }

    public TemplateTextEditDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_template_text_edit, null);
        setContentView(view);
        ButterKnife.bind(this, view);

        Window window = getWindow();
        if (null == window) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        // Keeps the keyboard shown whenever the window has focus, and resizes the window so the
        // bottom-anchored editor sits above it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void setEditText(String content){
        if(content != null){
            mEditText.setText(content);
            // Puts the cursor after the last character, e.g. "abc" gives selection 3; null content
            // leaves the field as it was.
            mEditText.setSelection(content.length());
            mEditText.requestFocus();
        }
    }

    @OnClick(R.id.ok_txt_view)
    public void onOkClick() {
        if (listener != null) {
            if (mEditText.getText() != null) {
                listener.onTextConfirm(mEditText.getText().toString());
            }
        }
        dismiss();
    }

    public void setListener(TextConfirmListener listener) {
        // A null argument is ignored, so a listener once set cannot be removed this way.
        if (listener == null) {
            return;
        }
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        mEditText.requestFocus();
    }

    public interface TextConfirmListener {
        void onTextConfirm(String text);
    }
}
