package com.elrebex.callshow.ad;

import android.app.Activity;
import android.util.Log;
import android.view.View;

/**
 * 横幅广告。
 * The ad network part is a plain stand-in that has no ad content, so no banner view is ever
 * loaded and getBannerView() returns null.
 */
public class BannerAd {
    private final String TAG = BannerAd.class.getName();

    private String mCodeId;
    private Activity mActivity;
    private View mBannerView = null;

    public BannerAd(String codeId, Activity activity) {
        mCodeId = codeId;
        mActivity = activity;
    }

    public void load() {
        Log.i(TAG, "load, codeId: " + mCodeId + ", no ad content");
        mBannerView = null;
    }

    public View getBannerView() {
        return mBannerView;
    }

    public void destroy() {
        mBannerView = null;
        mActivity = null;
    }
}
