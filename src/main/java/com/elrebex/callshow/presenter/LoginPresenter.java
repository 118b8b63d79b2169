/*
 * Performs a visitor login through the API. On success it caches the returned user in UserCache
 * and stores the user's ID and app token in preferences.
 */
package com.elrebex.callshow.presenter;

import android.content.Context;
import android.util.Log;

import com.elrebex.callshow.api.Api;
import com.elrebex.callshow.api.ApiListener;
import com.elrebex.callshow.db.PreferenceHelper;
import com.elrebex.callshow.model.UserInfo;
import com.elrebex.callshow.response.BaseResponse;
import com.elrebex.callshow.user.UserCache;

import rx.functions.Action0;

public class LoginPresenter extends BasePresenter{
    private final String TAG = getClass().getName();
    private Context mContext = null;

    public LoginPresenter(Context context) {
        mContext = context;
    }

    /**
     * Requests a visitor login tagged with the platform string "android". The subscription is
     * registered, so destroy() cancels a request that is still in flight.
     */
    public void visitorLogin() {
        addSubscribe(Api.getInstance().visitorLogin("android")
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {

                    }
                })
                .subscribe(new ApiListener<BaseResponse<UserInfo>>() {
                    @Override
                    public void onNext(BaseResponse<UserInfo> userInfoBaseResponse) {
                        // The response data goes into the user cache first. Its ID and app token
                        // are then stored under the last-login preference keys.
                        UserInfo userInfo = userInfoBaseResponse.getData();
                        UserCache.getInstance().saveUserInfo(userInfo);
                        PreferenceHelper.putLong("PREF_LAST_LOGIN_USER_ID", userInfo.getId());
                        PreferenceHelper.putString("PREF_LAST_LOGIN_USER_TOKEN", userInfo.getAppToken());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logs the error, then defers to ApiListener for the actual error
                        // handling. Nothing is cached or stored on failure.
                        Log.i(TAG, "onError");
                        super.onError(e);
                    }
                }));
    }
}
