/*
 * Base for request handlers: keeps the context passed in and declares handle, which maps a request
 * code to a call.
 */
package com.zd.zdsdk.request;

import android.content.Context;

import com.iss.ua.common.entity.BaseNetEntity;
import com.iss.ua.common.entity.ResultEntity;

public abstract class RequestHandler {

	protected Context context;

	public RequestHandler(Context context) {
		this.context = context;
	}

	/**
	 * 处理请求
	 */
	public abstract ResultEntity handle(BaseNetEntity entity, int requestType);
}
