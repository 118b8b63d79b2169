/*
 * Plain configuration holder with no logic of its own: three string switches, a boolean switch for
 * the ring entry, and an optional nested block of ad slot and game identifiers.
 */
package com.elrebex.callshow.model;

import java.io.Serializable;

public class AppConfig implements IModel
{
    public String adswitch; //广告开关
    public String examine; // 自定义参数
    public String debug; //调试开关
    public boolean ringswitch; //铃声入口开关
    
    /**
     * Never initialised here, so it stays null until something assigns it; read it with a null
     * check.
     */
    public AdCfg adcfg;
    public static class AdCfg implements Serializable
    {
        public String appid; //穿山甲广告id
        public String ad_splash;// 穿山甲开屏广告
        public String ad_reward_video; //穿山甲激励视频广告
        public String ad_fullscreen_video; //穿山甲全屏视频广告
        public String ad_fls_reward_video; //穿山甲不跳转激励视频广告
        public String ad_fls_reward_banner; //穿山甲不跳转激励banner
        public String ad_exit_banner; //穿山甲退出banner
        public String ad_game_list; //穿山甲游戏列表
        public String ad_game_banner; //穿山甲游戏banner
        public String ad_game_interaction; //穿山甲游戏插屏
        public String ad_game_full_screen_video;//穿山甲游戏全屏视频
        public String ad_game_reward_video; //穿山甲游戏激励视频
        public String ad_vlist_video; //穿山甲相册的视频广告
        public String cm_game_appid; //游戏id
        public String cm_game_host; //游戏host
    }
    
    /**
     * Always returns the fixed value 0, as every model in this package does.
     */
    @Override
    public int getModelType()
    {
        return 0;
    }
}
