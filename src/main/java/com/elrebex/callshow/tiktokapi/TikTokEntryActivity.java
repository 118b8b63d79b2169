/*
 * Receives the outcome of a share made through the video platform's open API and sends the user
 * back into the app. onCreate builds the API object and hands it the launching intent, after which
 * the API calls back into this activity. Only share responses are acted on: a toast reports
 * success or failure, then the next screen is picked from the response state.
 */
package com.elrebex.callshow.tiktokapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.elrebex.callshow.activity.CallShowActivity;
import com.elrebex.callshow.activity.MainActivity;
import com.elrebex.callshow.util.ToastUtil;
import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory;
import com.bytedance.sdk.open.aweme.api.TikTokApiEventHandler;
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;

public class TikTokEntryActivity extends Activity implements TikTokApiEventHandler {
    private final String TAG = getClass().getName();

    TiktokOpenApi mTTOpenApi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTTOpenApi = TikTokOpenApiFactory.create(this, 1);
        // Passing this activity as the handler routes the parsed result to onResp, onReq or
        // onErrorIntent.
        mTTOpenApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {}

    @Override
    public void onResp(BaseResp baseResp) {
        // 4: 分享结果
        if (baseResp.getType() == Share.Response.TYPE) {
            Share.Response response = (Share.Response) baseResp;
            if (response.errorCode == 0) {
                ToastUtil.showShort("分享成功");
            } else {
                ToastUtil.showShort("分享失败");
            }

            // 跳转回APP
            if (response.state.startsWith(CallShowActivity.class.getName())) {
                Intent intent = new Intent(this, CallShowActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {
        Toast.makeText(this, "Intent出错", Toast.LENGTH_LONG).show();
    }
}
