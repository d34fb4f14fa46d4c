/*
 * Base for network business objects that send an entity as JSON by POST, or fetch by GET, and
 * parse the reply into a ResultEntity with fastjson. Each post and get overload fills in defaults
 * (defaultParams() headers, useJsonContentType false, resultType()) and ends in the six-argument
 * post or five-argument get, which call the synchronized request. request builds a new httpClient
 * per call, checks connectivity, sends and parses the response. The wrappers turn any thrown
 * exception into a failed result with returnTag "1" instead of propagating it, and close() shuts
 * whichever client the last request created.
 */
package com.iss.ua.common.intf.biz;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.entity.ReturnMsg;
import com.iss.ua.common.network.NetworkUtils;
import com.iss.ua.net.NetRequester;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 基本的biz
 * 
 * @param <E>
 * @param <Result>
 */
public abstract class BaseNetBizV1<E extends Entity, Result extends ResultEntity<E>>
		implements NetBiz<E, Result> {

	// 请求类型
	protected enum RequestType {
		POST, GET,
	}

	private static final String TAG = BaseNetBizV1.class.getSimpleName();
	protected NetRequester httpClient;

	protected ResultEntity<E> post(Context context, Entity entity, String url) {
		return post(context, entity, url, defaultParams());
	}

	/**
	 * Supplies the Type that fastjson uses to build the concrete result, including its generic
	 * entity type; each overload without a Type argument uses it.
	 */
	protected abstract Type resultType();

	/**
	 * 无参数请求
	 * 
	 * @param context
	 * @param url
	 */
	protected ResultEntity<E> get(Context context, String url) {
		return get(context, url, defaultParams());
	}

	/**
	 * Header map used by each overload that takes no headers argument; it is fetched again on
	 * every such call.
	 */
	protected abstract HashMap<String, String> defaultParams();

	/**
	 * 发送post请求
	 * 
	 * @param context
	 * @param entity
	 * @param url
	 * @param headerNames
	 */
	protected ResultEntity<E> post(Context context, Entity entity, String url,
			HashMap<String, String> headerNames) {
		return post(context, entity, url, headerNames, false);
	}

	protected ResultEntity<E> post(Context context, Entity entity, String url,
			HashMap<String, String> headerNames, boolean useJsonContentType) {
		return post(context, entity, url, headerNames, useJsonContentType,
				resultType());
	}

	protected ResultEntity<E> post(Context context, Entity entity, String url,
			HashMap<String, String> headerNames, boolean useJsonContentType,
			Type resultType) {
		// request throws before assigning, so on failure this fresh entity is the one the catch
		// below fills with the error.
		ResultEntity<E> result = new ResultEntity<E>();
		try {
			result = request(RequestType.POST, context, entity, url,
					headerNames, useJsonContentType, resultType);
		} catch (Exception e) {
			// Timeouts map to errCode "10003" and every other exception to "10002"; both branches
			// set returnTag "1", so a connect timeout yields errCode "10003" with returnTag "1".
			if (e instanceof ConnectTimeoutException) {
				Logger.error("请求异常ResultEntity:", e.getClass().getSimpleName());
				ReturnMsg returnMsg = new ReturnMsg();
				returnMsg.errCode = "10003";
				returnMsg.errMsg = "抱歉，向服务端发送请求超时，请检查网络。";
				result.returnMsg = returnMsg;
				result.returnTag = "1";
			} else {
				Logger.error("请求异常ResultEntity:", e.getClass().getSimpleName());
				ReturnMsg returnMsg = new ReturnMsg();
				returnMsg.errCode = "10002";
				returnMsg.errMsg = "抱歉，向服务端发送请求失败，请稍后重试！";
				result.returnMsg = returnMsg;
				result.returnTag = "1";
			}
		}
		return result;
	}

	protected ResultEntity<E> post(Context context, Entity entity, String url,
			boolean useJsonContentType) {
		return post(context, entity, url, defaultParams(), useJsonContentType);
	}

	/**
	 * 发送get请求
	 * 
	 * @param context
	 * @param url
	 * @param headerNames
	 */
	protected ResultEntity<E> get(Context context, String url,
			HashMap<String, String> headerNames) {
		return get(context, url, headerNames, false);
	}

	protected ResultEntity<E> get(Context context, String url,
			HashMap<String, String> headerNames, boolean useJsonContentType) {
		return get(context, url, headerNames, useJsonContentType, resultType());
	}

	protected ResultEntity<E> get(Context context, String url,
			HashMap<String, String> headerNames, boolean useJsonContentType,
			Type resultType) {
		ResultEntity<E> result = new ResultEntity<E>();
		try {
			// GET sends no body, so a null entity is passed; unlike post, failures here are logged
			// at debug level and carry shorter messages.
			result = request(RequestType.GET, context, null, url, headerNames,
					useJsonContentType, resultType);
		} catch (Exception e) {
			Logger.debug("ResultEntity====", e.getMessage() + ">>>>>");

			ReturnMsg returnMsg = new ReturnMsg();
			if (e instanceof ConnectTimeoutException) {
				returnMsg.errCode = "10003";
				returnMsg.errMsg = "请求超时";
			} else {
				returnMsg.errCode = "10002";
				returnMsg.errMsg = "服务器响应失败";
			}
			result.returnMsg = returnMsg;
			result.returnTag = "1";
		}
		return result;
	}

	/**
	 * Synchronized, so on one instance the replace-then-use of the shared httpClient field is not
	 * interleaved between concurrent calls.
	 */
	private synchronized ResultEntity<E> request(RequestType method, Context context,
			Entity entity, String url, HashMap<String, String> headerNames,
			boolean useJsonContentType, Type resultType) throws Exception {
		// A new client is created per request and replaces the previous reference; close() reaches
		// only the latest one.
		httpClient = new NetRequester(context);

		ResultEntity<E> result = new ResultEntity<E>();

		// Starts as a failure with returnTag "1", so the offline branch returns errCode "20009"
		// without touching the network.
		result.returnMsg = new ReturnMsg();
		result.returnTag = "1";

		if (!NetworkUtils.isNetworkConnected(context)) {
			result.returnMsg.errCode = "20009";
			result.returnMsg.errMsg = "网络异常";
		} else {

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
			// On success the parsed object replaces the default entirely, so returnTag and
			// returnMsg come from the server JSON.
			result = (ResultEntity<E>) JSON.parseObject(resp, resultType);
		}
		return result;
	}

	/**
	 * 关闭连接
	 */
	@Override
	public void close() {
		// Before any request has run, httpClient is null; the resulting exception is caught and
		// logged like any other close failure.
		try {
			httpClient.closeConnection();
		} catch (Exception ex) {
			Logger.error(TAG, ex, ex.getMessage());
		}
	}
}
