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

    /**
     * The page's callback is written into a javascript: URL, so only a plain, possibly dotted,
     * function name is taken.
     */
    protected static boolean isFunctionName(String name) {
        return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }
}
