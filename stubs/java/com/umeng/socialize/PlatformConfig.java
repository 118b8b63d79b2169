/*
 * Stand-in for the Umeng share SDK's platform keys: kept in memory, read by nothing else here.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String> sAppIds = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        sAppIds.put("weixin", appId);
    }

    public static void setQQZone(String appId, String appKey) {
        sAppIds.put("qq", appId);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        sAppIds.put("sina", appKey);
    }
}
