package com.elrebex.callshow.ad;

import android.os.Bundle;

/**
 * 广告任务回调。The bundle is the extras that the caller set on the ad.
 */
public class TaskListeners {

    public interface TaskCompleteListener {

        void onAdLoaded(Bundle bundle);

        void onAdLoadError(Bundle bundle);

        void onAdClosed(Bundle bundle);

        void onRewardSkipped(int taskType);

        void onRewardFailed(int taskType);

    }
}
