/*
 * Shows a fixed mobile web page in a WebView inside the fragment, with a progress bar, a refresh
 * button and special routing for pay links. initView creates the main-thread handler, sets the
 * layout and wires the two client classes in through WebViewHelper. initData then queues the home
 * URL and sets up download handling and refresh. Page loads go through loadUrl, which posts to the
 * main thread, and onDestroyView hands the WebView to WebViewHelper for cleanup.
 */
package com.zd.driver.modules.o2o.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.iss.ua.webapp.ui.BaseWebChromeClient;
import com.zd.driver.R;
import com.zd.driver.common.intf.ui.IlsDriverBaseFragment;
import com.zd.driver.modules.shorthome.util.WebViewHelper;

public class O2oFragment extends IlsDriverBaseFragment<Entity> {
    private static final String TAG = O2oFragment.class.getSimpleName();
    public static final String HOME_URL = "https://m.nuomi.com/?cid=Taiyuanrailway&orderSource=TP_MALL_01017&customui=46";
    @ViewInject(id = R.id.webView)
    protected WebView webView;
    @ViewInject(id = R.id.pb_web_loading)
    protected ProgressBar loadingBar;
    private String currentUrl;
    private Handler mainHandler;

    @Override
    protected void initView() {
        // loadUrl posts through this handler, so it must exist before any loadUrl call; if
        // initData ran before initView, the first load would hit a null handler.
        mainHandler = new Handler(Looper.getMainLooper());

        initViews3();

    }

    @Override
    protected void initData() {
        currentUrl = HOME_URL;
        // currentUrl was just set to the non-empty HOME_URL constant, so as written this check
        // always passes.
        if (!TextUtils.isEmpty(currentUrl)) {
            loadUrl(currentUrl);
        }
        setupRefresh();
    }

    public final void loadUrl(final String url) {
        // Posting to the main looper lets callers on any thread ask for a page, since WebView
        // methods belong on the thread that created it; the load starts later, not before loadUrl
        // returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    private void initViews3() {
        setContentView2(R.layout.activity_common_web_view);
        setTitleText("生态o2o");
        WebViewHelper.setupWebView(getContext(), webView, new PayWebViewClient(), new ProgressChromeClient());
        backButton.setVisibility(View.GONE);
    }

    /** Hands WeChat pay links to the system, everything else to the default handling. */
    private class PayWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled;
            // Only URLs with this exact prefix are sent out as an ACTION_VIEW intent for another
            // app to open; returning true stops the WebView from trying to load a scheme it cannot
            // display itself.
            if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                O2oFragment.this.startActivity(intent);
                handled = true;
            } else {
                // All other URLs take the default WebViewClient result, leaving navigation to the
                // WebView.
                handled = super.shouldOverrideUrlLoading(view, url);
            }
            return handled;
        }
    }

    private class ProgressChromeClient extends BaseWebChromeClient {
        private long maxDatabaseQuota = 104857600L;

        @Override
        public void onExceededDatabaseQuota(String databaseIdentifier, String databaseName, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants the page's estimated size while it stays below maxDatabaseQuota; an estimate
            // at or above the cap leaves the quota at currentQuota, so the database never grows
            // past the cap through this path.
            if (estimatedSize < this.maxDatabaseQuota) {
                quotaUpdater.updateQuota(estimatedSize);
            } else {
                quotaUpdater.updateQuota(currentQuota);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            loadingBar.setVisibility(View.VISIBLE);
            // newProgress runs from 0 to 100 and is scaled by 100 before being set, so 45 becomes
            // 4500 on the bar.
            loadingBar.setProgress(newProgress * 100);
            loadingBar.postInvalidate();
            // The bar is made visible again on every progress update and hidden only when loading
            // reaches 100.
            if (newProgress == 100) {
                loadingBar.setVisibility(View.GONE);
            }
        }
    }

    public WebView initViews() {
        return this.webView;
    }

    /** setup download handling and the refresh button */
    protected void setupRefresh() {
        // The WebView does not download anything itself; each download URL is passed to
        // WebViewHelper.openUrl together with the hosting activity.
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                WebViewHelper.openUrl(getActivity(), url);
            }
        });
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("刷新");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload repeats the page currently shown rather than returning to HOME_URL.
                if (webView != null) {
                    webView.reload();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleanup runs only after the base class has torn down the view.
        WebViewHelper.clearWebView(this.webView);
    }
}
