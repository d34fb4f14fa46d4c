/*
 * Activity base that hosts one WebView. onCreate calls initViews and then initData. setupWebView
 * configures the view, stores the activity as a tag under the view's id for BaseWebViewClient to
 * read back, and creates the Handler that loadUrl posts to. loadUrl therefore works only after
 * setupWebView has run.
 */
package com.iss.ua.webapp.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.intf.ui.BaseActivityV2;

/**
 * Activity基类
 */
public abstract class BaseWebViewActivity extends BaseActivityV2<Entity> {

	protected WebView webView;
	
	/**
	 * Created in setupWebView on the calling thread, so loads posted through it run on that
	 * thread's looper.
	 */
	private Handler handler;

	/**
	 * 设置WebView
	 * 
	 * @param webViewId
	 *            WebViewId
	 * @param webViewClient
	 *            WebViewClient
	 * @param webChromeClient
	 *            WebChromeClient
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void setupWebView(int webViewId, BaseWebViewClient webViewClient, BaseWebChromeClient webChromeClient) {
		handler = new Handler();
		
		// 以WebView的id为key保存当前Activity，供WebViewClient取用
		webView = (WebView) findViewById(webViewId);
		// The key must equal the WebView's own id, since the client fetches the activity with
		// view.getTag(view.getId()).
		webView.setTag(webViewId, this);
		webView.requestFocus();
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings webSettings = webView.getSettings();
		webSettings.setBlockNetworkImage(false);
		webSettings.setBlockNetworkLoads(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setUseWideViewPort(false); // true : use viewport, false :
		// fit to screen
		webSettings.setLoadWithOverviewMode(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);

		// Below KitKat the database path is set to a private app directory; later versions only
		// enable the database.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			webSettings.setDatabaseEnabled(true);
			String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
			webSettings.setDatabasePath(dir);
		} else {
			webSettings.setDatabaseEnabled(true);
		}

		// Page scripts see the suffix in navigator.userAgent, e.g. "Mozilla/5.0 ...
		// native-android".
		String ua = webSettings.getUserAgentString();
		webSettings.setUserAgentString(ua + " native-android");

		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
	}

	/**
	 * 加载url
	 * 
	 * @param url 需要加载的url
	 */
	public final void loadUrl(final String url) {
		// Posting lets loadUrl be called from other threads; a null handler here means
		// setupWebView was never called.
		handler.post(new Runnable() {

			@Override
			public void run() {
				webView.loadUrl(url);
			}
		});
	}
	
	public abstract void initViews();
	
	public abstract void initData();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews();
		initData();
	}
}
