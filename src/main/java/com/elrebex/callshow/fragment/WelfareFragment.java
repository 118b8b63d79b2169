/*
 * Runs the rewards screen: it shows a coin balance and cash income, fills the sign-in, video,
 * step, drink, invite and game task views, and turns their callbacks into rewards. Task info, coin
 * totals, progress and reminder settings are each fetched on their own through WelfareManager and
 * Api, and the results are pushed into the bound views. A task view reports a claim through
 * onCanTaskComplete. Depending on the type, that plays a reward video, starts a share, or opens a
 * coin dialog, and these paths end in WelfareManager.completeTask, whose answer arrives in
 * onCompleteTask. A step-counter listener turns the sensor's running total into a count measured
 * from a baseline and stores it in WelfareManager. initView must run first, because it binds the
 * views and registers the sensor and refresh receiver that onDestroy releases.
 */
package com.elrebex.callshow.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.activity.WebViewActivity;
import com.elrebex.callshow.ad.BannerAd;
import com.elrebex.callshow.ad.RewardVideoAd;
import com.elrebex.callshow.ad.TaskListeners;
import com.elrebex.callshow.api.Api;
import com.elrebex.callshow.api.ApiListener;
import com.elrebex.callshow.db.PreferenceHelper;
import com.elrebex.callshow.share.ShareManager;
import com.elrebex.callshow.util.WebUrlConfig;
import com.elrebex.callshow.manager.ConfigManager;
import com.elrebex.callshow.manager.WelfareManager;
import com.elrebex.callshow.model.UserCoinInfo;
import com.elrebex.callshow.model.UserRemindInfo;
import com.elrebex.callshow.model.WelfareTaskInfoModel;
import com.elrebex.callshow.model.WelfareTaskProgressModel;
import com.elrebex.callshow.model.WelfareTaskStateModel;
import com.elrebex.callshow.response.BaseResponse;
import com.elrebex.callshow.ui.dialog.GetGoldCoinDialog;
import com.elrebex.callshow.ui.dialog.InvitePromptDialog;
import com.elrebex.callshow.ui.dialog.NotificationTipDialog;
import com.elrebex.callshow.ui.dialog.RedEnvelopeDialog;
import com.elrebex.callshow.ui.view.WelfareDailyDrinkView;
import com.elrebex.callshow.ui.view.WelfareDailySportView;
import com.elrebex.callshow.ui.view.WelfareGamesView;
import com.elrebex.callshow.ui.view.WelfareInviteView;
import com.elrebex.callshow.ui.view.WelfareSignInView;
import com.elrebex.callshow.ui.view.WelfareWatchVideoView;
import com.elrebex.callshow.user.UserCache;

import java.util.List;

/**
 * One instance is the listener for the task views, the dialogs, the share flow, the step sensor
 * and the reward-video ad, so every callback reads and writes the same fields below.
 */
public class WelfareFragment extends BaseFragment implements WelfareManager.WelfareActionListener, GetGoldCoinDialog.GetGoldCoinListener,
        RedEnvelopeDialog.RedEnvelopeListener, ShareManager.ShareListener, SensorEventListener, TaskListeners.TaskCompleteListener {
    private final String TAG = WelfareFragment.class.getName();

    @BindView(R.id.txt_gold_coin)
    TextView mGoldCoinTxtView = null;
    @BindView(R.id.txt_cash_income)
    TextView mCashIncomeTxtView = null;
    @BindView(R.id.ctrl_sign_in)
    WelfareSignInView mSigninCtrlView = null;
    @BindView(R.id.ctrl_watch_video)
    WelfareWatchVideoView mWatchVideoCtrlView = null;
    @BindView(R.id.ctrl_invite)
    WelfareInviteView mInviteCtrlView = null;
    @BindView(R.id.ctrl_daily_sport)
    WelfareDailySportView mDailySportCtrlView = null;
    @BindView(R.id.ctrl_daily_drink)
    WelfareDailyDrinkView mDailyDrinkCtrlView = null;
    @BindView(R.id.ctrl_games)
    WelfareGamesView mGamesCtrlView = null;

    /**
     * Set in initView and nulled in onDestroy after the listener is removed; it stays null if the
     * system returns no sensor service.
     */
    private SensorManager sensorManager = null;
    private Sensor stepSensor = null;
    // 计步
    private int stepCountBaseline = -1;

    // 分享任务控制类数据
    private ShareManager shareManager = null;
    /**
     * Created on first use and reused; this fragment is its listener, so the envelope action comes
     * back through onEnvelopeGet.
     */
    private RedEnvelopeDialog redEnvelopeDialog = null;
    /**
     * Kept after being dismissed so that onCompleteTask can close it once the server answers.
     */
    private GetGoldCoinDialog getGoldCoinDialog = null;

    // Dialogs
    private NotificationTipDialog notificationTipDialog = null;
    private InvitePromptDialog invitePromptDialog = null;
    /**
     * Created on the first video request; the task type and coin multiplier ride in its extras and
     * come back in onAdClosed.
     */
    private RewardVideoAd rewardVideoAd = null;
    /**
     * Only created when banner ads are enabled, so every later use checks it for null.
     */
    private BannerAd bannerAd = null;

    // 等待显示邀请提示弹窗
    private boolean pendingInvitePrompt = false;

    // 整点闹钟通知福利页面刷新：计步重新取基准，界面数据重新请求
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Clearing the baseline first makes the next sensor event start a new count from the
            // stored base value, before the refreshed task data arrives.
            resetStepBaseline();
            refreshWelfareData();
        }
    };

    public static WelfareFragment newInstance() {
        return new WelfareFragment();
    }

    /**
     * Lazily builds a single dialog and reuses it; unlike the other dialogs, touching outside
     * closes it.
     */
    private void showInvitePromptDialog() {
        if (invitePromptDialog == null) {
            invitePromptDialog = new InvitePromptDialog(getActivity());
            invitePromptDialog.setCanceledOnTouchOutside(true);
        }

        // Skipped when not resumed; onShareResult sets pendingInvitePrompt instead so
        // onResume can retry.
        if (!invitePromptDialog.isShowing() && isResumed()) {
            invitePromptDialog.show();
        }
    }

    // 显示通知提示弹窗
    private void showNotificationTipDialog() {
        // 已经获取了通知权限就不再弹窗提示了
        if (NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
            return;
        }

        // Built once and kept, so that onStop can find it and dismiss it.
        if (notificationTipDialog == null) {
            notificationTipDialog = new NotificationTipDialog(getActivity());
            notificationTipDialog.setCanceledOnTouchOutside(false);
        }

        if (!notificationTipDialog.isShowing() && isResumed()) {
            // The dismiss listener is set again before each show, because onStop removes it before
            // closing the dialog from lifecycle code.
            notificationTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 关闭时若仍未开启通知权限，则把提醒开关都重置为关
                    if (!NotificationManagerCompat.from(getActivity()).areNotificationsEnabled()) {
                        // If the user leaves without granting permission, only the two switch
                        // views are turned off; nothing is sent to the server here.
                        mDailySportCtrlView.setRemindChecked(false);
                        mDailyDrinkCtrlView.setRemindChecked(false);
                    }
                }
            });
            notificationTipDialog.show();
        }
    }

    // 显示新手红包
    private void showNoviceRedEnvelope() {
        // Defaults to true, so a fresh install shows the envelope on the first resume.
        if (!PreferenceHelper.getBoolean("PREF_NOVICE_RED_ENVELOPE", true)) {
            return;
        }

        if (redEnvelopeDialog == null) {
            redEnvelopeDialog = new RedEnvelopeDialog(getActivity());
            redEnvelopeDialog.setCanceledOnTouchOutside(false);
            redEnvelopeDialog.setCancelable(false);
            redEnvelopeDialog.setListener(this);
        }

        // If the fragment is not resumed, nothing is shown, but the flag below is still written
        // false, so later calls return at the first check.
        if (!redEnvelopeDialog.isShowing() && isResumed()) {
            redEnvelopeDialog.show();
        }

        // 本地已显示过
        PreferenceHelper.putBoolean("PREF_NOVICE_RED_ENVELOPE", false);
    }

    @Override
    public void onTaskInfosLoaded(List<WelfareTaskInfoModel> taskInfoList) {
        // A null list leaves every task view as it was.
        if (taskInfoList == null) {
            return;
        }

        // Types without a branch here, such as 3, are ignored.
        for (WelfareTaskInfoModel taskInfo : taskInfoList) {
            int taskType = taskInfo.type;
            // 1: 签到, 2: 看视频, 4: 运动, 5: 喝水
            if (1 == taskType) {
                mSigninCtrlView.setSigninTaskInfo(taskInfo);
            } else if (2 == taskType) {
                // The video and sport views are only filled when initView left them visible, which
                // depends on the ad config and on the step sensor being present.
                if (mWatchVideoCtrlView.getVisibility() == View.VISIBLE) {
                    mWatchVideoCtrlView.setWatchVideoTaskInfo(taskInfo);
                }
            } else if (4 == taskType) {
                if (mDailySportCtrlView.getVisibility() == View.VISIBLE) {
                    mDailySportCtrlView.setDailySportTaskInfo(taskInfo);
                    // Takes the last saved count from WelfareManager, so the view shows steps
                    // before the next sensor event arrives.
                    mDailySportCtrlView.setCurrentStep(WelfareManager.getInstance().getStepCount());
                }
            } else if (5 == taskType) {
                mDailyDrinkCtrlView.setDailyDrinkTaskInfo(taskInfo);
            }
        }
    }

    @Override
    public void onEnvelopeGet() {
        // The envelope's action reuses the same ShareManager as task type 3, so either path
        // reports back through onShareResult.
        if (shareManager == null) {
            shareManager = new ShareManager(getActivity());
            shareManager.setListener(this);
        }
        shareManager.share();
    }

    @Override
    public void initView() {
        super.initView();

        // Must come before any use of a @BindView field; until then those fields are null.
        ButterKnife.bind(this, mContentView);

        // 初始化任务相关控件
        mSigninCtrlView.setListener(this);

        // The visibility set here also decides whether onTaskInfosLoaded fills the video view.
        if (ConfigManager.getInstance().isRewardVideoEnabled()) {
            mWatchVideoCtrlView.setVisibility(View.VISIBLE);
            mWatchVideoCtrlView.setListener(this);
        } else {
            mWatchVideoCtrlView.setVisibility(View.GONE);
        }

        // 获取系统的传感器服务，获取计步器传感器
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        // If there is no sensor service, the sport view keeps whatever visibility the layout gives
        // it.
        if (null != sensorManager) {
            stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            // With no step counter, the sport view is hidden and no listener is registered, so
            // onSensorChanged never runs.
            if (stepSensor != null) {
                mDailySportCtrlView.setVisibility(View.VISIBLE);
                mDailySportCtrlView.setListener(this);
                // 注册监听器
                sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                mDailySportCtrlView.setVisibility(View.GONE);
            }
        }
        mDailyDrinkCtrlView.setListener(this);

        // 邀请数据展示
        mInviteCtrlView.setListener(this);

        // 是否显示小游戏
        if (!ConfigManager.getInstance().isGamesEnabled()) {
            mGamesCtrlView.setVisibility(View.GONE);
        }

        // 创建横幅广告
        if (ConfigManager.getInstance().isBannerAdEnabled()) {
            // The banner is only created here; it is first loaded in onResume and then in
            // showGetGoldCoinDialog.
            bannerAd = new BannerAd(ConfigManager.getInstance().getAdConfig().ad_fls_reward_banner, getActivity());
        }

        // Registered on the local broadcast manager under this action string; onDestroy
        // unregisters the same receiver object.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(refreshReceiver, new IntentFilter("com.elrebex.callshow.ACTION_WELFARE_FRAGMENT_REFRESH"));

        // The first data request is made here, and onResume makes it again each time the fragment
        // comes back.
        refreshWelfareData();
    }

    /**
     * Setting -1 makes the next onSensorChanged take its reading as the new baseline.
     */
    public void resetStepBaseline() {
        stepCountBaseline = -1;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // 传感器类型
        int sensorType = event.sensor.getType();
        // The step counter reports a running total, so only the change since the baseline is added
        // to the saved base.
        if (Sensor.TYPE_STEP_COUNTER == sensorType) {
            // 首次收到数据时记录计步基数
            int currentStep = (int) event.values[0];
            // Example: base 1000 from WelfareManager, first reading 5200 sets the baseline to 5200
            // and gives 1000 + 0 = 1000; a later reading of 5230 gives 1000 + 30 = 1030.
            if (-1 == stepCountBaseline) {
                stepCountBaseline = currentStep;
            }

            // 本次计步数
            int newStep = WelfareManager.getInstance().getBaseStepCount() + (currentStep - stepCountBaseline);
            // 保存计步数据
            WelfareManager.getInstance().setStepCount(newStep);
            // The null check guards against sensor events arriving after the views are unbound.
            if (mDailySportCtrlView != null) {
                mDailySportCtrlView.setCurrentStep(newStep);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // 请求用户消息提醒
    public void loadUserRemindInfo() {
        // A failed or empty response changes nothing; the switches keep their current state.
        Api.getInstance().requestUserRemindInfo().subscribe(new ApiListener<BaseResponse<UserRemindInfo>>() {
            @Override
            public void onNext(BaseResponse<UserRemindInfo> response) {
                if (response == null || !response.isSucceed()) {
                    return;
                }

                UserRemindInfo userRemindInfo = response.getData();
                if (userRemindInfo != null) {
                    // The server sends 1 for on; any other value turns the switch off.
                    mDailySportCtrlView.setRemindChecked(1 == userRemindInfo.walkRemind);
                    mDailyDrinkCtrlView.setRemindChecked(1 == userRemindInfo.drinkRemind);

                    // 有一个是开启状态就进行相应权限的申请
                    if (1 == userRemindInfo.walkRemind || 1 == userRemindInfo.drinkRemind) {
                        showNotificationTipDialog();
                    }
                }
            }
        });
    }

    // 加载任务进度
    public void loadWelfareTaskProgress() {
        // Replaces each task view's state with the server's progress; the drink view uses
        // refreshTaskState instead of updateTaskState.
        Api.getInstance().requestWelfareTaskProgress().subscribe(new ApiListener<BaseResponse<WelfareTaskProgressModel>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onNext(BaseResponse<WelfareTaskProgressModel> response) {
                // On failure the views keep their previous state.
                if (response == null || !response.isSucceed()) {
                    return;
                }

                WelfareTaskProgressModel welfareTaskProgressModel = response.getData();
                if (welfareTaskProgressModel != null) {
                    // 各个任务状态刷新
                    mSigninCtrlView.updateTaskState(welfareTaskProgressModel.signinState);
                    // The video view is updated even when initView has hidden it.
                    mWatchVideoCtrlView.updateTaskState(welfareTaskProgressModel.watchVideoState);
                    mDailySportCtrlView.updateTaskState(welfareTaskProgressModel.dailySportState);
                    mDailyDrinkCtrlView.refreshTaskState(welfareTaskProgressModel.dailyDrinkState);
                }
            }
        });
    }

    // 请求界面数据
    public void refreshWelfareData() {
        // 请求任务信息
        WelfareManager.getInstance().requestTaskInfos(this);
        // 请求用户金币数据
        WelfareManager.getInstance().requestUserGoldCoin(this);
        // 加载任务进度
        loadWelfareTaskProgress();
        // 加载消息提醒
        loadUserRemindInfo();
    }

    // 金币兑换点击
    @OnClick(R.id.ctrl_exchange_gold_coin)
    public void onCoinExchangeClick() {
        // Opens the web page for coin exchange; the extra flag asks that page to also show the
        // exchange record.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        // 金币兑换地址
        intent.putExtra("KEY_URL", WebUrlConfig.getCoinExchangeUrl());
        intent.putExtra("KEY_TITLE", getResources().getString(R.string.gold_coin_exchange));
        intent.putExtra("KEY_SHOW_EXCHANGE_RECORD", true);
        startActivity(intent);
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_welfare;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        WelfareManager.getInstance().syncStepCount();
        // Undoes the registration made in initView; without it, the broadcast manager would keep a
        // reference to this fragment.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(refreshReceiver);

        if (sensorManager != null) {
            // 销毁传感器监听
            sensorManager.unregisterListener(this);
        }
        // Nulling the manager stops a later onDestroy from unregistering a second time.
        sensorManager = null;

        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @Override
    public void onResume() {
        // Each resume runs all four requests again, so returning from a video, share or web page
        // shows fresh totals.
        super.onResume();

        // 刷新界面数据
        refreshWelfareData();

        // 刷新邀请奖励
        if (mInviteCtrlView != null) {
            // 加载邀请数据
            mInviteCtrlView.loadInviteUsers();
            // Paired with stopBanner in onStop.
            mInviteCtrlView.startBanner();
        }

        WelfareManager.getInstance().syncStepCount();

        // 显示新手红包
        showNoviceRedEnvelope();

        // 进入页面弹出邀请弹窗
        if (pendingInvitePrompt) {
            // Consumes the flag set by onShareResult while the fragment was in the background.
            showInvitePromptDialog();
            pendingInvitePrompt = false;
        }

        // 加载广告
        if (bannerAd != null && bannerAd.getBannerView() == null) {
            // Loads only while no banner view exists yet; after that, showGetGoldCoinDialog starts
            // each next load.
            bannerAd.load();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops the invite banner started in onResume.
        if (mInviteCtrlView != null) {
            mInviteCtrlView.stopBanner();
        }

        // 隐藏提醒
        if (notificationTipDialog != null && notificationTipDialog.isShowing()) {
            // The listener is removed first, so a dismiss caused by onStop does not turn off the
            // reminder switches.
            notificationTipDialog.setOnDismissListener(null);
            notificationTipDialog.dismiss();
        }
    }

    @Override
    public void onUserCoinInfoLoaded(UserCoinInfo userCoinInfo) {
        // A null result leaves the balance and income text unchanged.
        if (userCoinInfo != null) {
            // 设置显示金币
            mGoldCoinTxtView.setText(String.valueOf(userCoinInfo.coin));
            // 设置显示收益
            mCashIncomeTxtView.setText(getString(R.string.cash_prefix) + String.format(getString(R.string.money), userCoinInfo.money));
        }
    }

    @Override
    public void onCanTaskComplete(int type, boolean status, String message) {
        Log.i(TAG, "canTaskComplete, type: "+type+", status: "+status+", message: "+message);
        // A false status goes to the toast branch and shows the server message, or the network
        // error string if the message is empty.
        if (status) {
            // 观看视频任务特殊处理
            if (2 == type) {
                // Multiplier 1 travels through the ad extras, so onAdClosed completes the task
                // without doubling.
                showRewardVideo(type, 1);
            } else if (3 == type) {
                // Type 3 starts a share instead of a coin reward; the result comes back in
                // onShareResult.
                if (shareManager == null) {
                    shareManager = new ShareManager(getActivity());
                    shareManager.setListener(this);
                }
                shareManager.share();
            } else {
                // 签到和运动任务获取奖励的金币数
                int rewardCoin = 0;
                if (1 == type) {
                    // The reward amount comes from what each task view reports as available, and
                    // it stays 0 for any other type.
                    rewardCoin = mSigninCtrlView.getAvailableCoinNum();
                } else if (4 == type) {
                    rewardCoin = mDailySportCtrlView.getAvailableCoinNum();
                } else if (5 == type) {
                    rewardCoin = mDailyDrinkCtrlView.getAvailableCoinNum();
                }

                // The cached coin info may be null; the dialog then shows a balance of 0 and
                // income of 0.
                UserCoinInfo userCoinInfo = UserCache.getInstance().getUserCoinInfo();

                // 直接显示获取奖励界面
                showGetGoldCoinDialog(type, rewardCoin, userCoinInfo != null ? userCoinInfo.coin : 0, userCoinInfo != null ? userCoinInfo.money : 0);
            }
        } else {
            Toast.makeText(getContext(), TextUtils.isEmpty(message) ? getResources().getString(R.string.network_error) : message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCompleteTask(int type, WelfareTaskStateModel state, String message) {
        Log.i(TAG, "onCompleteTask, type: "+type+", message: "+message);
        // A null state counts as failure: nothing is refreshed, and a toast explains why.
        if (state != null) {
            // 刷新下用户数据
            WelfareManager.getInstance().requestUserGoldCoin(this);

            // 刷新对应任务的状态
            if (1 == type) {
                mSigninCtrlView.updateTaskState(state);
            } else if (2 == type) {
                mWatchVideoCtrlView.updateTaskState(state);
            } else if (4 == type) {
                mDailySportCtrlView.updateTaskState(state);
            } else if (5 == type) {
                mDailyDrinkCtrlView.refreshTaskState(state);
            }
        } else {
            Toast.makeText(getContext(), TextUtils.isEmpty(message) ? getResources().getString(R.string.network_error) : message, Toast.LENGTH_SHORT).show();
        }

        // Closed on success and on failure, so the non-cancelable dialog never stays open after an
        // answer.
        if (getGoldCoinDialog != null) {
            getGoldCoinDialog.dismiss();
        }
    }

    @Override
    public void onRemindSwitchChanged(int type, boolean isOn) {
        // Only the sport (4) and drink (5) switches have reminders; other types are ignored.
        if (4 != type && 5 != type) {
            return;
        }

        // 开启了消息提醒
        if (isOn) {
            showNotificationTipDialog();
        }

        // Sends 1 or 0 as a short; the response is not used, so the switch state is never rolled
        // back on failure.
        Api.getInstance().updateUserRemind(type, (short) (isOn ? 1 : 0)).subscribe(new ApiListener<BaseResponse<UserRemindInfo>>() {
            @Override
            public void onNext(BaseResponse<UserRemindInfo> response) {
            }
        });
    }

    @Override
    public void onShareResult(int code, boolean succeed, String message) {
        // Shows the invite prompt now if resumed; otherwise the flag holds it until onResume.
        if (succeed) {
            if (isResumed()) {
                showInvitePromptDialog();
                pendingInvitePrompt = false;
            } else {
                // 延迟显示这个弹出弹窗
                pendingInvitePrompt = true;
            }
        } else {
            // On failure the message from the share manager is shown as is.
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    private void showGetGoldCoinDialog(int task, int rewardCoins, int coinBalance, float cashIncome) {
        // Built once as non-cancelable, so only onCompleteTask closes it after the user picks an
        // option.
        if (getGoldCoinDialog == null) {
            getGoldCoinDialog = new GetGoldCoinDialog(getActivity());
            getGoldCoinDialog.setCanceledOnTouchOutside(false);
            getGoldCoinDialog.setCancelable(false);
            getGoldCoinDialog.setListener(this);
        }

        // setCoinInfo is only called when the dialog is actually about to show; if the fragment is
        // not resumed, the claim is dropped.
        if (!getGoldCoinDialog.isShowing() && isResumed()) {
            getGoldCoinDialog.setCoinInfo(task, rewardCoins, coinBalance, cashIncome);
            // 显示广告
            if (bannerAd != null) {
                // A loaded banner is handed to the dialog, and a new load then starts for the next
                // dialog.
                if (bannerAd.getBannerView() != null) {
                    getGoldCoinDialog.setBannerView(bannerAd.getBannerView());
                }

                // 重新加载下一次广告
                bannerAd.load();
            }
            getGoldCoinDialog.show();
        }
    }

    // 观看视频
    private void showRewardVideo(int taskType, int goldCoinType) {
        // Returns quietly when videos are disabled, so the claim for that task does nothing.
        if (!ConfigManager.getInstance().isRewardVideoEnabled()) {
            return;
        }

        // Created lazily with this fragment as its listener.
        if (rewardVideoAd == null) {
            rewardVideoAd = new RewardVideoAd(ConfigManager.getInstance().getAdConfig().ad_fls_reward_video, getActivity(), this);
        }

        // A new bundle each call replaces the extras from the previous video.
        Bundle bundle = new Bundle();
        // 任务类型
        bundle.putInt("EXTRA_WELFARE_TASK_TYPE", taskType);
        // 金币倍数
        bundle.putInt("EXTRA_WELFARE_GOLD_COIN_TIMES", goldCoinType);
        // Whatever is set here comes back as the bundle in onAdClosed.
        rewardVideoAd.setExtras(bundle);

        // 预加载
        rewardVideoAd.load();
        // 显示广告
        rewardVideoAd.show();
    }

    /**
     * Nothing happens here; a task is only completed through onAdClosed.
     */
    @Override
    public void onRewardSkipped(int taskType) {

    }

    @Override
    public void onAdLoadError(Bundle bundle) {
        Log.i(TAG, "onLoadAdError");
    }

    @Override
    public void onAdLoaded(Bundle bundle) {
        Log.i(TAG, "onLoadAdSucceed");
    }

    @Override
    public void onAdClosed(Bundle bundle) {
        Log.i(TAG, "onAdClose");
        // Defaults: type 0 if missing, and multiplier 1, which means no doubling.
        if (bundle != null) {
            // Example: onCoinOptionClick(1, 2) stores type 1 and multiplier 2, so this call
            // completes task 1 with the doubling flag set to true.
            int taskType = bundle.getInt("EXTRA_WELFARE_TASK_TYPE", 0);
            int goldCoinType = bundle.getInt("EXTRA_WELFARE_GOLD_COIN_TIMES", 1);

            // 完成任务
            WelfareManager.getInstance().completeTask(taskType, 0, goldCoinType == 2, this);
        }
    }

    @Override
    public void onRewardFailed(int taskType) {

    }

    /**
     * Option 2 asks for double coins and must go through a reward video first; any other option
     * completes the task right away without doubling.
     */
    @Override
    public void onCoinOptionClick(int task, int rewardCoinType) {
        // 翻倍需要激励视频
        if (2 == rewardCoinType) {
            showRewardVideo(task, rewardCoinType);
        } else {
            WelfareManager.getInstance().completeTask(task, 0, false, this);
        }
    }
}
