/*
 * HTTP response returned to page script: the body bytes are read as UTF-8 text, and the entity is
 * sent back as URL-encoded JSON.
 */
package com.iss.ua.webapp.entity;

import com.alibaba.fastjson.JSON;
import com.iss.ua.common.util.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 为JS返回的http响应实体类
 *
 */
public class JsHttpResponseEntity extends HttpResponseEntity {
	private static final long serialVersionUID = 1L;

	public Double callbackId;

	public Integer status;

	public JsHttpResponseEntity(byte[] compressbody) {
		super(compressbody);
	}

	@Override
	public String getDecompressBody(byte[] compressbody) {
		String result;
		try {
			result = new String(compressbody, "UTF-8");
			URLEncoder.encode(result, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			result = new String(compressbody);
			URLEncoder.encode(result);
			Logger.error(e, e.getMessage());
		}

		return result;
	}

	@Override
	public String toJsonStr() {
		String result = JSON.toJSONString(this);
		try {
			return URLEncoder.encode(result, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return URLEncoder.encode(result);
		}
	}
}
