package com.iss.ua.webapp.jsbridge.base;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Web SchemeHandler抽象基类
 *
 */
public abstract class BaseSchemeHandler implements SchemeHandler {
    protected Context context;

    public BaseSchemeHandler(Context context) {
        this.context = context;
    }

    public String decodeUrl(String url) throws UnsupportedEncodingException {
        url= url.replaceAll("\\+", "%2B");
        return URLDecoder.decode(url, "UTF-8");
    }
}
