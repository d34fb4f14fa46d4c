/*
 * HTTP request sent from page script, carrying the callback id and function name for the reply.
 */
package com.iss.ua.webapp.entity;

import java.io.UnsupportedEncodingException;

public class JsHttpRequestEntity extends HttpRequestEntity {
	private static final long serialVersionUID = 1L;

	public Double callbackId;
	public String jsCallback;
	public Boolean needRespHeaders = false;
	
	@Override
	public byte[] getCompressBody(String body) {
		byte[] compressbody;
		try {
			compressbody = body == null ? null : body.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			compressbody = body.getBytes();
		}
		return compressbody;
	}
}
