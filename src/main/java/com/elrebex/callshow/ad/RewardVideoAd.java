package com.elrebex.callshow.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 激励视频广告。
 * The ad network part is a plain stand-in: there is no video, load() reports that the ad loaded
 * and show() reports that it was watched and closed. Both hand back the extras on the main thread.
 */
public class RewardVideoAd {
    private final String TAG = RewardVideoAd.class.getName();

    private String mCodeId;
    private Activity mActivity;
    private TaskListeners.TaskCompleteListener mListener;
    private Bundle mExtras = null;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public RewardVideoAd(String codeId, Activity activity, TaskListeners.TaskCompleteListener listener) {
        mCodeId = codeId;
        mActivity = activity;
        mListener = listener;
    }

    public void setExtras(Bundle extras) {
        mExtras = extras;
    }

    public void load() {
        Log.i(TAG, "load, codeId: " + mCodeId);
        final Bundle extras = mExtras;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdLoaded(extras);
                }
            }
        });
    }

    public void show() {
        Log.i(TAG, "show, codeId: " + mCodeId);
        final Bundle extras = mExtras;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onAdClosed(extras);
                }
            }
        });
    }
}
