/*
 * Stand-in for the Douyin open SDK's media content.
 */
package com.bytedance.sdk.open.aweme.base;

public class TikTokMediaContent {
    public TikTokVideoObject mMediaObject;
}
