/*
 * Sets up the Umeng analytics and share SDKs and holds the platform credentials. install first
 * initialises UMConfigure with the app key and channel "umeng", turns on SDK logging, registers
 * WeChat, QQ and Weibo credentials, then fetches the share API. getPlatformSource turns a share
 * platform into a short source tag.
 */
package com.elrebex.callshow;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UmengSDK
{
    public static final String UMENG_MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";   // push

    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_APP_KEY = "YOUR_WECHAT_APP_KEY";

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

    public static final String WEIBO_APP_ID = "YOUR_WEIBO_APP_ID";
    public static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    public static final String XIAOMI_ID = "YOUR_XIAOMI_ID";
    public static final String XIAOMI_KEY = "YOUR_XIAOMI_KEY";

    public static final String MEIZU_ID = "YOUR_MEIZU_ID";
    public static final String MEIZU_KEY = "YOUR_MEIZU_KEY";

    public static void install(Context context) {
        // The device type is phone and the push secret argument is an empty string.
        UMConfigure.init(context,
                "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        UMConfigure.setLogEnabled(true);

        /// 友盟三方平台信息
        // 微信
        PlatformConfig.setWeixin(WECHAT_APP_ID, WECHAT_APP_KEY);
        // QQ
        PlatformConfig.setQQZone(QQ_APP_ID, QQ_APP_KEY);
        // 新浪微博
        PlatformConfig.setSinaWeibo(WEIBO_APP_ID, WEIBO_APP_KEY, WEIBO_REDIRECT_URL);

        // Fetches the share API for this context once the platform keys above are registered.
        UMShareAPI.get(context);
    }

    /**
     * Returns "sina", "wechat" or "qq" for those three platforms; any other platform, and null,
     * falls through to the empty string.
     */
    public static String getPlatformSource(SHARE_MEDIA platform)
    {
        String source = "";
        if (SHARE_MEDIA.SINA == platform) {
            source = "sina";
        } else if (SHARE_MEDIA.WEIXIN == platform) {
            source = "wechat";
        } else if (SHARE_MEDIA.QQ == platform) {
            source = "qq";
        }
        return source;
    }
}
