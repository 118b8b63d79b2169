/*
 * Shows the About screen with the app name, version, a QQ number and a WeChat account name.
 * Tapping a contact row copies its text to the clipboard and shows a toast. The agreement and
 * privacy links open WebViewActivity with a URL passed under KEY_URL.
 */
package com.elrebex.callshow.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrebex.callshow.R;
import com.elrebex.callshow.util.AppUtil;
import com.elrebex.callshow.util.UrlUtil;

public class AboutActivity extends BaseFragmentActivity {
    @BindView(R.id.txt_about_appname)
    TextView mAppNameTxt = null;
    @BindView(R.id.txt_about_appversion)
    TextView mAppVersionTxt = null;
    @BindView(R.id.txt_about_qq_number)
    TextView mQQNumberTxt = null;
    @BindView(R.id.txt_about_wechat_accounts)
    TextView mWechatAccountsTxt = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏透明
        AppUtil.setStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_about);
        // Binding must follow setContentView, because the lookups need the inflated layout. The
        // setText calls below rely on the bound fields being set.
        ButterKnife.bind(this);
        mAppNameTxt.setText(AppUtil.getAppName(this));
        // Prefixes the version name with "v", so 1.2.0 shows as v1.2.0.
        mAppVersionTxt.setText("v" + AppUtil.getVersionName());

        mQQNumberTxt.setText("123456789");
        // The WeChat account line shows the app name, so copying it copies that name.
        mWechatAccountsTxt.setText(AppUtil.getAppName(this));
    }

    @OnClick(R.id.imgv_about_back)
    public void onBackClick() {
        finish();
    }

    @OnClick(R.id.llayout_about_contact_qq)
    public void onContactQQClick() {
        // Copies the text currently shown, not a separate stored value.
        copyToClipboard(mQQNumberTxt.getText().toString());
    }

    @OnClick(R.id.llayout_about_contact_wechat)
    public void onContactWeChatClick() {
        copyToClipboard(mWechatAccountsTxt.getText().toString());
    }

    /**
     * 点击用户协议
     */
    @OnClick(R.id.txt_about_user_agreement)
    void clickUserAgree() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("KEY_URL", UrlUtil.getUserAgreeUrl());
        startActivity(intent);
    }

    /**
     * 点击隐私政策
     */
    @OnClick(R.id.txt_about_privacy_policy)
    void clickPrivacyPolicy() {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("KEY_URL", UrlUtil.getPrivacyPolicyUrl());
        startActivity(intent);
    }

    private void copyToClipboard(String text) {
        // Empty text is ignored, so no empty clip is set and no toast appears.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // If no clipboard service is available, the copy is silently skipped.
        if (clipboard == null) {
            return;
        }

        // The clip label is empty and only the plain text is stored.
        ClipData clipData = ClipData.newPlainText("", text);
        clipboard.setPrimaryClip(clipData);
        Toast.makeText(this, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
    }
}
