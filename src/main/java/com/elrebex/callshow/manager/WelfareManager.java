/*
 * Holds the welfare-task requests and today's step counter in one process-wide instance. Each
 * request method subscribes to an Api call and hands the result to the WelfareActionListener it
 * was given, or null when the response failed. The step state is the day, the current count and a
 * base count. setStepCount changes only memory, while syncStepCount writes the day and the count
 * to preferences together, so the constructor can tell whether a stored count belongs to today.
 * refresh moves the base up to the current count and starts from zero when the day has changed.
 */
package com.elrebex.callshow.manager;

import android.util.Log;

import com.elrebex.callshow.api.Api;
import com.elrebex.callshow.api.ApiListener;
import com.elrebex.callshow.db.PreferenceHelper;
import com.elrebex.callshow.model.UserCoinInfo;
import com.elrebex.callshow.model.WelfareTaskInfoModel;
import com.elrebex.callshow.model.WelfareTaskStateModel;
import com.elrebex.callshow.response.BaseResponse;
import com.elrebex.callshow.user.UserCache;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 福利任务管理：任务信息、用户金币、完成任务，以及当天计步数的保存。
 * Results come back on the main thread through WelfareActionListener.
 */
public class WelfareManager {
    /**
     * Full class name from getClass(), used as the log tag in syncStepCount.
     */
    private final String TAG = this.getClass().getName();

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static WelfareManager mInstance;

    // 当天计步数据
    private static final String PREF_STEP_COUNT = "PREF_STEP_COUNT";
    /**
     * The day is stored beside the count so that a count saved on an earlier day is never restored
     * as today's.
     */
    private static final String PREF_STEP_DATE = "PREF_STEP_DATE";

    // 本次进程开始计步前当天已有的步数
    private int mBaseStepCount = 0;
    // 当天步数
    private int mStepCount = 0;
    // 步数所属的日期
    private String mStepDate = null;

    /**
     * 任务类型 1: 签到, 2: 看视频, 3: 邀请, 4: 运动, 5: 喝水
     */
    public interface WelfareActionListener {

        void onTaskInfosLoaded(List<WelfareTaskInfoModel> taskInfoList);

        void onUserCoinInfoLoaded(UserCoinInfo userCoinInfo);

        void onCanTaskComplete(int type, boolean status, String message);

        void onCompleteTask(int type, WelfareTaskStateModel state, String message);

        void onRemindSwitchChanged(int type, boolean isOn);

    }

    /**
     * The check runs a second time inside the lock, so two threads that race on the first call
     * still create one instance.
     */
    public static WelfareManager getInstance() {
        if (mInstance == null) {
            synchronized (WelfareManager.class) {
                if (mInstance == null) {
                    mInstance = new WelfareManager();
                }
            }
        }
        return mInstance;
    }

    private WelfareManager() {
        // 只恢复当天保存的步数
        mStepDate = getToday();
        // If the stored day is not today, for example yesterday's day with 8000 steps, the base
        // stays 0 and the old count is ignored.
        if (mStepDate.equals(PreferenceHelper.getString(PREF_STEP_DATE, ""))) {
            mBaseStepCount = PreferenceHelper.getInt(PREF_STEP_COUNT, 0);
        }
        // The count starts from the restored base, so getStepCount right after start returns the
        // steps already saved today.
        mStepCount = mBaseStepCount;
    }

    private String getToday() {
        // A new formatter on every call avoids sharing a SimpleDateFormat, which is not
        // thread-safe; days are then compared as plain strings in this pattern.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    // 请求任务信息
    public void requestTaskInfos(final WelfareActionListener listener) {
        Api.getInstance().requestWelfareTaskInfos().subscribe(new ApiListener<BaseResponse<List<WelfareTaskInfoModel>>>() {
            @Override
            public void onNext(BaseResponse<List<WelfareTaskInfoModel>> response) {
                if (listener != null) {
                    // A null or failed response reaches the listener as a null list, so listeners
                    // must accept null.
                    listener.onTaskInfosLoaded(response != null && response.isSucceed() ? response.getData() : null);
                }
            }
        });
    }

    // 请求用户金币数据，成功后保存到用户缓存
    public void requestUserGoldCoin(final WelfareActionListener listener) {
        Api.getInstance().requestUserCoinInfo().subscribe(new ApiListener<BaseResponse<UserCoinInfo>>() {
            @Override
            public void onNext(BaseResponse<UserCoinInfo> response) {
                UserCoinInfo userCoinInfo = null;
                if (response != null && response.isSucceed()) {
                    userCoinInfo = response.getData();
                    // The cache is updated before the listener runs, so a listener that reads
                    // UserCache sees the new coins.
                    UserCache.getInstance().saveUserCoinInfo(userCoinInfo);
                }

                if (listener != null) {
                    listener.onUserCoinInfoLoaded(userCoinInfo);
                }
            }
        });
    }

    /**
     * 完成任务
     *
     * @param type     任务类型
     * @param index    任务序号
     * @param isDouble 是否领取双倍金币
     */
    public void completeTask(final int type, int index, boolean isDouble, final WelfareActionListener listener) {
        Api.getInstance().completeWelfareTask(type, index, isDouble).subscribe(new ApiListener<BaseResponse<WelfareTaskStateModel>>() {
            @Override
            public void onError(Throwable e) {
                // ApiListener's own error handling runs first; the listener then gets a null state
                // and an empty message, the same as a null response.
                super.onError(e);
                if (listener != null) {
                    listener.onCompleteTask(type, null, "");
                }
            }

            @Override
            public void onNext(BaseResponse<WelfareTaskStateModel> response) {
                // With no listener the response is dropped.
                if (listener == null) {
                    return;
                }

                if (response != null && response.isSucceed()) {
                    listener.onCompleteTask(type, response.getData(), response.getMessage());
                } else {
                    // A failed response passes on the server's message, and a null response passes
                    // "".
                    listener.onCompleteTask(type, null, response != null ? response.getMessage() : "");
                }
            }
        });
    }

    public int getBaseStepCount() {
        return mBaseStepCount;
    }

    public int getStepCount() {
        return mStepCount;
    }

    /**
     * Changes only memory; the value reaches preferences only through syncStepCount or refresh.
     */
    public void setStepCount(int stepCount) {
        mStepCount = stepCount;
    }

    // 保存当天步数
    public void syncStepCount() {
        Log.i(TAG, "syncStepCount: " + mStepCount);
        // Day and count are written together, so the stored pair always refers to one day.
        PreferenceHelper.putString(PREF_STEP_DATE, mStepDate);
        PreferenceHelper.putInt(PREF_STEP_COUNT, mStepCount);
    }

    /**
     * 整点刷新：计步基数取当前步数，福利页面随后重新取计步基准；跨天后步数和步数提醒从零开始。
     */
    public void refresh() {
        // A change of day resets the count to 0 and removes the stored step-reminder record.
        if (!getToday().equals(mStepDate)) {
            mStepDate = getToday();
            mStepCount = 0;
            PreferenceHelper.remove("PREF_STEP_REMIND_RECORD");
        }
        // Example: at 5200 steps on the same day the base becomes 5200 and 5200 is saved; after
        // midnight both become 0.
        mBaseStepCount = mStepCount;
        syncStepCount();
    }
}
