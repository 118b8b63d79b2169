/*
 * Stand-in for the Douyin open SDK's share request and response (response type 4).
 */
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.TikTokMediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Share {
    public static class Request extends BaseReq {
        public String mState;
        public TikTokMediaContent mMediaContent;
    }

    public static class Response extends BaseResp {
        public static final int TYPE = 4;

        public String state;

        public Response() {
            super(TYPE);
        }
    }
}
