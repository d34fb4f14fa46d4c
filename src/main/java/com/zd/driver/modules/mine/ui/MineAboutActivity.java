/*
 * Shows a bundled HTML about page in a WebView with JavaScript on, and swaps to a placeholder
 * image if loading fails. After each page finishes, it passes the app version code into the page
 * through a JavaScript call. onCreate starts the load in initWindow, then installs the
 * WebViewClient that drives the progress display and the version injection.
 */
package com.zd.driver.modules.mine.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.iss.ua.common.util.app.AppInfo;
import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.zd.driver.R;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;

/**
 * [关于]页面
 * 1.展示"关于"页面
 */
public class MineAboutActivity extends IlsDriverBaseActivity<Entity> {

	@ViewInject(id = R.id.wv_mine_help_content)
	private WebView webView;

	@ViewInject(id = R.id.iv_mine_help_none)
	private ImageView noneImage;

	private void initWindow() {
		setContentView(R.layout.mine_helps);
		setTitleText("关于APP");
		webView.getSettings().setJavaScriptEnabled(true);

		webView.loadUrl("file:///android_asset/html/about.html");
	}

	private void initViews() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				// On any reported error the WebView is hidden, the placeholder is shown, and the
				// progress display opened in onPageStarted is closed.
				webView.setVisibility(View.GONE);
				noneImage.setVisibility(View.VISIBLE);
				hideProgress();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgressContainer();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				hideProgress();
				//注册版本号
				String vCode = AppInfo.getVersionCode(MineAboutActivity.this);
				injectVersionCode(vCode);
			}
		});
	}

	/**
	 * 调用网页中的setVersionCode显示版本号
	 */
	public void injectVersionCode(String vCode) {
		// An empty version code skips the call. Otherwise, for a code of 12 the WebView loads
		// javascript:setVersionCode('12'), which runs that function in the loaded document.
		if (!TextUtils.isEmpty(vCode)) {
			webView.loadUrl("javascript:setVersionCode('" + vCode + "')");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initWindow();
		initViews();
	}
}
