/*
 * Shows a coin reward popup. setCoinInfo fills three texts, setBannerView places an optional view,
 * and show starts a spinning ring plus a close countdown. The countdown runs on a java.util.Timer
 * whose ticks are posted to a Handler, so the views change on the handler's thread. The close area
 * stays disabled until the count reaches zero. Clicks pass the stored position to the listener
 * with option 1 for close or 2 for receive, and only close also dismisses. dismiss cancels and
 * clears the timer, so the next show starts a fresh countdown.
 */
package com.elrebex.callshow.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.util.DensityUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 弹出领取金币dialog
 */
public class GetGoldCoinDialog extends Dialog
{
    @BindView(R.id.iv_ringlight)
    ImageView mRinglightImgView = null;
    @BindView(R.id.tv_available_coin_count)
    TextView mAvailableCoinTxtView = null;
    @BindView(R.id.tv_total_coin_count)
    TextView mTotalCoinTxtView = null;
    @BindView(R.id.tv_transform_coin)
    TextView mTransformCoinTxtView = null;
    @BindView(R.id.framelayout_banner_container)
    FrameLayout mBannerContainerLayout = null;
    @BindView(R.id.constraintlayout_close_content)
    ConstraintLayout mCloseContentLayout = null;
    @BindView(R.id.iv_close_icon)
    ImageView mCloseIconImgView = null;
    @BindView(R.id.tv_countdown)
    TextView mCloseCountDownTxtView = null;

    /**
     * Stays -1 until setCoinInfo runs and is passed back unchanged to the listener.
     */
    private int mCoinPosition = -1;
    /**
     * Created in the constructor, so it binds to the constructing thread's Looper. The dialog must
     * be built on the UI thread for the posted view changes to be legal.
     */
    private Handler mHandler = null;
    /**
     * Non-null while a countdown from an earlier show is still live. Only dismiss sets it back to
     * null.
     */
    private Timer mCountDownTimer = null;
    /**
     * Remaining time in milliseconds. It is reset to 3000 when a new countdown starts and loses
     * 1000 on every tick.
     */
    private int mCountDownMillis = 3000;
    private RotateAnimation mRotateAnimation = null;
    private GetGoldCoinListener mListener = null;

    public GetGoldCoinDialog(@NonNull Context context)
    {
        this(context, R.style.GoldCoinDialog);
    }

    public GetGoldCoinDialog(@NonNull Context context, int themeResId)
    {
        super(context, themeResId);

        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_get_gold_coin, null);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);

        // Turns around its own centre from 0 to 360 degrees every 10 seconds at constant speed,
        // repeating forever until dismiss clears it.
        mRotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setDuration(10000);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);

        mHandler = new Handler();
    }

    @Override
    public void show()
    {
        super.show();

        // Stops a second show from stacking another timer on top of a running one.
        if(mCountDownTimer == null)
        {
            mCountDownMillis = 3000;
            mCountDownTimer = new Timer();
            // The first tick runs at once and then one runs every second, on the Timer's
            // background thread. Each tick hands its work to mHandler because views may only be
            // touched on the UI thread.
            mCountDownTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    mHandler.post(() ->
                    {
                        // Starting at 3000, the ticks show 3, 2 and 1 with close disabled. The
                        // fourth tick, about three seconds in, sees 0, enables close and cancels
                        // the timer.
                        if(mCountDownMillis > 0)
                        {
                            mCloseContentLayout.setEnabled(false);
                            mCloseIconImgView.setImageResource(R.drawable.icon_ad_close_normal);
                            mCloseCountDownTxtView.setText(String.valueOf(mCountDownMillis / 1000));
                        }
                        else
                        {
                            mCloseContentLayout.setEnabled(true);
                            mCloseIconImgView.setImageResource(R.drawable.icon_ad_close_selected);
                            mCloseCountDownTxtView.setText("");
                            // Cancelling keeps the field non-null, so another show() before
                            // dismiss() does not restart the countdown. A tick that arrives after
                            // dismiss() finds the field already cleared.
                            if(mCountDownTimer != null)
                            {
                                mCountDownTimer.cancel();
                            }
                        }

                        // Runs on every tick, including the last, which leaves the count at -1000.
                        mCountDownMillis -= 1000;
                    });
                }
            }, 0, 1000);
        }

        if(mRotateAnimation != null)
        {
            mRinglightImgView.startAnimation(mRotateAnimation);
        }

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Each show moves the window 40dp up from its gravity position and sizes it to its
        // content.
        layoutParams.y = -DensityUtils.dpToPx(40);
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    public void dismiss()
    {
        // The timer is cleared and the count zeroed after super.dismiss, so the next show creates
        // a new timer at 3000.
        super.dismiss();

        if(mCountDownTimer != null)
        {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            mCountDownMillis = 0;
        }

        mRinglightImgView.clearAnimation();
    }

    /**
     * Reaches here only after the countdown has enabled the layout, because a disabled view does
     * not deliver clicks. The listener hears option 1 before the dialog closes.
     */
    @OnClick(R.id.constraintlayout_close_content)
    public void onCloseClick()
    {
        if(mListener != null)
        {
            mListener.onCoinOptionClick(mCoinPosition, 1);
        }
        dismiss();
    }

    /**
     * Reports option 2 but leaves the dialog open. Closing it is up to the listener.
     */
    @OnClick(R.id.btn_receive)
    public void onReceiveDoubleClick()
    {
        if(mListener != null)
        {
            mListener.onCoinOptionClick(mCoinPosition, 2);
        }
    }

    public void setListener(GetGoldCoinListener listener)
    {
        this.mListener = listener;
    }

    /**
     * Each string resource is formatted with one argument: an int, an int and a float in that
     * order. A placeholder of the wrong type makes String.format throw.
     */
    public void setCoinInfo(int coinPosition, int availableCoin, int coinTotal, float goldCoinTransform)
    {
        this.mCoinPosition = coinPosition;
        mAvailableCoinTxtView.setText(String.format(getContext().getResources().getString(R.string.available_coin_count_holder), availableCoin));
        mTotalCoinTxtView.setText(String.format(getContext().getResources().getString(R.string.total_coin_count_holder), coinTotal));
        mTransformCoinTxtView.setText(String.format(getContext().getResources().getString(R.string.transform_gold_coin_count_holder), goldCoinTransform));
    }

    public void setBannerView(View bannerView)
    {
        // The container is always cleared first, so passing null removes any earlier banner. A
        // view that already has a parent is rejected by addView.
        mBannerContainerLayout.removeAllViews();
        if(bannerView != null)
        {
            mBannerContainerLayout.addView(bannerView);
        }
    }

    public interface GetGoldCoinListener {

        /**
         * option is 1 for the close area and 2 for the receive button. position is setCoinInfo's
         * first argument, or -1 if setCoinInfo was never called.
         */
        void onCoinOptionClick(int position, int option);

    }
}
