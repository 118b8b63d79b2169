/*
 * Shows a LoadingView, inflated from the dialog_loading layout, in a dialog that fills the screen,
 * and runs its animation only while the dialog is attached to a window. The constructor inflates
 * and binds the view, and setMessage forwards text to it. onAttachedToWindow starts the animation
 * and onDetachedFromWindow releases it, so the animation follows the dialog's window rather than
 * calls to show and dismiss.
 */
package com.elrebex.callshow.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.callshow.R;
import com.elrebex.callshow.ui.view.LoadingView;

public class LoadingDialog extends Dialog {
    @BindView(R.id.ctrl_loading_dialog_content)
    LoadingView mLoadingCtrl = null;

    public LoadingDialog(Context context) {
        // Falls back to the dialog_loading style as the theme.
        this(context, R.style.dialog_loading);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        setContentView(contentView);
        // Binding against the inflated content view fills mLoadingCtrl through
        // LoadingDialog_ViewBinding's (target, source) constructor.
        ButterKnife.bind(this, contentView);
    }

    public void setMessage(CharSequence message) {
        if (mLoadingCtrl != null)
            mLoadingCtrl.setMessage(message);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (null != mLoadingCtrl) {
            mLoadingCtrl.startAnimation();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (null != mLoadingCtrl) {
            mLoadingCtrl.releaseAnimation();
        }
    }

    @Override
    public void show() {
        super.show();
        Window window = this.getWindow();

        // The size is set after super.show(), so the full-screen width and height are written to
        // the window that is already showing.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }
}
