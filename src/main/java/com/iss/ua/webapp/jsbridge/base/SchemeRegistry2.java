/*
 * Maps URL scheme prefixes to SchemeHandler classes and builds a fresh handler for each matched
 * URL. Keys include the trailing colon, matching the prefix BaseWebViewClient cuts from the URL. A
 * static table is filled with the built-in schemes when the class loads, and register can add or
 * replace entries later.
 */
package com.iss.ua.webapp.jsbridge.base;

import android.content.Context;

import com.iss.ua.webapp.jsbridge.CallHandler;
import com.iss.ua.webapp.jsbridge.DialHandler;
import com.iss.ua.webapp.jsbridge.GeoHandler;
import com.iss.ua.webapp.jsbridge.JsHttpHandler;
import com.iss.ua.webapp.jsbridge.MailtoHandler;
import com.iss.ua.webapp.jsbridge.NativeStorageHandler;
import com.iss.ua.webapp.jsbridge.SmsHandler;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class SchemeRegistry2 {
    private static HashMap<String, Class<? extends SchemeHandler>> handlers = new HashMap<String, Class<? extends SchemeHandler>>();

    static {
        handlers.put("tel:", CallHandler.class);
        handlers.put("phone:", DialHandler.class);
        handlers.put("geo:", GeoHandler.class);
        handlers.put("mailto:", MailtoHandler.class);
        handlers.put("sms:", SmsHandler.class);
        handlers.put("nativehttp:", JsHttpHandler.class);
        handlers.put("nativestorage:", NativeStorageHandler.class);
    }

    /**
     * 创建SchemeHandler对象实例
     *
     * @param scheme Scheme
     * @param context Context对象
     * @return 返回SchemeHandler对象实例
     */
    public static SchemeHandler create(String scheme, Context context) {
        // Lookup is exact and case-sensitive, so "TEL:", or "tel" without the colon, finds
        // nothing.
        Class<? extends SchemeHandler> handlerClass = handlers.get(scheme);
        if (handlerClass != null) {
            try {
                // Each handler class needs a public constructor taking only a Context. If it lacks
                // one or construction throws, the exception is dropped and null is returned, the
                // same result as an unknown scheme.
                Constructor<? extends SchemeHandler> constructor = handlerClass.getConstructor(new Class[] {
                        Context.class
                });
                return constructor.newInstance(new Object[] {
                        context
                });
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 注册SchemeHandler
     *
     * @param scheme Scheme
     * @param handlerClass SchemeHandler类
     */
    public static void register(String scheme, Class<? extends SchemeHandler> handlerClass) {
        handlers.put(scheme, handlerClass);
    }
}
