/*
 * A popup that shows a fixed layout and offers two actions. Each time it is shown, it moves its
 * window 32dp up and sizes it to its content. The close icon only dismisses. The get-now text
 * dismisses and then notifies the optional listener.
 */
package com.elrebex.callshow.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.util.DensityUtils;

/**
 * 弹出红包dialog
 */
public class RedEnvelopeDialog extends Dialog
{
    /**
     * Optional. With no listener set, the get-now text just closes the dialog.
     */
    private RedEnvelopeListener mListener = null;

    public RedEnvelopeDialog(@NonNull Context context)
    {
        this(context, R.style.TransparentDialog);
    }

    public RedEnvelopeDialog(@NonNull Context context, int themeResId)
    {
        super(context, themeResId);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_red_envelope, null);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);
    }

    @Override
    public void show()
    {
        super.show();

        // Runs after super.show and again on every later show, so the 32dp lift and content sizing
        // are reapplied each time.
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.y = -DensityUtils.dpToPx(32);
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @OnClick(R.id.iv_close)
    public void onCloseClick()
    {
        dismiss();
    }

    @OnClick(R.id.tv_get_envelope_now)
    public void onGetEnvelopeClick()
    {
        // The dialog is dismissed before onEnvelopeGet runs, so anything the listener opens comes
        // after it has been dismissed.
        dismiss();

        if (mListener != null) {
            mListener.onEnvelopeGet();
        }
    }

    public void setListener(RedEnvelopeListener listener) {
        this.mListener = listener;
    }

    public interface RedEnvelopeListener {

        void onEnvelopeGet();

    }
}
