/*
 * Holds the fields of an outgoing HTTP request and turns them into a RequestInfo; subclasses
 * decide how the body string becomes bytes.
 */
package com.iss.ua.webapp.entity;

import com.iss.ua.common.component.http.RequestInfo;
import com.iss.ua.common.entity.Entity;

import java.util.HashMap;

public abstract class HttpRequestEntity extends Entity {
	private static final long serialVersionUID = 1L;

	public IssNameValue[] headers;
	
	public String url;
	
    /** 请求类型 */
    public String type;
    /** 请求的数据 */
    public String data;
	
    public Integer connTimeout;
	public Integer sTimeout;
	
	public abstract byte[] getCompressBody(String body);
	
	/**
	 * Copies headers into a map, where a later duplicate name overwrites an earlier one and a null
	 * or empty array gives a null map. It then encodes data through the subclass and applies both
	 * timeouts, which must be non-null.
	 */
	public RequestInfo toIssHttpRequestInfo() {
		HashMap<String,String> rHeaders = null;
		if(headers != null && headers.length>0){
			rHeaders = new HashMap<String,String>();
			for (int i = 0; i < headers.length; i++) {
				rHeaders.put(headers[i].name, headers[i].value);
			}
		}
		
		RequestInfo result = new RequestInfo(type, url, rHeaders, getCompressBody(data));
		result.setConnectTimeout(connTimeout.intValue());
		result.setSocketTimeout(sTimeout.intValue());
		return result;
	}

}
