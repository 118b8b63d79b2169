/*
 * Runs a WeChat login through WeChatLoginHelper and reports the outcome to its caller as an
 * activity result before closing. A tap on the login row creates the helper once and starts the
 * login. The helper calls back into onLoginResult, which maps success with a user to RESULT_OK and
 * every other outcome to RESULT_CANCELED with a message extra.
 */
package com.elrebex.callshow.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.login.WeChatLoginHelper;
import com.elrebex.callshow.model.UserInfo;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class WeChatLoginActivity extends BaseFragmentActivity implements WeChatLoginHelper.LoginCallback
{
    private WeChatLoginHelper loginHelper = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_login);
        ButterKnife.bind(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to UMShareAPI so the social login flow it runs can
        // receive the authorization answer.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.rl_login_back)
    public void onBackClick()
    {
        finish();
    }

    @OnClick(R.id.rl_wechat_login)
    public void onWechatLoginClick()
    {
        if (loginHelper == null)
        {
            // Created on the first tap and reused, so repeated taps share one helper.
            loginHelper = new WeChatLoginHelper(this);
        }
        loginHelper.login(SHARE_MEDIA.WEIXIN, this);
    }

    @Override
    public void onShareAuthResult(boolean isSucceed, SHARE_MEDIA shareMedia, String msg)
    {

    }

    @Override
    public void onLoginResult(boolean isSucceed, UserInfo userInfo, String msg)
    {
        Intent data = new Intent();
        // Success without user info still counts as a failure: the caller gets RESULT_CANCELED
        // with the weixin_login_failure string instead of the helper's msg.
        if (isSucceed)
        {
            if (userInfo != null)
            {
                setResult(RESULT_OK, data);
            }
            else
            {
                data.putExtra("EXTRA_LOGIN_MESSAGE", getString(R.string.weixin_login_failure));
                setResult(RESULT_CANCELED, data);
            }
        }
        else
        {
            data.putExtra("EXTRA_LOGIN_MESSAGE", msg);
            setResult(RESULT_CANCELED, data);
        }
        finish();
    }
}
