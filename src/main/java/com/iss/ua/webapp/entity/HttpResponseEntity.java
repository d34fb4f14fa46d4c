/*
 * Holds a received HTTP response; the constructor turns the raw body bytes into data through the
 * subclass's getDecompressBody.
 */
package com.iss.ua.webapp.entity;

import com.iss.ua.common.entity.Entity;

public abstract class HttpResponseEntity extends Entity implements JsonConvertible {
	private static final long serialVersionUID = 1L;
	
	public IssNameValue[] headers;
	
	public String data;
	
	public HttpResponseEntity(byte[] compressbody) {
		data = getDecompressBody(compressbody);
	}
	
	public abstract String getDecompressBody(byte[] content);
	
}
