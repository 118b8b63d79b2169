/*
 * Stand-in for the Douyin open SDK's response base: its type and error code (0 is success).
 */
package com.bytedance.sdk.open.aweme.common.model;

public class BaseResp {
    public static final int ERROR_UNKNOWN = -1;

    public int errorCode;

    private final int mType;

    public BaseResp(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
