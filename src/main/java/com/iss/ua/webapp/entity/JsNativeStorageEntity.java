/*
 * A name/value storage request or result exchanged with page script; type selects save, get,
 * remove or clear, and rcode carries a result code.
 */
package com.iss.ua.webapp.entity;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class JsNativeStorageEntity extends IssNameValue implements JsonConvertible {
	private static final long serialVersionUID = 1L;
	
	public static final int TYPE_SAVE = 1;	// 存储类型，用于JS调用保存接口
	public static final int TYPE_GET = 2;	// 查询类型，用于JS调用查询接口
	public static final int TYPE_REMOVE = 3;// 删除类型，用于JS调用删除接口
	public static final int TYPE_CLEAR = 4;	// 删除全部类型，用于JS调用删除全部接口
	
	public Integer rcode;
	public Integer type;
	public Double callbackId;
	public String jsCallback;
	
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
