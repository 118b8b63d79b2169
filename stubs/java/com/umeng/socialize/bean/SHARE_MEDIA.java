/*
 * Stand-in for the Umeng share SDK's platform enum: the platforms this app shares to, each with the
 * package of the app that receives the share.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    SINA("com.sina.weibo");

    private final String mPackageName;

    SHARE_MEDIA(String packageName) {
        mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }
}
