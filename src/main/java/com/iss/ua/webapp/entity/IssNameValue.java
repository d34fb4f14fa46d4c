/*
 * A serializable name/value pair, used for HTTP headers and storage entries.
 */
package com.iss.ua.webapp.entity;

import com.iss.ua.common.entity.Entity;

public class IssNameValue extends Entity {
	private static final long serialVersionUID = 1L;
	
	public String name;
	public String value;
}
