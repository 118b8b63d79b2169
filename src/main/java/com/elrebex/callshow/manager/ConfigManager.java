/*
 * Lazily created singleton. Its constructor builds the app config with ads switched on and three
 * non-empty ids, and every feature check below reads that same AppConfig. getAdConfig hands out
 * the live AdCfg object, so a field changed through it changes what later checks return.
 */
package com.elrebex.callshow.manager;

import android.text.TextUtils;

import com.elrebex.callshow.model.AppConfig;

/**
 * 应用配置：广告开关、广告位和小游戏配置。
 * Starts from the built-in config below; the ad network behind the ad ids is a plain stand-in.
 */
public class ConfigManager {
    private static ConfigManager mInstance;

    private AppConfig mAppConfig = null;

    /**
     * The outer check skips the lock once the instance exists. The inner check keeps two threads
     * that both saw null from each constructing one.
     */
    public static ConfigManager getInstance() {
        if (mInstance == null) {
            synchronized (ConfigManager.class) {
                if (mInstance == null) {
                    mInstance = new ConfigManager();
                }
            }
        }
        return mInstance;
    }

    private ConfigManager() {
        mAppConfig = new AppConfig();
        mAppConfig.adswitch = "1";
        mAppConfig.adcfg = new AppConfig.AdCfg();
        mAppConfig.adcfg.ad_fls_reward_video = "fls_reward_video";
        mAppConfig.adcfg.ad_fls_reward_banner = "fls_reward_banner";
        mAppConfig.adcfg.cm_game_appid = "callshow";
    }

    public AppConfig.AdCfg getAdConfig() {
        return mAppConfig.adcfg;
    }

    // 广告总开关
    private boolean isAdEnabled() {
        return "1".equals(mAppConfig.adswitch) && mAppConfig.adcfg != null;
    }

    // 激励视频
    public boolean isRewardVideoEnabled() {
        return isAdEnabled() && !TextUtils.isEmpty(mAppConfig.adcfg.ad_fls_reward_video);
    }

    // 领取金币弹窗里的横幅广告
    public boolean isBannerAdEnabled() {
        return isAdEnabled() && !TextUtils.isEmpty(mAppConfig.adcfg.ad_fls_reward_banner);
    }

    // 小游戏
    public boolean isGamesEnabled() {
        // Unlike the ad checks, this one ignores adswitch, so games stay on when ads are switched
        // off.
        return mAppConfig.adcfg != null && !TextUtils.isEmpty(mAppConfig.adcfg.cm_game_appid);
    }
}
