/*
 * Loads the URL passed in the intent into a WebView with JavaScript and DOM storage enabled. The
 * title bar shows the given title, or else follows each page's own title. Back walks the page
 * history before closing the activity, and the WebView is destroyed together with the activity.
 */
package com.elrebex.callshow.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elrebex.callshow.R;
import com.elrebex.callshow.util.AppUtil;

/**
 * 网页页面：加载 KEY_URL，有 KEY_TITLE 时显示该标题，否则显示网页自己的标题。
 * KEY_SHOW_EXCHANGE_RECORD 为 true 时标题栏显示"兑换记录"入口（金币兑换页面）。
 */
public class WebViewActivity extends BaseFragmentActivity {
    public static final String KEY_URL = "KEY_URL";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_SHOW_EXCHANGE_RECORD = "KEY_SHOW_EXCHANGE_RECORD";

    /**
     * The tag uses the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getName();

    private WebView mWebView = null;
    private TextView mTitleTxt = null;
    private String mUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏透明
        AppUtil.setStatusBarTransparent(getWindow());
        setContentView(R.layout.activity_web_view);

        mWebView = findViewById(R.id.webv_web_view_content);
        mTitleTxt = findViewById(R.id.txt_web_view_title);
        TextView recordTxt = findViewById(R.id.txt_web_view_exchange_record);

        mUrl = getIntent().getStringExtra(KEY_URL);
        // Kept final so the chrome client below can test it later, when each page title arrives.
        final String title = getIntent().getStringExtra(KEY_TITLE);
        // 有指定标题时显示指定标题，网页标题不再覆盖
        if (!TextUtils.isEmpty(title)) {
            mTitleTxt.setText(title);
        }

        boolean showExchangeRecord = getIntent().getBooleanExtra(KEY_SHOW_EXCHANGE_RECORD, false);
        recordTxt.setVisibility(showExchangeRecord ? View.VISIBLE : View.GONE);
        recordTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 兑换记录是兑换页面下的 record 页
                if (!TextUtils.isEmpty(mUrl)) {
                    // The path gets one more segment, for example /exchange becomes
                    // /exchange/record, while any query and fragment are kept.
                    mWebView.loadUrl(Uri.parse(mUrl).buildUpon().appendPath("record").build().toString());
                }
            }
        });

        findViewById(R.id.imgv_web_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面内跳转留在WebView中
        mWebView.setWebViewClient(new WebViewClient());
        // onReceivedTitle fires for each loaded page, including the record page, so without a
        // given title the bar follows whatever page is showing.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                if (TextUtils.isEmpty(title)) {
                    mTitleTxt.setText(pageTitle);
                }
            }
        });

        Log.i(TAG, "load url: " + mUrl);
        // A missing or empty URL leaves the WebView blank.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // 网页有历史时先回退
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed before super.onDestroy and the field is nulled, so the null check
        // in onBackPressed skips the released view.
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
