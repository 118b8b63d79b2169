/*
 * Stand-in for the Douyin open SDK's API: see TikTokOpenApiFactory.
 */
package com.bytedance.sdk.open.aweme.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.share.Share;

public interface TiktokOpenApi {
    boolean handleIntent(Intent intent, TikTokApiEventHandler handler);

    boolean share(Share.Request request);
}
