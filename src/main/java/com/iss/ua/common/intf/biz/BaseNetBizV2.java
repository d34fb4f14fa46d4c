/*
 * Same request pipeline as the V1 base, but for ResultEntityV2, whose outcome is an integer rcode.
 * The post and get overloads fill in defaultParams(), useJsonContentType false and resultType(),
 * then end in request. request builds a new NetRequester, checks connectivity, serializes the
 * entity with fastjson, sends it and parses the reply. No exception leaves request: offline gives
 * rcode -9, and any failure while sending or parsing gives rcode 1. Post bodies must be of the
 * entity type E, not just any Entity.
 */
package com.iss.ua.common.intf.biz;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResultEntityV2;
import com.iss.ua.common.network.NetworkUtils;
import com.iss.ua.net.NetRequester;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * V2版本请求
 * 
 * @param <E>
 * @param <Result>
 */
public abstract class BaseNetBizV2<E extends Entity, Result extends ResultEntityV2<E>>
		implements NetBizV2<E, Result> {
	private static final String TAG = BaseNetBizV2.class.getSimpleName();
	protected NetRequester httpClient;

	protected enum RequestType {
		POST, GET
	}

	/**
	 * 发送请求
	 * 
	 * @param method
	 * @param context
	 * @param entity
	 * @param url
	 * @param headerNames
	 * @param useJsonContentType
	 * @param resultType
	 */
	private ResultEntityV2<E> request(RequestType method, Context context,
			E entity, String url, HashMap<String, String> headerNames,
			boolean useJsonContentType, Type resultType) {
		// Created without a Context; each call replaces the client that close() will act on.
		httpClient = new NetRequester();
		ResultEntityV2<E> result = new ResultEntityV2<E>();
		// Offline short-circuits with rcode -9 and leaves the rest of the fresh result at its
		// defaults.
		if (!NetworkUtils.isNetworkConnected(context)) {
			result.rcode = -9;
		} else {
			try {
				String reqString = JSON.toJSONString(entity);
				Logger.debug("request json: >>" + reqString);
				String resp = null;
				if (method == RequestType.POST) {
					resp = httpClient.post(url, reqString, headerNames,
							useJsonContentType);
				} else if (method == RequestType.GET) {
					resp = httpClient.get(url, headerNames, useJsonContentType);
				}
				Logger.debug("response json: >>" + resp);
				// Parsing is the last step, so when it or the send throws, result is still the
				// fresh entity and the catch marks it rcode 1.
				result = (ResultEntityV2<E>) JSON.parseObject(resp, resultType);
			} catch (Exception e) {
				Logger.error(TAG, e, e.getMessage());
				// Every exception type, timeouts included, collapses to rcode 1, so callers cannot
				// tell them apart from rcode alone.
				result.rcode = 1;
			}
		}
		return result;
	}

	protected ResultEntityV2<E> post(Context context, E entity, String url) {
		return post(context, entity, url, defaultParams());
	}

	protected ResultEntityV2<E> post(Context context, E entity, String url,
			HashMap<String, String> headerNames) {
		return post(context, entity, url, headerNames, false);
	}

	protected ResultEntityV2<E> post(Context context, E entity, String url,
			HashMap<String, String> headerNames, boolean useJsonContentType) {
		return post(context, entity, url, headerNames, useJsonContentType,
				resultType());
	}

	protected ResultEntityV2<E> post(Context context, E entity, String url,
			HashMap<String, String> headerNames, boolean useJsonContentType,
			Type resultType) {
		// Not synchronized, so concurrent calls on one instance each overwrite httpClient.
		return request(RequestType.POST, context, entity, url, headerNames,
				useJsonContentType, resultType);
	}

	protected ResultEntityV2<E> post(Context context, E entity, String url,
			boolean useJsonContentType) {
		return post(context, entity, url, defaultParams(), useJsonContentType);
	}

	/**
	 * 
	 * @param context
	 * @param url
	 */
	protected ResultEntityV2<E> get(Context context, String url) {
		return get(context, url, defaultParams());
	}

	/**
	 * 
	 * @param context
	 * @param url
	 * @param headerNames
	 */
	protected ResultEntityV2<E> get(Context context, String url,
			HashMap<String, String> headerNames) {
		return get(context, url, headerNames, false);
	}

	/**
	 * 
	 * @param context
	 * @param url
	 * @param headerNames
	 * @param useJsonContentType
	 */
	protected ResultEntityV2<E> get(Context context, String url,
			HashMap<String, String> headerNames, boolean useJsonContentType) {
		return get(context, url, headerNames, useJsonContentType, resultType());
	}

	/**
	 * 
	 * @param context
	 * @param url
	 * @param headerNames
	 * @param useJsonContentType
	 * @param resultType
	 */
	protected ResultEntityV2<E> get(Context context, String url,
			HashMap<String, String> headerNames, boolean useJsonContentType,
			Type resultType) {
		// The null entity is still serialized and logged in request but is never passed to
		// httpClient.get.
		return request(RequestType.GET, context, null, url, headerNames,
				useJsonContentType, resultType);
	}

	/**
	 * Type handed to fastjson to build the concrete ResultEntityV2 together with its entity type.
	 */
	protected abstract Type resultType();

	/**
	 * 默认参数集合
	 */
	protected abstract HashMap<String, String> defaultParams();

	/**
	 * 关闭连接
	 */
	@Override
	public void close() {
		try {
			// Before any request has run, httpClient is null; that exception is caught and logged.
			httpClient.closeConnection();
		} catch (Exception ex) {
			Logger.error(TAG, ex, ex.getMessage());
		}
	}
}
