/*
 * Configures a MyWebView from the Intent extras in initUIandLogic. The title bar shows the given
 * title, or the page's title when none is given, and link clicks are filtered by the blacklist
 * substring. The url is loaded through loadPageWithoutTokenAndHead. Back presses move through the
 * page history before leaving the screen, and onDestroy stops and destroys the view. The refresh
 * and load-more hooks do nothing here.
 */
package com.dorrera.hzlibrary.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorrera.hzlibrary.R;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.widget.MyWebView;

/**
 * Shows a web page. Extras: "url" the page, "title" the title bar text (the page's own title when
 * missing), "blacklist" a text; links whose address contains it are not opened.
 */
public class WebViewActivity extends BaseActivity {

    private MyWebView mWebView;
    private String title = "";
    private String url = "";
    private String blacklist = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initUIandLogic(Bundle savedInstanceState) {
        StatusBarUtil.setStatusColor(this, false, true, android.R.color.white);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // getString returns null for a missing extra, so these fields can become null
                // despite their "" defaults.
                title = bundle.getString("title");
                url = bundle.getString("url");
                blacklist = bundle.getString("blacklist");
            }
        }
        setTitleText(StringUtil.isNull(title) ? "" : title);
        needBackImg();

        mWebView = (MyWebView) findViewById(R.id.webview);
        // Returning true cancels the navigation, and falling through to super lets the WebView
        // load the link itself. For example, blacklist "logout" blocks a link to a page whose
        // address contains "/user/logout".
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Blocked addresses stay on the current page.
                if (!StringUtil.isNull(blacklist) && url != null && url.contains(blacklist)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // Without a title extra the page's own title is shown.
                if (StringUtil.isNull(title) && !StringUtil.isNull(pageTitle)) {
                    setTitleText(pageTitle);
                }
            }
        });

        if (!StringUtil.isNull(url)) {
            // Without a url nothing is loaded and the page stays blank.
            mWebView.loadPageWithoutTokenAndHead(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Loading is stopped and the view destroyed before super.onDestroy, while the activity
            // still exists.
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }
}
