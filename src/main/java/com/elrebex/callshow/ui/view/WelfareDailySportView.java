/*
 * Shows the daily step task as a horizontal row of step cells, each with a step threshold and a
 * coin envelope, plus a progress bar, an open-envelope button and a reminder checkbox.
 * setDailySportTaskInfo builds the cells once from the task's coin entries. updateTaskState marks
 * opened envelopes and picks the first unopened one as the target. setCurrentStep moves the
 * progress, enables cells and the button, and posts a notification when a stored reminder
 * threshold is passed. Button clicks and checkbox changes go to the listener with the fixed code
 * 4.
 */
package com.elrebex.callshow.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.db.PreferenceHelper;
import com.elrebex.callshow.util.DensityUtils;
import com.elrebex.callshow.util.NotificationHelper;
import com.elrebex.callshow.manager.WelfareManager;
import com.elrebex.callshow.model.WelfareTaskInfoModel;
import com.elrebex.callshow.model.WelfareTaskStateModel;

import java.util.ArrayList;
import java.util.List;

public class WelfareDailySportView extends LinearLayout
{
    @BindView(R.id.sv_content)
    HorizontalScrollView mContentScrollView = null;
    @BindView(R.id.npb_step_number)
    ProgressBar mStepNumberProgressBar = null;
    @BindView(R.id.ll_step_content)
    LinearLayout mStepContentLayout = null;
    @BindView(R.id.btn_open_envelope)
    Button mOpenEnvelopeBtn = null;
    @BindView(R.id.txv_current_step)
    TextView mCurrentStepTxtView = null;
    @BindView(R.id.cb_remind)
    CheckBox mRemindCheckBox = null;

    private WelfareManager.WelfareActionListener mListener = null;
    private WelfareTaskInfoModel mTaskInfo = null;
    private WelfareTaskStateModel mTaskState = null;
    private List<SportStepView> mStepViews = null;
    private int mCurrentStep = 0;

    /**
     * -1 means no unopened envelope is known, which keeps the open button disabled.
     */
    private int mTargetStep = -1;
    /**
     * Thresholds in coin-entry order, filled together with the step cells and read by
     * updateRemindRecord.
     */
    private List<Integer> mStepSchedules = null;

    class SportStepView extends LinearLayout
    {
        @BindView(R.id.txv_step_number)
        TextView mStepNumberTxtView = null;
        @BindView(R.id.imgv_envelop_icon)
        ImageView mEnvelopIconImgView = null;
        @BindView(R.id.txv_show_coin)
        TextView mShowCoinTxtView = null;
        @BindView(R.id.txv_income_coin)
        TextView mIncomeCoinTxtView = null;
        @BindView(R.id.txv_envelop_opened)
        TextView mEnvelopOpenedTxtView = null;

        /**
         * Threshold shown on the cell and compared against the current step.
         */
        private int mStepNumber;

        public SportStepView(@NonNull Context context, int stepNumber)
        {
            super(context, null);
            LayoutInflater.from(context).inflate(R.layout.layout_sport_step_view, this);
            // Must come after the inflate, since binding looks up the inflated children.
            ButterKnife.bind(this);

            mStepNumber = stepNumber;

            mStepNumberTxtView.setText(String.valueOf(stepNumber));
        }

        public void updateStepEnabled(int currentStep)
        {
            // A cell lights up once the current step reaches its threshold: a threshold of 3000 is
            // disabled at 2999 and enabled at 3000.
            mStepNumberTxtView.setEnabled(currentStep >= mStepNumber);
            mEnvelopIconImgView.setEnabled(currentStep >= mStepNumber);
            mShowCoinTxtView.setEnabled(currentStep >= mStepNumber);
        }

        public void setCoinState(boolean isOpened, int taskCoin)
        {
            // Opened selects the envelope, shows the opened label and the income coin, and hides
            // the show-coin label; unopened is the reverse. Both coin labels read x plus the coin,
            // e.g. x20.
            mEnvelopIconImgView.setSelected(isOpened);
            mEnvelopOpenedTxtView.setVisibility(isOpened ? VISIBLE : GONE);
            mShowCoinTxtView.setVisibility(isOpened ? GONE : VISIBLE);
            mShowCoinTxtView.setText("x" + String.valueOf(taskCoin));

            mIncomeCoinTxtView.setVisibility(isOpened ? VISIBLE : GONE);
            mIncomeCoinTxtView.setText("x" + String.valueOf(taskCoin));
        }
    }

    public WelfareDailySportView(@NonNull Context context)
    {
        this(context, null);
    }

    public WelfareDailySportView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public WelfareDailySportView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_welfare_daily_sport, this);
        // Binding after inflating lets WelfareDailySportView_ViewBinding find the layout's
        // children and wire the button and checkbox.
        ButterKnife.bind(this);
    }

    public void setListener(WelfareManager.WelfareActionListener listener)
    {
        this.mListener = listener;
    }

    @OnClick(R.id.btn_open_envelope)
    public void onOpenEnvelopeClick()
    {
        if(null != mListener)
        {
            // Does nothing without a listener; the code 4 is the same one the remind callback
            // below passes.
            mListener.onCanTaskComplete(4, true, "");
        }
    }

    @OnCheckedChanged(R.id.cb_remind)
    public void onRemindCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if(null != mListener)
        {
            mListener.onRemindSwitchChanged(4, isChecked);
        }
    }

    public void setDailySportTaskInfo(WelfareTaskInfoModel taskInfo)
    {
        if(null == taskInfo)
        {
            return;
        }

        mTaskInfo = taskInfo;
        // mTaskInfo is already replaced even when the early returns below skip the rest.
        if(null == mTaskInfo.coinObject)
        {
            return;
        }

        int stepNumber = mTaskInfo.coinObject.size();
        if(stepNumber <= 0)
        {
            return;
        }

        // Cells and mStepSchedules are built only on the first call that has entries. Later calls
        // keep them even if the coin list changed, and only reset the progress bar.
        if(null == mStepViews)
        {
            mStepViews = new ArrayList<>();
            mStepContentLayout.removeAllViews();
            for(int i = 0; i < stepNumber; i++)
            {
                SportStepView sportStepView = new SportStepView(getContext(), mTaskInfo.coinObject.get(i).schedule);
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // No gap before the first cell, 17dp before each later one.
                layoutParams.leftMargin = DensityUtils.dpToPx(i == 0 ? 0.0f : 17.0f);
                mStepContentLayout.addView(sportStepView, layoutParams);
                mStepViews.add(sportStepView);

                if(null == mStepSchedules)
                {
                    mStepSchedules = new ArrayList<>();
                }

                mStepSchedules.add(mTaskInfo.coinObject.get(i).schedule);
            }
        }

        mStepNumberProgressBar.setProgress(0);
        // The bar's maximum is the last entry's threshold; thresholds 500, 1000 and 3000 give a
        // maximum of 3000.
        mStepNumberProgressBar.setMax(mTaskInfo.coinObject.get(stepNumber - 1).schedule);
    }

    public void setRemindChecked(boolean isChecked)
    {
        // CheckBox fires its change listener when the state changes, so this also reaches
        // onRemindCheckedChanged and the listener.
        mRemindCheckBox.setChecked(isChecked);
    }

    public void setCurrentStep(int currentStep)
    {
        mCurrentStep = currentStep;

        mCurrentStepTxtView.setText(String.format(getResources().getString(R.string.step_count_text), mCurrentStep));
        mStepNumberProgressBar.setProgress(mCurrentStep);
        if(null != mStepViews)
        {
            for(int i = 0; i < mStepViews.size(); i++)
            {
                mStepViews.get(i).updateStepEnabled(mCurrentStep);
            }
        }

        // The button needs a known target and a current step at or past it; updateTaskState
        // applies the same rule after it changes the target.
        mOpenEnvelopeBtn.setEnabled(mTargetStep != -1 && mCurrentStep >= mTargetStep);


        // 下一个需要提醒的步数记录
        int targetRecord = PreferenceHelper.getInt("PREF_STEP_REMIND_RECORD", 500);
        // An unset record counts as 500 here, and a stored -1 ends reminders. Example: with a
        // record of 500 and 620 steps the check passes.
        if(mCurrentStep >= targetRecord && targetRecord != -1)
        {
            // 通知栏显示红包可以领取
            if(mRemindCheckBox.isChecked())
            {
                String contentText = String.format(getResources().getString(R.string.step_remind_text), mCurrentStep);
                NotificationHelper.showNotification(getContext(), "", contentText);
            }

            // The record advances even when the checkbox is off, so each threshold triggers at
            // most one notification.
            updateRemindRecord();
        }
    }

    public int getAvailableCoinNum()
    {
        // Returns the coin of the entry at index mTaskState.num, e.g. num 2 gives the third
        // entry's coin. It is 0 when either model is missing or num is past the list.
        int coin = 0;
        if (null != mTaskInfo && null != mTaskState)
        {
            if (null != mTaskInfo.coinObject && mTaskState.num < mTaskInfo.coinObject.size())
            {
                coin = mTaskInfo.coinObject.get(mTaskState.num).coin;
            }
        }
        return coin;
    }

    public void updateTaskState(WelfareTaskStateModel taskState)
    {
        if(null == taskState)
        {
            return;
        }

        mTaskState = taskState;

        // Reset first, so a state where every envelope is opened leaves no target.
        mTargetStep = -1;
        // 更新每一步红包的状态
        if (null != mTaskState.completeList)
        {
            boolean isFound = false;
            for (int i = 0; i < mTaskState.completeList.size(); i++)
            {
                WelfareTaskInfoModel.CoinBean coinBean = null;
                // Entries of completeList with no matching coin entry, or any entry before task
                // info is set, get no coin bean, so they neither set the target nor update a cell.
                if (null != mTaskInfo && null != mTaskInfo.coinObject && i < mTaskInfo.coinObject.size())
                {
                    coinBean = mTaskInfo.coinObject.get(i);
                }

                // 第一个未完成的红包作为目标步数
                if (mTaskState.completeList.get(i) == 0 && null != coinBean && !isFound)
                {
                    isFound = true;
                    // Example: completeList 1, 1, 0, 0 with thresholds 500, 1000, 3000, 5000 gives
                    // a target of 3000.
                    mTargetStep = coinBean.schedule;
                }

                if (null != mStepViews && i < mStepViews.size())
                {
                    if (null != coinBean)
                    {
                        // A value of 1 marks the envelope opened; any other value shows it
                        // unopened.
                        mStepViews.get(i).setCoinState(mTaskState.completeList.get(i) == 1, coinBean.coin);
                    }
                }
            }
        }

        mOpenEnvelopeBtn.setEnabled(mTargetStep != -1 && mCurrentStep >= mTargetStep);

        // A num below 4 scrolls the row to its start, otherwise to its end.
        if(mTaskState.num < 4)
        {
            mContentScrollView.fullScroll(View.FOCUS_LEFT);
        }
        else
        {
            mContentScrollView.fullScroll(View.FOCUS_RIGHT);
        }
    }

    /**
     * Stores as the next reminder the first threshold above both the current step and the stored
     * record, or -1 when there is none; an unset record reads as 0 here. Example: 620 steps,
     * record 500 and thresholds 500, 1000, 3000 store 1000, while 3500 steps store -1.
     */
    private void updateRemindRecord()
    {
        // Nothing is stored before task info has built the thresholds.
        if(null == mStepSchedules)
        {
            return;
        }

        int nextRecord = -1;
        int remindRecord = PreferenceHelper.getInt("PREF_STEP_REMIND_RECORD", 0);
        for(int i = 0; i < mStepSchedules.size(); i++)
        {
            int stepRecord = mStepSchedules.get(i);
            if(mCurrentStep < stepRecord && stepRecord > remindRecord)
            {
                nextRecord = stepRecord;
                break;
            }
        }

        PreferenceHelper.putInt("PREF_STEP_REMIND_RECORD", nextRecord);
    }
}
