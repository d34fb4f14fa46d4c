package com.iss.ua.webapp.ui;

import android.app.Activity;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.io.InputStream;

/**
 * 打开 file:///android_asset/ 下带 ?、# 或 %20 的页面：去掉查询串和锚点，还原空格后从 assets 读取。
 */
class AssetResolver {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    static String getMimeType(String url, Activity activity) {
        String path = toAssetPath(url);
        // With no dot the whole path serves as the extension; an unknown extension falls back to
        // text/html.
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mimeType == null ? "text/html" : mimeType;
    }

    static InputStream openStream(String url, Activity activity) throws IOException {
        return activity.getAssets().open(toAssetPath(url));
    }

    private static String toAssetPath(String url) {
        // The url must start with the asset prefix, whose length is removed without a check.
        String path = url.substring(ASSET_PREFIX.length());
        int end = path.length();
        int query = path.indexOf('?');
        int fragment = path.indexOf('#');
        if (query != -1) {
            end = query;
        }
        if (fragment != -1 && fragment < end) {
            end = fragment;
        }
        // Cuts at the first ? or # and decodes only %20: "a/b%20c.html?x=1#top" becomes "a/b
        // c.html".
        return path.substring(0, end).replace("%20", " ");
    }
}
