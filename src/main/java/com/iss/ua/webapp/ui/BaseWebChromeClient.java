/*
 * Chrome client base that passes console messages, alerts and progress to the default handling and
 * grants extra Web SQL database quota.
 */
package com.iss.ua.webapp.ui;

import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

/**
 * Web ChromeClient抽象基类
 */
public abstract class BaseWebChromeClient extends WebChromeClient {

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
        long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Grants twice the estimated size: an estimate of 5,000,000 bytes gets a 10,000,000-byte
        // quota, leaving room before the next quota request.
        quotaUpdater.updateQuota(estimatedSize * 2);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress){
        super.onProgressChanged(view,newProgress);
    }
}
