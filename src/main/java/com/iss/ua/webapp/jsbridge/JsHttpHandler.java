/*
 * Serves HTTP requests that a web page encodes in a "nativehttp:" URL: the rest of the URL is
 * decoded, parsed as JSON into a request entity and submitted to the shared RequestDispatcher.
 * When the result arrives, the callback builds a response entity with the body, status, callback
 * id and, if asked, the headers, then hands its JSON back to the page by loading a javascript: URL
 * that calls the function named in the request. Unparseable requests and callback names rejected
 * by isFunctionName get no reply.
 */
package com.iss.ua.webapp.jsbridge;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.iss.ua.common.component.http.Callback;
import com.iss.ua.common.component.http.HttpResult;
import com.iss.ua.common.component.http.RequestDispatcher;
import com.iss.ua.common.component.http.RequestTask;
import com.iss.ua.webapp.entity.IssNameValue;
import com.iss.ua.webapp.entity.JsHttpRequestEntity;
import com.iss.ua.webapp.entity.JsHttpResponseEntity;
import com.iss.ua.webapp.jsbridge.base.BaseSchemeHandler;
import com.iss.ua.webapp.ui.BaseWebViewActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * Function: 		http请求处理器
 */
public class JsHttpHandler extends BaseSchemeHandler {

	public JsHttpHandler(Context context) {
		super(context);
	}

	@Override
	public void handle(String url) {
		// The prefix is cut by length alone, so the URL must start with "nativehttp:".
		String reqStr = url.substring("nativehttp:".length());
		try {
			// If decoding throws, the still-encoded text is parsed instead.
			reqStr = decodeUrl(reqStr);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		TypeReference<JsHttpRequestEntity> tr = new TypeReference<JsHttpRequestEntity>(){};
		final JsHttpRequestEntity requestEntity = JSON.parseObject(reqStr, tr);
		// The callback name is checked because it is spliced directly into the javascript: URL
		// below.
		if (requestEntity == null || !isFunctionName(requestEntity.jsCallback)) {
			return;
		}
		
		Callback<HttpResult> callback = new Callback<HttpResult>() {
			@Override
			public void onResult(HttpResult result) {
				JsHttpResponseEntity jsHttpResponseEntity = new JsHttpResponseEntity(result.getBody());
				jsHttpResponseEntity.callbackId = requestEntity.callbackId;
				jsHttpResponseEntity.status = result.getStatusCode();
				
				if (requestEntity.needRespHeaders) {
					HashMap<String, String> map = result.getHeaders();
					if (map != null && map.size() > 0) {
						// Headers are copied into the array in the map's iteration order, which
						// for a HashMap is unspecified.
						jsHttpResponseEntity.headers = new IssNameValue[map.size()];
						
						int index = 0;
						for(Map.Entry<String,String> entry : map.entrySet()){ 
							jsHttpResponseEntity.headers[index] = new IssNameValue();
							jsHttpResponseEntity.headers[index].name = entry.getKey();
							jsHttpResponseEntity.headers[index].value = entry.getValue();
							index++;
						}
					}
				}
				StringBuilder sb = new StringBuilder();
				sb.append("javascript:");
				sb.append(requestEntity.jsCallback).append("(");
				sb.append("'").append(escapeJsString(jsHttpResponseEntity.toJsonStr())).append("'");
				sb.append(")");
				((BaseWebViewActivity)context).loadUrl(sb.toString());
			}
		};
		RequestTask task = new RequestTask(requestEntity.toIssHttpRequestInfo(), callback);
		RequestDispatcher requestManager = RequestDispatcher.getInstance();
		// The dispatcher is a singleton, so the pool size of 10 set here applies to every user of
		// it.
		requestManager.setThreadCount(10);
		requestManager.submit(task);
	}

	private static String escapeJsString(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'' || c == '"' || c == '\\' || c == '%' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				String hex = Integer.toHexString(c);
				out.append("\\u").append("0000".substring(hex.length())).append(hex);
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

}
