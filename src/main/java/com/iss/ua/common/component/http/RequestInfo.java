/*
 * Describes one HTTP request for RequestDispatcher and HttpExecutor: method, URL, headers, body
 * bytes and timeouts in milliseconds. A String body is stored as UTF-8 bytes, and a null body
 * stays null.
 */
package com.iss.ua.common.component.http;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * Http请求参数类，包含请求方法、地址、请求头、请求体及超时设置
 * 
 */
public class RequestInfo {

	private String url;

	private String method;

	private byte[] body;

	private HashMap<String, String> headers;

	private int socketTimeout = 60 * 1000;

	/**
	 * RequestCallable copies only values above zero, so 0 or a negative timeout leaves the
	 * executor's own default.
	 */
	private int connectTimeout = 20 * 1000;

	public RequestInfo(String method, String url, HashMap<String, String> headers, String body) {
		this.method = method;
		this.url = url;
		// The map is kept by reference, so later changes to it change the headers sent.
		this.headers = headers;

		if (body != null) {
			try {
				this.body = body.getBytes("UTF-8");
			}
			catch (UnsupportedEncodingException e) {
				// Falls back to the platform default charset.
				this.body = body.getBytes();
			}
		}
		else {
			this.body = null;
		}
	}

	public RequestInfo(String method, String url, HashMap<String, String> headers, byte[] body) {
		this.method = method;
		this.url = url;
		this.headers = headers;
		this.body = body;
	}

	public String getMethod() {
		return method;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public String getUrl() {
		return url;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public HashMap<String, String> getHeaders() {
		return headers;
	}

	public byte[] getBody() {
		return body;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}
}
