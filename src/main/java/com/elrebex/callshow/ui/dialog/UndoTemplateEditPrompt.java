/*
 * Offers three choices in a dialog whose window width comes from DensityUtils.dpToPx(269f). Close
 * and continue only dismiss it; discard dismisses it and then calls the DiscardListener, if one
 * was set. Clicks reach these methods through the binding that ButterKnife.bind sets up in the
 * constructor.
 */
package com.elrebex.callshow.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.util.DensityUtils;

public class UndoTemplateEditPrompt extends Dialog {
    private DiscardListener listener = null;

    public UndoTemplateEditPrompt(@NonNull Context context) {
        this(context, R.style.common_dialog);
    }

    public UndoTemplateEditPrompt(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_undo_template_edit, null);
        setContentView(view);

        ButterKnife.bind(this, view);

        Window window = getWindow();
        if (null == window) {
            // Without a window the dialog keeps its theme width, but the clicks are already bound.
            return;
        }
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = DensityUtils.dpToPx(269f);
        window.setAttributes(wlp);
    }

    @OnClick(R.id.close_txt_view)
    public void onCloseClick() {
        dismiss();
    }

    @OnClick(R.id.continue_btn)
    public void onContinueClick() {
        dismiss();
    }

    @OnClick(R.id.discard_txt_view)
    public void onDiscardClick() {
        // Dismissing first means the listener runs while the prompt is already closing.
        dismiss();
        if (listener != null) {
            listener.onDiscard();
        }
    }

    public void setListener(DiscardListener listener) {
        // A null argument is ignored, so a listener once set cannot be removed this way.
        if (listener == null) {
            return;
        }
        this.listener = listener;
    }

    public interface DiscardListener {
        void onDiscard();
    }
}
