/*
 * Shows a 421 dp tall popup at the bottom of an activity. It holds two pairs of choices, one for
 * the target and one for the option, and a confirm button reports both values to
 * OnSetShowListener. Each pair acts like a radio group: a click stores the new value and calls
 * updateTargetView or updateOptionView, which marks exactly one view of the pair selected. show
 * and dismiss fade the activity window's alpha between 1 and 0.6 over 250 ms, in the same way as
 * ModifyShowBoard.
 */
package com.elrebex.callshow.ui.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.manager.CallShowManager;
import com.elrebex.callshow.util.ScreenUtil;

public class SetShowBoard extends PopupWindow {
    @BindView(R.id.btn_setshow_to_all)
    Button mSetToAllBtn = null;
    @BindView(R.id.btn_setshow_to_special)
    Button mSetToSpecialBtn = null;
    @BindView(R.id.llayout_setshow_video_and_audio)
    LinearLayout mSetAVLayout = null;
    @BindView(R.id.llayout_setshow_video)
    LinearLayout mSetVideoLayout = null;

    private Activity mActivity = null;
    private OnSetShowListener mListener = null;
    // 0全部来电, 1指定联系人
    private int mSetTarget = CallShowManager.SET_TARGET_ALL;
    // 0视频和声音, 1仅视频
    private int mSetOption = CallShowManager.SET_OPTION_VIDEO_AND_AUDIO;

    public SetShowBoard(final Activity activity) {
        super(activity);
        mActivity = activity;

        View contentView = View.inflate(mActivity, R.layout.dialog_set_show_board, null);
        ButterKnife.bind(this, contentView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ScreenUtil.dp2px(421.0f));
        this.setContentView(contentView);
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        this.setAnimationStyle(R.style.popup_window_anim);
        this.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.bg_share_board));

        // The update calls dereference the bound views, so they must run after ButterKnife.bind;
        // calling them earlier would throw a NullPointerException.
        mSetTarget = CallShowManager.SET_TARGET_ALL;
        mSetOption = CallShowManager.SET_OPTION_VIDEO_AND_AUDIO;
        updateTargetView();
        updateOptionView();
    }

    /**
     * Dismissal does not reset mSetTarget or mSetOption, so a later show on the same instance
     * keeps the previous choices.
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

    public void setListener(OnSetShowListener listener) {
        mListener = listener;
    }

    public void show() {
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

    @OnClick(R.id.btn_setshow_to_all)
    public void onSetToAllClick() {
        // Tapping the already selected choice does nothing, so a pair can never end up with
        // neither view selected.
        if (CallShowManager.SET_TARGET_ALL == mSetTarget) {
            return;
        }

        mSetTarget = CallShowManager.SET_TARGET_ALL;
        updateTargetView();
    }

    @OnClick(R.id.btn_setshow_to_special)
    public void onSetToSpecialClick() {
        if (CallShowManager.SET_TARGET_SPECIAL == mSetTarget) {
            return;
        }

        mSetTarget = CallShowManager.SET_TARGET_SPECIAL;
        updateTargetView();
    }

    @OnClick(R.id.llayout_setshow_video_and_audio)
    public void onSetVideoAndAudioClick() {
        if (CallShowManager.SET_OPTION_VIDEO_AND_AUDIO == mSetOption) {
            return;
        }

        mSetOption = CallShowManager.SET_OPTION_VIDEO_AND_AUDIO;
        updateOptionView();
    }

    @OnClick(R.id.llayout_setshow_video)
    public void onSetOnlyVideoClick() {
        if (CallShowManager.SET_OPTION_ONLY_VIDEO == mSetOption) {
            return;
        }

        mSetOption = CallShowManager.SET_OPTION_ONLY_VIDEO;
        updateOptionView();
    }

    /**
     * Closes without a callback, so only the confirm button reports choices.
     */
    @OnClick(R.id.btn_setshow_board_close)
    public void onCloseClick() {
        dismiss();
    }

    @OnClick(R.id.btn_setshow_board_confirm)
    public void onConfirmClick() {
        if (null != mListener) {
            // With no clicks made, the listener receives SET_TARGET_ALL and
            // SET_OPTION_VIDEO_AND_AUDIO. The popup is dismissed even when no listener is set.
            mListener.onGetSetContent(mSetTarget, mSetOption);
        }
        dismiss();
    }

    private void updateTargetView() {
        //isSelected在setSelected(boolean selected)为true时才生效
        mSetToAllBtn.setSelected(CallShowManager.SET_TARGET_ALL == mSetTarget);
        mSetToSpecialBtn.setSelected(CallShowManager.SET_TARGET_SPECIAL == mSetTarget);
    }

    private void updateOptionView() {
        mSetAVLayout.setSelected(CallShowManager.SET_OPTION_VIDEO_AND_AUDIO == mSetOption);
        mSetVideoLayout.setSelected(CallShowManager.SET_OPTION_ONLY_VIDEO == mSetOption);
    }

    /**
     * Changes the activity window's alpha, which dims everything behind the popup.
     */
    private void setAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Called once per confirm with the current target and option values.
     */
    public interface OnSetShowListener {
        void onGetSetContent(int target, int option);
    }
}
