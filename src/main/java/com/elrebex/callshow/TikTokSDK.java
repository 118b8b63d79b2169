/*
 * Holds the TikTok Open SDK client key and local entry activity class name; init registers the key
 * with TikTokOpenApiFactory and does not use its context.
 */
package com.elrebex.callshow;

import android.content.Context;

import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.TikTokOpenConfig;

public class TikTokSDK
{
    public static final String CALLER_LOCAL_ENTRY = "com.elrebex.callshow.tiktokapi.TikTokEntryActivity";

    public static final String CLIENT_KEY = "YOUR_TIKTOK_CLIENT_KEY";

    public static void init(Context context)
    {
        TikTokOpenApiFactory.init(new TikTokOpenConfig(CLIENT_KEY));
    }
}
