/*
 * Performs one blocking GET or POST with the Apache HttpClient and packs the status code, response
 * headers and, for status 200 only, the body into an HttpResult. Each execute builds a fresh
 * client from the current timeouts, so the setters must run before execute to take effect. Network
 * failures are not thrown but reported as HttpResult.ERROR_CODE, and the finally block calls abort
 * after every attempt to stop the request and shut the connection manager down.
 */
package com.iss.ua.common.component.http;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Http请求类，具体的实现http请求
 * 
 */
public class HttpExecutor {

	/**
	 * Client and request of the latest execute, kept so abort can stop them.
	 */
	private HttpClient client;

	private HttpRequestBase request;

	private int socketTimeout = 60 * 1000;

	private int connectTimeout = 20 * 1000;

	private HttpClient createClient() {
		HttpClient client = new DefaultHttpClient();
		client.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, socketTimeout);
		client.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, connectTimeout);
		return client;
	}

	public HttpResult execute(RequestInfo requestInfo) {
		// Bad input throws, unlike network failures, which are turned into ERROR_CODE.
		if (requestInfo == null || requestInfo.getMethod() == null || requestInfo.getUrl() == null) {
			throw new InvalidParameterException("Invalid Parameter ----- HttpRequestInfo invalid -----");
		}

		client = createClient();

		if ("POST".equals(requestInfo.getMethod())) {
			HttpPost post = new HttpPost(requestInfo.getUrl());
			byte[] body = requestInfo.getBody();
			if (body != null) {
				ByteArrayEntity bae = new ByteArrayEntity(body);
				// The body is sent as raw bytes; a null body sends a POST with no entity.
				bae.setContentType("application/octet-stream");
				post.setEntity(bae);
			}

			request = post;
		}
		else if ("GET".equals(requestInfo.getMethod())) {
			request = new HttpGet(requestInfo.getUrl());
		}
		else {
			// The method name is compared case-sensitively, so "get" is rejected here.
			throw new InvalidParameterException("Invalid Parameter ----- MethodName invalid -----");
		}

		HashMap<String, String> headers = requestInfo.getHeaders();
		if (headers != null) {
			Iterator<Entry<String, String>> iterHeaders = headers.entrySet().iterator();
			while (iterHeaders.hasNext()) {
				Entry<String, String> entry = iterHeaders.next();
				// setHeader replaces any earlier header of the same name.
				request.setHeader(entry.getKey(), entry.getValue());
			}
		}

		HttpResult result = new HttpResult();
		try {

			HttpResponse response = client.execute(request);
			int statusCode = response.getStatusLine().getStatusCode();

			result.setStatusCode(statusCode);

			Header[] headers2 = response.getAllHeaders();
			if (headers2 != null && headers2.length > 0) {
				HashMap<String, String> respHeaders = new HashMap<String, String>();
				for (int i = 0; i < headers2.length; i++) {
					// Repeated response header names keep only their last value; with no headers
					// at all the result headers stay null.
					respHeaders.put(headers2[i].getName(), headers2[i].getValue());
				}

				result.setHeaders(respHeaders);
			}

			// Any other status, for example 404, leaves the body null.
			if (statusCode == HttpStatus.SC_OK) {
				result.setBody(EntityUtils.toByteArray(response.getEntity()));
			}
		}
		catch (Exception e) {
			// Overwrites a status code already set, while headers stored before the failure
			// remain.
			result.setStatusCode(HttpResult.ERROR_CODE);
		}
		finally {
			abort();
		}

		return result;
	}

	/**
	 * Shutting down the connection manager makes this client unusable, which is why execute
	 * creates a new one each time; failures here are printed, not thrown.
	 */
	public void abort() {
		try {

			if (request != null) {
				request.abort();
			}

			if (client != null) {
				client.getConnectionManager().shutdown();
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

}
