package com.dorrera.hzlibrary.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView with JavaScript and DOM storage on, which opens links inside itself.
 */
public class MyWebView extends WebView {

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Links open in this view instead of an outside browser; callers may set their own client.
        setWebViewClient(new WebViewClient());
    }

    /**
     * 直接加载页面, with no token parameter and no extra request headers.
     */
    public void loadPageWithoutTokenAndHead(String url) {
        loadUrl(url);
    }
}
