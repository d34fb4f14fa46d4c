package com.iss.ua.webapp.jsbridge.base;

/**
 * Web SchemeHandler接口
 *
 */
public interface SchemeHandler {
    /**
     * 处理URL
     *
     * @param url URL
     */
    public void handle(String url);
}
