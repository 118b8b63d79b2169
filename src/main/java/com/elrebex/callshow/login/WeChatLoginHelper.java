/*
 * Signs in through the auth flow of the Umeng social API and reports the outcome to one caller
 * callback as two calls in order: first the platform auth result, then the login result. login
 * saves the callback and starts getPlatformInfo with this object as the listener, so each of the
 * three result callbacks turns into that pair. A later login replaces the callback of an earlier
 * one. On completion, the login result depends on the user already held in UserCache, not on the
 * data map that the platform returns.
 */
package com.elrebex.callshow.login;

import android.app.Activity;

import com.elrebex.callshow.R;
import com.elrebex.callshow.model.UserInfo;
import com.elrebex.callshow.user.UserCache;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Signs in through a platform's account (Umeng auth). The platform account is bound to the current
 * user, which the callback gets back on success.
 */
public class WeChatLoginHelper implements UMAuthListener
{
    private Activity mActivity = null;
    private LoginCallback mCallback = null;

    public WeChatLoginHelper(Activity activity)
    {
        mActivity = activity;
    }

    /**
     * The callback is stored before the request starts, because every listener method below reads
     * mCallback.
     */
    public void login(SHARE_MEDIA shareMedia, LoginCallback callback)
    {
        mCallback = callback;
        UMShareAPI.get(mActivity).getPlatformInfo(mActivity, shareMedia, this);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media)
    {
    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data)
    {
        if (mCallback != null)
        {
            mCallback.onShareAuthResult(true, share_media, "");
            UserInfo userInfo = UserCache.getInstance().getUserInfo();
            // The failure text is passed even on success. It only matters when no user is cached,
            // which makes isSucceed false.
            mCallback.onLoginResult(userInfo != null, userInfo, mActivity.getString(R.string.weixin_login_failure));
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, int action, Throwable throwable)
    {
        String msg = mActivity.getString(R.string.weixin_login_failure);
        if (mCallback != null)
        {
            mCallback.onShareAuthResult(false, share_media, msg);
            mCallback.onLoginResult(false, null, msg);
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media, int action)
    {
        String msg = mActivity.getString(R.string.weixin_login_cancel);
        if (mCallback != null)
        {
            mCallback.onShareAuthResult(false, share_media, msg);
            mCallback.onLoginResult(false, null, msg);
        }
    }

    public interface LoginCallback
    {
        void onShareAuthResult(boolean isSucceed, SHARE_MEDIA shareMedia, String msg);

        void onLoginResult(boolean isSucceed, UserInfo userInfo, String msg);
    }
}
