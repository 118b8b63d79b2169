/*
 * Shows the ringtone page in a WebView. initView binds the view, turns on JavaScript and DOM
 * storage, and loads the page URL. The host asks handleBackPressed first, so Back steps through
 * the page history before it leaves the fragment. onDestroyView destroys the WebView.
 */
package com.elrebex.callshow.fragment;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elrebex.callshow.R;
import com.elrebex.callshow.util.UrlUtil;

/**
 * 首页铃声Fragment，在WebView中显示铃声页面
 */
public class HomeBellFragment extends BaseFragment
{
    private final String TAG = getClass().getName();

    @BindView(R.id.webv_home_bell_content)
    WebView mWebView = null;

    public static HomeBellFragment createInstance()
    {
        return new HomeBellFragment();
    }

    @Override
    public int layoutResID()
    {
        return R.layout.fragment_home_bell;
    }

    @Override
    public void initView()
    {
        // Binding must run before the settings below, because mWebView stays null until
        // ButterKnife fills it from mContentView.
        ButterKnife.bind(this, mContentView);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 页面内跳转留在WebView中，以便返回键回退历史
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(UrlUtil.getBellUrl());
    }

    //返回键处理：WebView有历史时回退
    public boolean handleBackPressed()
    {
        if (null != mWebView && mWebView.canGoBack())
        {
            mWebView.goBack();
            // Returning true tells the caller this Back press is used up. Returning false lets the
            // caller handle it the default way.
            return true;
        }

        return false;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (null != mWebView)
        {
            mWebView.destroy();
        }
    }
}
