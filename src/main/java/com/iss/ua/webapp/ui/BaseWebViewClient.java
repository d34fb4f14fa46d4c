package com.iss.ua.webapp.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iss.ua.webapp.jsbridge.base.SchemeHandler;
import com.iss.ua.webapp.jsbridge.base.SchemeRegistry2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Web ViewClient抽象基类
 */
public abstract class BaseWebViewClient extends WebViewClient {
	
    /**
     * 处理Page错误
     * 
     * @param webView
     *            WebView对象
     * @param errorCode
     *            错误码
     * @param description
     *            错误描述
     * @param failingUrl
     *            出错URL
     */
    public abstract void onPageError(WebView webView, int errorCode, String description, String failingUrl);

    /**
     * 处理SSL错误
     * 
     * @param webView
     *            WebView对象
     * @param handler
     *            SslErrorHandler
     * @param e
     *            SSlError对象
     */
    public abstract void handleSslError(WebView webView, SslErrorHandler handler, SslError e);

    /**
     * 处理URL
     * 
     * @param webView
     *            WebView对象
     * @param url
     *            URL
     */
    public abstract boolean handleUrl(WebView webView, String url);

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        this.onPageError(view, errorCode, description, failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError e) {
        this.handleSslError(view, handler, e);
        super.onReceivedSslError(view, handler, e);
    }

    @TargetApi(11)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = super.shouldInterceptRequest(view, url);

        // 处理不能加载asset下带?、#或%20的html
        if (response == null && (url.contains("?") || url.contains("#") || needsSpaceFix(url))) {
            // Reads back the activity that BaseWebViewActivity stored under the view's own id.
            Activity activity = (Activity) view.getTag(view.getId());
            return loadAssetResponse(activity, url);
        }

        return response;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Context context = null;
        // The scheme keeps its colon, so "tel:123" gives "tel:"; a URL with no colon skips
        // straight to handleUrl.
        int schemeIndex = url.indexOf(":");
        if (schemeIndex != -1) {
            // Handlers get the hosting activity when one was tagged, otherwise the view's own
            // context.
            Activity activity = (Activity) view.getTag(view.getId());
            if (activity == null) {
                context = view.getContext();
            } else {
                context = activity;
            }

            SchemeHandler handler = SchemeRegistry2.create(url.substring(0, schemeIndex + 1), context);
            if (handler != null) {
                handler.handle(url);
                // Returning true stops the WebView from loading the URL itself.
                return true;
            }
        }

        return this.handleUrl(view, url);
    }

    @TargetApi(11)
    private WebResourceResponse loadAssetResponse(Activity activity, String url) {
        if (!url.startsWith("file:///android_asset/")) {
            return null;
        }

        WebResourceResponse response = null;

        String mimeType = AssetResolver.getMimeType(url, activity);
        try {
            InputStream inputStream = AssetResolver.openStream(url, activity);
            response = new WebResourceResponse(mimeType, "UTF-8", inputStream);
        } catch (IOException e) {
            // A missing or unreadable asset yields null, so the WebView falls back to its normal
            // loading.
            response = null;
        }

        return response;
    }

    private static boolean needsSpaceFix(String url) {
        if (!url.contains("%20")) {
            return false;
        }

        int apiLevel = Build.VERSION.SDK_INT;
        switch (apiLevel) {
            case 14:
            case 15:
                return true;
        }

        return false;
    }

}
