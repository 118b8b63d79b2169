/*
 * Shows a popup at the bottom of an activity with three tappable items, where the first item and a
 * divider line are hidden or shown by setModifyTarget. show places the popup and fades the
 * activity's own window alpha from 1 to 0.6 over 250 ms; dismiss fades it back to 1. The first two
 * items report the stored target to OnModifyShowListener and then dismiss, and the third item only
 * dismisses.
 */
package com.elrebex.callshow.ui.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.manager.CallShowManager;

public class ModifyShowBoard extends PopupWindow {
    @BindView(R.id.txt_modifyshow_board_modify)
    TextView mModifyTxtView = null;
    @BindView(R.id.view_modifyshow_board_line)
    View mLineView = null;

    private Activity mActivity = null;
    private OnModifyShowListener mListener = null;
    // 0 hides the modify entry, 1 shows it
    private int mModifyTarget = CallShowManager.SET_TARGET_ALL;

    public ModifyShowBoard(Activity activity) {
        super(activity);
        mActivity = activity;

        View contentView = View.inflate(mActivity, R.layout.dialog_modify_show_board, null);
        ButterKnife.bind(this, contentView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(contentView);
        // Being focusable and outside-touchable, with the background drawable set below, lets an
        // outside touch or the back key close the popup through dismiss().
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        this.setAnimationStyle(R.style.popup_window_anim);
        this.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_share_board));
    }

    /**
     * Every way of closing runs through this override, so the activity window always fades back
     * from 0.6 to 1.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        ValueAnimator animator = ValueAnimator.ofFloat(0.6f, 1f);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float backgroundAlpha = (float) animation.getAnimatedValue();
                setAlpha(backgroundAlpha);
            }
        });
        animator.start();
    }

    public void setListener(OnModifyShowListener listener) {
        mListener = listener;
    }

    /**
     * Call only after construction, since the bound views are used here. Any value other than
     * SET_TARGET_ALL or SET_TARGET_SPECIAL is stored and passed to the listener but leaves both
     * views as they were.
     */
    public void setModifyTarget(int target) {
        mModifyTarget = target;
        if (target == CallShowManager.SET_TARGET_ALL) {
            mModifyTxtView.setVisibility(View.GONE);
            mLineView.setVisibility(View.GONE);
        } else if (CallShowManager.SET_TARGET_SPECIAL == target) {
            mModifyTxtView.setVisibility(View.VISIBLE);
            mLineView.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        // Anchored to the activity's decor view at the bottom with zero offsets.
        showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.6f);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float backgroundAlpha = (float) animation.getAnimatedValue();
                setAlpha(backgroundAlpha);
            }
        });
        animator.start();
    }

    @OnClick(R.id.txt_modifyshow_board_modify)
    public void onModifyContactClick() {
        if (null != mListener) {
            // Receives SET_TARGET_ALL unless setModifyTarget has been called.
            mListener.onModifyShowContact(mModifyTarget);
        }
        // Dismissing after the callback also starts the fade back to full alpha.
        this.dismiss();
    }

    @OnClick(R.id.txt_modifyshow_board_notuse)
    public void onNotUseClick() {
        if (null != mListener) {
            mListener.onCancelShow(mModifyTarget);
        }
        this.dismiss();
    }

    @OnClick(R.id.txt_modifyshow_board_cancel)
    public void onCancelClick() {
        this.dismiss();
    }

    /**
     * Changes the alpha of the activity's window, not the popup's, so the screen behind the popup
     * is what fades.
     */
    private void setAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    public interface OnModifyShowListener {
        void onModifyShowContact(int target);

        void onCancelShow(int target);
    }
}
