/*
 * Shows the progress of a watch-video task: a progress bar and the total coins earned, both taken
 * from the reward list and the progress count, plus a watch button whose state the server decides.
 * setWatchVideoTaskInfo sets the bar's maximum to the number of rewards and resets it.
 * updateTaskState fills in progress and income, then asks the server for task 2's status. If the
 * task is not yet available, startCountdown ticks once per second on a Timer until the end time
 * from the response. Each tick posts its view changes through a Handler, and at zero the button is
 * enabled again.
 */
package com.elrebex.callshow.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.api.Api;
import com.elrebex.callshow.api.ApiListener;
import com.elrebex.callshow.manager.WelfareManager.WelfareActionListener;
import com.elrebex.callshow.model.StatusModel;
import com.elrebex.callshow.model.WelfareTaskInfoModel;
import com.elrebex.callshow.model.WelfareTaskStateModel;
import com.elrebex.callshow.response.BaseResponse;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 观看任务视图
 */
public class WelfareWatchVideoView extends LinearLayout
{
    @BindView(R.id.pb_watch)
    ProgressBar mWatchProgressBar = null;
    @BindView(R.id.btn_watch)
    Button mWatchBtn = null;
    @BindView(R.id.txt_countdown)
    TextView mWatchCountdownTxtView = null;
    @BindView(R.id.txt_income)
    TextView mIncomeTxtView = null;

    private WelfareActionListener listener = null;
    private WelfareTaskInfoModel taskInfo = null;
    private WelfareTaskStateModel taskState = null;
    /**
     * Created in the constructor on that thread's looper; Timer ticks run on the Timer's own
     * thread and post their view changes here.
     */
    private Handler handler = null;
    /**
     * startCountdown cancels any earlier timer before starting a new one, and the tick that
     * reaches zero cancels itself.
     */
    private Timer countdownTimer = null;

    public WelfareWatchVideoView(@NonNull Context context)
    {
        this(context, null);
    }


    public WelfareWatchVideoView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public WelfareWatchVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.view_welfare_watch_video, this);
        ButterKnife.bind(this);

        handler = new Handler();
    }

    /**
     * 获取当前观看视频完成可获得金币数
     *
     * @return 金币数
     */
    public int getAvailableCoinNum()
    {
        // Returns 0 when a model or the list is missing or num is past the end of the list;
        // otherwise it returns the coin of the entry at index num.
        if (taskInfo == null || taskState == null || taskInfo.coinObject == null || taskState.num >= taskInfo.coinObject.size())
        {
            return 0;
        }

        return taskInfo.coinObject.get(taskState.num).coin;
    }

    @OnClick(R.id.btn_watch)
    public void onWatchClick()
    {
        if (listener != null)
        {
            // Reports task id 2, matching the checkTaskStatus(2) call in updateTaskState.
            listener.onCanTaskComplete(2, true, "");
        }
    }

    public void setListener(WelfareActionListener listener)
    {
        this.listener = listener;
    }

    /**
     * 更新观看视频任务信息
     *
     * @param taskInfo 任务信息
     */
    public void setWatchVideoTaskInfo(WelfareTaskInfoModel taskInfo)
    {
        if (taskInfo == null)
        {
            return;
        }

        this.taskInfo = taskInfo;

        // 设置进度条相关数据
        if (this.taskInfo.coinObject != null)
        {
            // The bar's maximum is the reward count and its progress starts at 0 until
            // updateTaskState supplies num; a null list leaves the bar unchanged.
            mWatchProgressBar.setMax(this.taskInfo.coinObject.size());
            mWatchProgressBar.setProgress(0);
        }
    }

    /**
     * 更新任务进度
     *
     * @param taskState 任务完成度
     */
    public void updateTaskState(WelfareTaskStateModel taskState)
    {
        if (taskState == null)
        {
            return;
        }

        this.taskState = taskState;

        // 更新进度数据相关
        if (this.taskInfo != null && this.taskInfo.coinObject != null)
        {
            // Progress is capped at the list size, e.g. num 9 with 7 rewards shows 7.
            mWatchProgressBar.setProgress(this.taskState.num > this.taskInfo.coinObject.size() ? this.taskInfo.coinObject.size() : this.taskState.num);

            // 计算收益
            int income = 0;
            // Income is the sum of the coins of the first num entries; with coins 10, 20, 30, 40
            // and num 3 it is 60, and the index check skips positions past the end of the list.
            for (int i = 0; i < this.taskState.num; i++)
            {
                if (i < this.taskInfo.coinObject.size())
                {
                    income += this.taskInfo.coinObject.get(i).coin;
                }
            }
            mIncomeTxtView.setText(String.valueOf(income));
        }

        // 在检查状态的时候设置观看视频按钮状态和倒计时
        Api.getInstance().checkTaskStatus(2).subscribe(new ApiListener<BaseResponse<StatusModel>>()
        {
            @Override
            public void onNext(BaseResponse<StatusModel> response)
            {
                if (response != null && response.isSucceed())
                {
                    StatusModel statusModel = response.getData();

                    if (statusModel != null)
                    {
                        mWatchBtn.setEnabled(statusModel.status);
                        // When the task is unavailable, extra is passed on as the end time in
                        // milliseconds that startCountdown counts down to.
                        if (!statusModel.status)
                        {
                            // 显示倒计时
                            startCountdown(statusModel.extra);
                        }
                    }
                }
            }
        });
    }

    /**
     * 开始倒计时
     */
    private void startCountdown(long endTimeMillis)
    {
        // An end time of 0 starts no timer, so the button keeps the state the response gave it.
        if (0 == endTimeMillis)
        {
            return;
        }

        // Stops a running ticker so that repeated updateTaskState calls do not stack timers.
        if (countdownTimer != null)
        {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        countdownTimer = new Timer();
        // The first tick runs at once and the rest follow every 1000 ms.
        countdownTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                long currentTimeMillis = System.currentTimeMillis();
                // Rounds down to whole seconds and clamps at 0; e.g. 125,400 ms left gives 125 s,
                // minute 2 and second 5, shown as "02:05".
                long remainTimeSeconds = (endTimeMillis - currentTimeMillis) / 1000;
                if (remainTimeSeconds < 0)
                {
                    remainTimeSeconds = 0;
                }
                int minute = (int) (remainTimeSeconds / 60);
                int second = (int) (remainTimeSeconds % 60);
                String timeTxt = (minute < 10 ? ("0" + minute) : minute) + ":" + (second < 10 ? ("0" + second) : second);

                // The lambda needs an effectively final value, but remainTimeSeconds is reassigned
                // above, so it is copied here.
                final long finalRemainTimeSeconds = remainTimeSeconds;
                // Views are changed only inside this posted block, on the handler's thread, never
                // on the Timer thread.
                handler.post(() ->
                {
                    // At zero the button is enabled, the label goes back to the watch text and the
                    // timer stops; the label's visibility is left as it is.
                    if (0 == finalRemainTimeSeconds)
                    {
                        mWatchBtn.setEnabled(true);
                        mWatchCountdownTxtView.setText(R.string.watch_video);
                        if (countdownTimer != null)
                        {
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }
                    } else
                    {
                        mWatchBtn.setEnabled(false);
                        mWatchCountdownTxtView.setVisibility(VISIBLE);
                        mWatchCountdownTxtView.setText(String.format(getResources().getString(R.string.watch_video_count_down), timeTxt));
                    }
                });
            }
        }, 0, 1000L);
    }
}
