/*
 * Holder for the outcome of an HttpExecutor call: status code, response headers and body.
 */
package com.iss.ua.common.component.http;

import java.util.HashMap;

/**
 * Http请求返回值类
 * 
 */
public class HttpResult {

	/**
	 * Negative, so it cannot collide with a real HTTP status; set when the request threw.
	 */
	public static final int ERROR_CODE = -100;

	private int statusCode;

	/**
	 * Null unless the status was 200.
	 */
	private byte[] body;

	private HashMap<String, String> headers;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setHeaders(HashMap<String, String> headers) {
		this.headers = headers;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public byte[] getBody() {
		return body;
	}

	public HashMap<String, String> getHeaders() {
		return headers;
	}
}
