/*
 * Serves canned JSON responses from classpath assets in place of real network replies. The static
 * initializer loads and parses the config once into a map keyed by URL without query. Each public
 * getter strips the query, checks that the URL is configured and marked for debugging, picks a
 * result file by request body or by query string, reads it, optionally sleeps for the configured
 * delay and returns the text. A null return means the URL is not being debugged; broken config or
 * missing files raise NetIntfDebugException.
 */
package com.iss.ua.common.component.netintfdebug;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.iss.ua.common.util.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 调试管理类
 * 
 *  
 */
public class NetIntfDebugManager {

	private static final String logTag = NetIntfDebugManager.class
			.getSimpleName();

	/**
	 * Stays null when the config asset is missing, in which case no URL is debugged. It is the
	 * parser's own static map, not a separate copy.
	 */
	private static Map<String, NetIntfItem> netIntfMap;

	/**
	 * 是否允许调试
	 */
	private static boolean debugEnabled = false;

	static {
		// Runs on first use of the class. The debugEnabled initializer appears earlier in the text
		// and so runs first; if this block came before it, the flag set during parsing would be
		// put back to false. A parse exception surfaces as ExceptionInInitializerError.
		loadConfig();
	}

	/**
	 * 功能描述：根据请求数据以及请求url查找本地response资源文件路径
	 * 
	 * @param matchMode 匹配模式
	 * @param bodyParams
	 * @param queryParams
	 * @param netIntfItem
	 * @return
	 */
	private static String resolveResponsePath(int matchMode,
			String bodyParams, String queryParams, NetIntfItem netIntfItem) {
		String debugJsonPath = null;
		// Any mode other than the two constants yields null, which fetchDebugJson turns into a
		// "not find" exception.
		switch (matchMode) {
		case NetIntfDebugConstants.MatchMode.BODY_MODE:
			debugJsonPath = matchByRequestBody(bodyParams, netIntfItem);
			break;
		case NetIntfDebugConstants.MatchMode.URL_MODE:
			debugJsonPath = matchByUrlParams(queryParams, netIntfItem);
			break;
		default:
			break;
		}
		return debugJsonPath;
	}

	/**
	 * 功能描述：根据匹配模式获取response结果
	 * 
	 * @param matchMode 匹配模式
	 * @param baseUrl
	 * @param bodyParams requestbody请求数据
	 * @param queryParams url请求参数
	 * @return
	 */
	private static String fetchDebugJson(int matchMode, String baseUrl,
			String bodyParams, String queryParams) {

		// 获取response结果
		String debugJson = null;

		// 去除url中的参数部分
		String url = stripQuery(baseUrl);

		// 是否配置此url的动态选择数据文件
		if (isUrlDebugging(url)) {

			Logger.debug("--->[NETINTERF_DEBUG] debug request body = ",
					bodyParams);

			// 获取配置信息
			NetIntfItem netIntfItem = getNetIntfItem(url);

			// 获取response结果本地资源文件路径
			String responsePath = resolveResponsePath(matchMode,
					bodyParams, queryParams, netIntfItem);

			Logger.debug(
					logTag,
					"--->[NETINTERF_DEBUG] debug response data path = ",
					responsePath);

			// A debugged URL whose selector finds nothing fails here instead of falling through to
			// a real request, for example when no params file matches and no result lacks one.
			if (TextUtils.isEmpty(responsePath)) {
				throw new NetIntfDebugException("response data file not find!");
			}

			// 获取response结果本地资源流
			InputStream inputStream = openAsset(responsePath);

			if (inputStream != null) {
				// 获取response结果
				debugJson = readStream(inputStream);

				if (TextUtils.isEmpty(debugJson)) {
					throw new NetIntfDebugException(
							"response data file is empty!");
				}

				// The delay is in milliseconds and blocks the calling thread after the file has
				// been read.
				long delay = netIntfItem.delay;

				// 延迟
				if (0 < delay) {
					SystemClock.sleep(delay);
				}
			} else {
				throw new NetIntfDebugException("response data file not find!");
			}
		}

		Logger.debug(logTag, "--->[NETINTERF_DEBUG] debug json = ",
				debugJson);

		// Null when the URL has no entry or its debug attribute is false. The global flag is not
		// checked here, but when it is off the parser builds no entries, so the outcome is the
		// same.
		return debugJson;
	}

	/**
	 * 功能描述：读取流数据
	 * 
	 * @param inputStream 流
	 * @return 返回文本字符
	 */
	private static String readStream(InputStream inputStream) {

		// Uses the platform default charset. readLine drops line breaks, so lines are joined
		// directly: a file "a=1\n&b=2" reads as "a=1&b=2". The stream is closed in every case, and
		// a read error is logged with the text read so far returned.
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));

		StringBuilder sb = new StringBuilder();
		String readLine = null;
		try {
			while ((readLine = bufferedReader.readLine()) != null) {
				sb.append(readLine);
			}
		} catch (IOException e) {
			Logger.error(logTag, e, e.getMessage());
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				Logger.error(logTag, e, e.getMessage());
			}
		}
		return sb.toString();
	}

	/**
	 * 功能描述：根据url参数获取url资源
	 * 
	 * @param queryParams url参数
	 * @param netIntfItem 配置信息
	 * @return 响应结果资源路径
	 */
	private static String matchByUrlParams(String queryParams,
			NetIntfItem netIntfItem) {

		List<ResultItem> resultItemList = netIntfItem.resultItemList;

		if (resultItemList == null || resultItemList.isEmpty()) {
			throw new NetIntfDebugException("No response data file was binded!");
		}
		List<ResultItem> resultItemWithoutUrlParamList = new ArrayList<ResultItem>();
		String jsonPath = null;
		for (ResultItem resultItem : resultItemList) {

			// Results without a urlParams file are set aside as fallback candidates.
			if (TextUtils.isEmpty(resultItem.paramsFileName)) {
				resultItemWithoutUrlParamList.add(resultItem);
				continue;
			}

			InputStream jsonInputStream = openAsset(NetIntfDebugConstants.URL_PARAMS_DIR
					+ resultItem.paramsFileName);

			if (jsonInputStream != null) {
				String debugJson = readStream(jsonInputStream);
				if (TextUtils.isEmpty(debugJson)) {
					continue;
				}

				// The params file's content, with lines joined, must equal the query string
				// exactly, so "id=7&page=1" does not match "page=1&id=7". The first match in
				// config order wins; an empty params file is skipped and a missing one throws.
				if (debugJson.equals(queryParams)) {
					jsonPath = NetIntfDebugConstants.RESULT_DIR
							+ resultItem.resultFileName;
					return jsonPath;
				}
			} else {
				throw new NetIntfDebugException("requset body data file not find!");
			}
		}

		// 随机生成一个
		if (TextUtils.isEmpty(jsonPath)
				&& !resultItemWithoutUrlParamList.isEmpty()) {
			// Without an exact match, a fallback candidate is picked at random on each call; with
			// no candidates, null is returned and the caller throws.
			int size = resultItemWithoutUrlParamList.size();
			jsonPath = NetIntfDebugConstants.RESULT_DIR
					+ resultItemWithoutUrlParamList.get(
							new Random().nextInt(size)).resultFileName;
		}

		return jsonPath;
	}

	/**
	 * 功能描述：根据消息体体数据获取接口结果
	 * 
	 * @param baseUrl url
	 * @param bodyParams 消息提数据
	 * @return 返回json结果
	 */
	public static String getDebugJsonByBody(String baseUrl, String bodyParams) {
		// Public entry for body matching; the URL may still carry a query, which is removed before
		// lookup.
		return fetchDebugJson(NetIntfDebugConstants.MatchMode.BODY_MODE, baseUrl, bodyParams, null);
	}

	/**
	 * 功能描述：是否允许调试
	 * 
	 * @param debug
	 */
	protected static void setDebugEnabled(boolean debug) {
		debugEnabled = debug;
	}

	/**
	 * 功能描述：是否允许调试
	 */
	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	/**
	 * 功能描述：url是否进行调试
	 * 
	 * @param url url
	 * @return 是或者否
	 */
	public static boolean isUrlDebugging(String url) {
		boolean isDebugging = false;

		if (TextUtils.isEmpty(url)) {
			Logger.warn(
					logTag,
					"--->[NETINTERF_DEBUG] url is empty!");
		} else {
			// The key must equal root plus urlPref exactly, so the URL has to arrive with its
			// query already removed.
			if (netIntfMap != null && netIntfMap.containsKey(url)) {
				NetIntfItem netIntfItem = getNetIntfItem(url);
				if (netIntfItem == null) {
					Logger.warn(
							logTag,
							"--->[NETINTERF_DEBUG] url was not bind response data.");
				} else {
					isDebugging = netIntfItem.isDebugging;
				}
			} else {
				Logger.warn(
						logTag,
						"--->[NETINTERF_DEBUG] url was not bind response data.");
			}
		}
		return isDebugging;
	}

	/**
	 * 功能描述：去除url中的参数部分
	 * 
	 * @param baseUrl url
	 * @return 去除参数部分的url
	 */
	public static String stripQuery(String baseUrl) {
		String url = null;

		if (!TextUtils.isEmpty(baseUrl)) {
			if (baseUrl
					.contains(NetIntfDebugConstants.SpecialChars.QUESTION_MARK)) {
				url = baseUrl.substring(
						0,
						baseUrl.indexOf(NetIntfDebugConstants.SpecialChars.QUESTION_MARK));
			} else {
				url = baseUrl;
			}
		}

		return url;
	}

	/**
	 * 功能描述：根据消息体的数据匹配内容
	 * 
	 * @param bodyParams 消息体数据
	 * @param netIntfItem 接口调试信息
	 * @return 匹配返回的结构
	 */
	private static String matchByRequestBody(String bodyParams,
			NetIntfItem netIntfItem) {
		String jsonPath = null;
		List<ResultItem> resultItemList = netIntfItem.resultItemList;
		if (resultItemList == null || resultItemList.isEmpty()) {
			throw new NetIntfDebugException("No response data file was binded!");
		}
		List<ResultItem> resultItemWithoutBodyParamList = new ArrayList<ResultItem>();

		for (ResultItem resultItem : resultItemList) {

			if (TextUtils.isEmpty(resultItem.reqbodyFileName)) {
				resultItemWithoutBodyParamList.add(resultItem);
				continue;
			}

			InputStream reqBodyInputStream = openAsset(NetIntfDebugConstants.REQ_BODY_DIR
					+ resultItem.reqbodyFileName);
			if (reqBodyInputStream != null) {
				String reqBodyjson = readStream(reqBodyInputStream);

				if (TextUtils.isEmpty(reqBodyjson)) {
					throw new NetIntfDebugException(
							"requset body data file is empty!");
				}
				try {
					// Both sides are parsed and compared as objects, so whitespace in the stored
					// file does not matter. A stored file or body that is not valid JSON throws,
					// and unlike URL mode, an empty request file throws rather than being skipped.
					if (JSON.parseObject(reqBodyjson).equals(
							JSON.parseObject(bodyParams))) {
						jsonPath = NetIntfDebugConstants.RESULT_DIR
								+ resultItem.resultFileName;
						return jsonPath;
					}
				} catch (JSONException e) {
					throw new NetIntfDebugException("requset body data is not json!");
				}

			} else {
				throw new NetIntfDebugException("requset body data file not find!");
			}
		}

		// 随机生成一个
		if (TextUtils.isEmpty(jsonPath)
				&& !resultItemWithoutBodyParamList.isEmpty()) {
			int size = resultItemWithoutBodyParamList.size();
			jsonPath = NetIntfDebugConstants.RESULT_DIR
					+ resultItemWithoutBodyParamList.get(
							new Random().nextInt(size)).resultFileName;
		}

		return jsonPath;
	}

	/**
	 * 功能描述：根据url的参数以及url获取相应的结果
	 * 
	 * @param baseUrl url
	 * @param queryParams 参数
	 * @return
	 */
	public static String getDebugJsonByUrlParams(String baseUrl,
			String queryParams) {
		// Public entry for query matching; queryParams is compared against the params files as a
		// plain string.
		return fetchDebugJson(NetIntfDebugConstants.MatchMode.URL_MODE, baseUrl, null, queryParams);
	}

	/**
	 * 功能描述：加载本地配置文件信息
	 */
	private static void loadConfig() {
		// A missing config only logs a warning, leaving netIntfMap null so every URL reports as
		// not debugged.
		InputStream inputStream = openAsset(NetIntfDebugConstants.DEBUG_CONFIG_PATH);
		if (inputStream == null) {
			Logger.warn(logTag, "--->[NETINTERF_DEBUG] \"debug-config.xml\" can not find!");
		} else {
			String debugConfig = readStream(inputStream);
			Logger.debug(logTag, "--->[NETINTERF_DEBUG] initConfig() config xml = ",
					debugConfig);

			// 解析配置文件
			netIntfMap = NetIntfConfigParser.parseConfig(debugConfig,
					NetIntfDebugConstants.Encodings.UTF8);
		}
	}

	/**
	 * 功能描述：提取url中的参数部分
	 * 
	 * @param baseUrl
	 * @return
	 */
	public static String getQueryString(String baseUrl) {

		String queryParams = null;

		if (!TextUtils.isEmpty(baseUrl)) {
			if (baseUrl
					.contains(NetIntfDebugConstants.SpecialChars.QUESTION_MARK)) {
				queryParams = baseUrl.substring(
						baseUrl.indexOf(NetIntfDebugConstants.SpecialChars.QUESTION_MARK) + 1,
						baseUrl.length());
			}
		}

		return queryParams;
	}

	/**
	 * 功能描述：以文件流的形式读取文件
	 * 
	 * @param filePath 文件路径
	 * @return 返回文件流
	 */
	private static InputStream openAsset(String filePath) {
		// Returns null when no resource exists at the path, which every caller tests for.
		return NetIntfDebugManager.class.getResourceAsStream(filePath);
	}

	/**
	 * 功能描述：根据url获取相应的配置信息
	 * 
	 * @param url
	 * @return
	 */
	private static NetIntfItem getNetIntfItem(String url) {
		// Assumes netIntfMap is non-null; callers reach this only after isUrlDebugging has found
		// the URL in the map.
		return netIntfMap.get(url);
	}

}
