/*
 * Shows a bundled HTML help page in a WebView with JavaScript enabled. It shows progress while a
 * page loads and replaces the WebView with a placeholder image when a load error is reported.
 * onCreate sets the layout and title and starts the load in initWindow, then installs the
 * WebViewClient in initViews. The pause and resume overrides add nothing beyond the base class.
 */
package com.zd.driver.modules.mine.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.zd.driver.R;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;

/**
 * [帮助]页面
 * 1.展示"帮助"页面
 */
public class MineHelpsActivity extends IlsDriverBaseActivity<Entity> {

    @ViewInject(id = R.id.wv_mine_help_content)
    private WebView webView;

    @ViewInject(id = R.id.iv_mine_help_none)
    private ImageView noneImage;

    private void initWindow() {
        setContentView(R.layout.mine_helps);
        setTitleText(getString(R.string.mine_help_title));
        webView.getSettings().setJavaScriptEnabled(true);

        webView.loadUrl("file:///android_asset/html/help.html");
    }

    private void initViews() {
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Hides the WebView, shows the placeholder and closes the progress display that
                // onPageStarted opened, so a failed load does not leave the progress display
                // running.
                webView.setVisibility(View.GONE);
                noneImage.setVisibility(View.VISIBLE);
                hideProgress();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page load, including any link followed inside the help page, shows the
                // progress container until onPageFinished or onReceivedError hides it.
                showProgressContainer();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideProgress();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
