package com.iss.ua.common.component.crash;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Used for both directions: items are sent in the request, and code is read back from the reply.
 */
class ApiResponse<T> {
	// JSON keys kept short as the server expects them
	@JSONField(name = "c")
	public T data;
	@JSONField(name = "d")
	public T items[];
	@JSONField(name = "a")
	public Integer code;
	@JSONField(name = "b")
	public String message;
}
