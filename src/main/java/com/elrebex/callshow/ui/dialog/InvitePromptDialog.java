/*
 * A prompt dialog that uses the TransparentDialog style by default, inflates its layout, binds it
 * with ButterKnife and closes when the acknowledge button is clicked.
 */
package com.elrebex.callshow.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;

/**
 * 弹出好友邀请提示弹框
 */
public class InvitePromptDialog extends Dialog
{
    public InvitePromptDialog(@NonNull Context context)
    {
        this(context, R.style.TransparentDialog);
    }

    public InvitePromptDialog(@NonNull Context context, int themeResId)
    {
        super(context, themeResId);

        // Inflated with a null parent, so the root's layout_ attributes are not applied.
        // setContentView then gives the root match-parent size.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_invite_prompt, null);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);
    }

    @OnClick(R.id.btn_known)
    public void onKnownClick()
    {
        dismiss();
    }
}
