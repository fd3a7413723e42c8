/*
 * Shows a questionnaire web page and reports its completion to the server. Title, URL, notifyId
 * and createdAt come from intent extras. The page loads behind a wait dialog that onPageFinished
 * closes. The first finished URL containing "complete" reveals a result overlay and calls
 * complete(), which posts notifyId and createdAt with the user token and shows either the server's
 * text and a pass icon, or an error message. The back key steps through web history before leaving
 * the screen.
 */
package com.quick.cook.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrera.hzlibrary.activity.BaseActivity;
import com.dorrera.hzlibrary.util.HZLog;
import com.dorrera.hzlibrary.util.StatusBarUtil;
import com.dorrera.hzlibrary.util.StringUtil;
import com.dorrera.hzlibrary.vo.RequestParams;
import com.dorrera.hzlibrary.widget.MyWebView;
import com.quick.cook.R;
import com.quick.cook.common.Constant;
import com.quick.cook.http.MyQuery;
import com.quick.cook.user.UserInfo;
import com.quick.cook.utils.MyRequestSign;

import java.lang.reflect.Method;

public class WenjuanWebViewActivity extends BaseActivity {

	private static final String TAG = "WebViewActivity";
	private MyWebView mWebView;
	/**
	 * Guards complete() so it runs at most once, even if several finished URLs contain "complete".
	 */
	private boolean isLoaded;

	private LinearLayout layout_result;
	private ImageView iv_pass;
	private TextView tv_result;

	private String title = "";
	private String totalUrl = "";
	private String notifyId = "";
	private String createdAt = "";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_wenjuan;
	}

	@Override
	protected void initUIandLogic(Bundle savedInstanceState) {
		StatusBarUtil.setStatusColor(this, false, true, R.color.white);
		Intent intent = getIntent();
		if(null != intent) {
			Bundle bundle = intent.getExtras();
			if(null != bundle) {
				title = bundle.getString("title");
				totalUrl = bundle.getString("url");
				notifyId = bundle.getString("notifyId");
				createdAt = bundle.getString("createdAt");
			}
		}
		// When no title extra was given, onPageFinished later uses the page's own title.
		setTitleText(title);
		
		needBackImg();
		mWebView = findViewById(R.id.webview);

		layout_result = findViewById(R.id.layout_result);
		// Swallow clicks so they don't reach the web view underneath
		layout_result.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		iv_pass = findViewById(R.id.iv_pass);
		tv_result = findViewById(R.id.tv_result);

		try {
			// Mixed content compatibility mode: passive content only, no insecure scripts
			WebSettings webSettings = mWebView.getSettings();
			// The setter is looked up by reflection; where it is missing, getMethod throws, the
			// catch prints the trace and the web view keeps its default mixed-content behaviour.
			Method m = webSettings.getClass().getMethod("setMixedContentMode", int.class);
			m.invoke(webSettings, WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				HZLog.Loge(TAG, "webview finish:" + url + "-xxxxx-------");
				// Closes the wait dialog opened when the page load started.
				getDialogUtil().closeWaitDialog();

				if(StringUtil.isNull(title) && !StringUtil.isNull(view.getTitle())) {
					setTitleText(view.getTitle());
				}

				// For example, a finished URL ending in "/complete?id=7" triggers complete() the
				// first time only.
				if(!StringUtil.isNull(url) && url.contains("complete") && !isLoaded) {
					isLoaded = true;
					complete();
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error aborts the load; the wait dialog is closed here as well.
				handler.cancel();
				getDialogUtil().closeWaitDialog();
			}

		});

		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		};
		mWebView.setWebChromeClient(wvcc);

		// With no URL, nothing is loaded and no wait dialog appears.
		if (!StringUtil.isNull(totalUrl)) {
			mWebView.loadPageWithoutTokenAndHead(totalUrl);
			getDialogUtil().showWaitDialog();
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the web view has history; otherwise the default handling
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Steps back one page when history exists, otherwise closes the activity.
	 */
	private void goBack() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The overlay is shown before the request starts, so it covers the page while the wait dialog
	 * is up.
	 */
	private void complete() {
		if(null != layout_result) {
			layout_result.setVisibility(View.VISIBLE);
		}

		getDialogUtil().showWaitDialog();
		RequestParams params = new RequestParams(Constant.WENJUANCOMPLETE);
		params.setContext(this);
		params.setSignParser(new MyRequestSign());
		// The response is parsed as a plain String and shown as-is in tv_result.
		params.setParseCls(String.class);
		params.addParameter("token", UserInfo.getInstance().getAccount().getToken());
		params.addParameter("notifyId", notifyId);
		params.addParameter("createdAt", createdAt);
		new MyQuery(this).doPost(params, getHandler(), new MyQuery.MyQueryCallback<String>() {
			@Override
			public void success(String result) {
				getDialogUtil().closeWaitDialog();
				if(null != iv_pass) {
					iv_pass.setVisibility(View.VISIBLE);
				}
				if(null != tv_result) {
					tv_result.setText(result + "");
				}
			}

			@Override
			public void fail(int code, String message) {
				getDialogUtil().closeWaitDialog();
				if(null != iv_pass) {
					// INVISIBLE hides the pass icon while keeping its space in the overlay layout.
					iv_pass.setVisibility(View.INVISIBLE);
				}
				if(null != tv_result) {
					tv_result.setText("服务器异常！");
				}
			}
		});
	}

}
