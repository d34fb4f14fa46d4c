/*
 * Static helper for WebViews that cannot be instantiated. setupWebView turns on cookies,
 * JavaScript, DOM storage, the web database, geolocation and the app cache, all stored under the
 * app's private "database" directory, and installs the given clients. clearWebView drops the cache
 * and child views, and openUrl hands a link to whatever activity handles ACTION_VIEW.
 */
package com.zd.driver.modules.shorthome.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iss.ua.common.util.log.Logger;
import com.iss.ua.webapp.ui.BaseWebChromeClient;

import java.lang.reflect.Method;

public class WebViewHelper {
    private final static String TAG = WebViewHelper.class.getSimpleName();

    private WebViewHelper() {
    }

    ;

    /**
     * 初始化webView
     *
     * @param context
     * @param webView
     * @param webViewClient
     * @param webChromeClient
     */
    public static void setupWebView(Context context, WebView webView, WebViewClient webViewClient, BaseWebChromeClient webChromeClient) {
        // A null view returns before any cookie or setting is touched.
        if (webView == null) {
            return;
        }

        // Android applies the file-scheme cookie setting only if it is set before the app's first
        // CookieManager or WebView is created.
        CookieManager.setAcceptFileSchemeCookies(true);
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.acceptCookie();
        // Stores the context as a keyed tag under the view's own id, so code that holds the
        // WebView can read it back with getTag(webView.getId()).
        webView.setTag(webView.getId(), context);


        webView.requestFocus();
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        // Appends a marker to the default user agent, with no space, so pages can tell they run
        // inside the app.
        webView.getSettings()
                .setUserAgentString(webView.getSettings().getUserAgentString() + "native-android");
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);


        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        try {
            // getMethod throws when setNavDump does not exist on the running API level; that and
            // any error from invoke are caught and logged, and setup goes on.
            Method gingerbread_getMethod = WebSettings.class.getMethod("setNavDump", new Class[]{boolean.class});

            String manufacturer = Build.MANUFACTURER;
            Log.d("CordovaWebView", "CordovaWebView is running on device made by: " + manufacturer);
            // The call is made only on HTC devices older than Honeycomb.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB && Build.MANUFACTURER.contains("HTC")) {
                gingerbread_getMethod.invoke(webView.getSettings(), true);
            }
        } catch (Exception e) {
            Logger.error("getCommonWebViewSettings error:" + e.getMessage(), new String[0]);
        }


        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        // The same private directory holds both the geolocation database and the app cache.
        String databasePath = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setGeolocationDatabasePath(databasePath);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setGeolocationEnabled(true);
        // 5 × 1048576 bytes, a 5 MB cache limit.
        webView.getSettings().setAppCacheMaxSize(5 * 1048576);
        webView.getSettings().setAppCachePath(databasePath);
        webView.getSettings().setAppCacheEnabled(true);
    }


    /**
     * 清空 webview 的缓存和所有 view
     *
     * @param webView
     */
    public static void clearWebView(WebView webView) {
        if (webView != null) {
            // Passing true also deletes the cache files on disk, not just the in-memory cache.
            webView.clearCache(true);
            webView.removeAllViews();
        }
    }

    /**
     * 打开浏览器访问
     *
     * @param uri
     */
    public static void openUrl(Context context, String uri) {
        // Uri.parse does not check the string; if no activity handles the intent, startActivity
        // throws ActivityNotFoundException.
        Uri tempuri = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, tempuri);
        context.startActivity(intent);
    }

}
