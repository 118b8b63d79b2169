/*
 * Stand-in for the Douyin open SDK's video content: local video paths.
 */
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class TikTokVideoObject {
    public ArrayList<String> mVideoPaths;
}
