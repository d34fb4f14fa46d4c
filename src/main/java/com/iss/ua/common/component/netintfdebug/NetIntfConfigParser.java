/*
 * Turns the debug XML config into a map from full request URL to NetIntfItem, using a pull parser
 * and static fields that carry state from one event to the next. parseConfig walks the events and
 * routes each one, by the most recent tag name, to one handler per tag; each handler reacts to its
 * tag's START_TAG, TEXT and END_TAG. The config tag's debug attribute sets NetIntfDebugManager's
 * flag, and only while that flag is true are roots, root, netIntfs, netIntf and result handled.
 * Roots must therefore appear before the netIntf tags that use them, and results are gathered
 * before their netIntf closes. Rule breaks throw NetIntfDebugException, and because the state is
 * static, two parses must not run at the same time.
 */
package com.iss.ua.common.component.netintfdebug;

import android.text.TextUtils;
import android.util.Xml;

import com.iss.ua.common.util.log.Logger;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 配置文件解析
 * 
 * 
 */
class NetIntfConfigParser {

	private static final String logTag = NetIntfConfigParser.class
			.getSimpleName();

	/**
	 * 配置标签个数，如果个数小于 1，抛出异常
	 */
	private static int configCount;

	/**
	 * 请求地址标签个数，如果个数小于1 或者大于1，抛出异常
	 */
	private static int rootsCount;

	/**
	 * 请求地址属性个数，如果个数小于1，抛出异常
	 */
	private static int rootCount;

	/**
	 * 是否存在默认的请求地址属性，如果个数大于1，抛出异常
	 */
	private static int defaultRootCount;

	/**
	 * 默认的请求地址属性值
	 */
	private static String defaultRootUrl;

	/**
	 * 命名的请求地址属性集合
	 */
	private static Map<String, String> rootUrlMap = new HashMap<String, String>();

	/**
	 * 接口集合标签个数，如果数量大于 1，抛出异常
	 */
	private static int netIntfsCount;

	/**
	 * 接口调试信息集合
	 */
	private static Map<String, NetIntfItem> netIntfItemMap = new HashMap<String, NetIntfItem>();

	/**
	 * 响应结果数据
	 */
	private static String resultText;

	/**
	 * 请求消息体数据，用来参数的函数参数
	 */
	private static String reqBody;

	/**
	 * url 参数
	 */
	private static String urlParams;

	/**
	 * 用来存储还未入调试数据集合中的数据
	 */
	private static List<ResultItem> pendingResultItems = new ArrayList<ResultItem>();

	/**
	 * 响应数据文件的名字
	 */
	private static String resultFileName = null;

	/**
	 * 当前调试的url
	 */
	private static String currentUrl = null;

	/**
	 * 当前调试的url是否需要调试
	 */
	private static boolean currentDebug = false;

	/**
	 * 当前调试的url的延时时长
	 */
	private static long currentDelay = 0;

	/**
	 * 当前标签属性地址名字
	 */
	private static String currentRootName = null;

	/**
	 * 当前标签属性地址地址
	 */
	private static String currentRootUrl = null;

	/**
	 * 解析配置文件
	 * 
	 * @param configXml
	 * @param encoding
	 */
	protected static Map<String, NetIntfItem> parseConfig(String configXml,
			String encoding) {
		// Clears the counters, maps and pending list so a second parse starts empty. This also
		// empties the map the previous call returned, since the same instance is returned every
		// time. debugEnabled is not reset here and keeps its value until a config start tag sets
		// it.
		resetState();
		try {
			XmlPullParser xmlPullParser = Xml.newPullParser();
			xmlPullParser.setInput(new StringReader(configXml));
			int pullEventType = xmlPullParser.getEventType();
			String tagName = null;
			while (pullEventType != XmlPullParser.END_DOCUMENT) {
				pullEventType = xmlPullParser.getEventType();
				// TEXT events have no name, so tagName keeps the last start or end tag's name and
				// the text goes to that tag's handler. For example, whitespace after </root>
				// reaches parseRoot, which ignores it because its URL is already set.
				if (!TextUtils.isEmpty(xmlPullParser.getName())) {
					tagName = xmlPullParser.getName();
				}

				// Checked outside the debug-gated chain so the config start tag can turn the flag
				// on before any child tag is seen. With debug="false", every later tag is skipped
				// and the returned map is empty.
				if (NetIntfDebugConstants.TagNames.CONFIG_TAG.equals(tagName)) {
					parseConfigTag(xmlPullParser, pullEventType);
				}

				if (NetIntfDebugManager.isDebugEnabled()) {
					if (NetIntfDebugConstants.TagNames.ROOTS_TAG
							.equals(tagName)) {
						parseRoots(xmlPullParser, pullEventType);
					} else if (NetIntfDebugConstants.TagNames.ROOT_TAG
							.equals(tagName)) {
						parseRoot(xmlPullParser, pullEventType);
					} else if (NetIntfDebugConstants.TagNames.NET_INTFS_TAG
							.equals(tagName)) {
						parseNetIntfs(xmlPullParser, pullEventType);
					} else if (NetIntfDebugConstants.TagNames.NET_INTF_TAG
							.equals(tagName)) {
						parseNetIntf(xmlPullParser, pullEventType);
					} else if (NetIntfDebugConstants.TagNames.RESULT_TAG
							.equals(tagName)) {
						parseResult(xmlPullParser, pullEventType);
					}
				}

				xmlPullParser.next();
			}
			// Reached only when the loop ends normally, so a well-formed document without a config
			// tag fails here.
			if (NetIntfDebugConstants.MIN_CONFIG > configCount) {
				throw new NetIntfDebugException(String.format(
						"you must create a tag '%s'.",
						NetIntfDebugConstants.TagNames.CONFIG_TAG));
			}
		} catch (XmlPullParserException e) {
			Logger.error(logTag, e, e.getMessage());
		} catch (IOException e) {
			Logger.error(logTag, e, e.getMessage());
		}

		return netIntfItemMap;
	}

	/**
	 * Clears what a previous parse left behind; the per-tag current* fields are reset by each
	 * tag's own start handler instead.
	 */
	private static void resetState() {
		configCount = 0;
		rootsCount = 0;
		rootCount = 0;
		defaultRootCount = 0;
		defaultRootUrl = null;
		rootUrlMap.clear();
		netIntfItemMap.clear();
		netIntfsCount = 0;
		pendingResultItems = new ArrayList<ResultItem>();
	}

	/**
	 * 处理result标签
	 * 
	 * @param xmlPullParser
	 * @param pullEventType
	 */
	private static void parseResult(XmlPullParser xmlPullParser,
			int pullEventType) {

		// START clears the previous result's fields and reads the optional reqBody and urlParams
		// attribute file names, which stay null when absent.
		switch (pullEventType) {

		case XmlPullParser.START_TAG: {
			resetResultState();
			reqBody = xmlPullParser
					.getAttributeValue(
							null,
							NetIntfDebugConstants.AttributeNames.REQ_BODY_ATTR);
			urlParams = xmlPullParser
					.getAttributeValue(
							null,
							NetIntfDebugConstants.AttributeNames.URL_PARAMS_ATTR);

			break;
		}
		case XmlPullParser.TEXT: {
			// Only the first non-empty text is kept. Tabs anywhere are removed and the edges
			// trimmed, so "\n\t\tr1.json\n" becomes "r1.json", while whitespace-only text trims to
			// empty and leaves room for later text.
			if (TextUtils.isEmpty(resultText)) {
				resultText = xmlPullParser.getText();
				if (resultText
						.contains(NetIntfDebugConstants.SpecialChars.TAB)) {
					resultText = resultText.replace(
							NetIntfDebugConstants.SpecialChars.TAB, "").trim();
				}
				resultText = resultText.trim();
			}

			break;
		}
		case XmlPullParser.END_TAG: {
			// A result without text is rejected. Otherwise the entry waits in pendingResultItems
			// until the enclosing netIntf closes; the argument order matches
			// ResultItem(reqbodyFileName, paramsFileName, resultFileName).
			if (TextUtils.isEmpty(resultText)) {
				throw new NetIntfDebugException(String.format(
						"you must set the value of tag '%s' text",
						NetIntfDebugConstants.TagNames.RESULT_TAG));
			}
			pendingResultItems.add(new ResultItem(reqBody, urlParams, resultText));
			break;
		}
		case XmlPullParser.CDSECT:
			break;
		case XmlPullParser.COMMENT:
			break;
		case XmlPullParser.DOCDECL:
			break;
		case XmlPullParser.END_DOCUMENT:
			break;
		case XmlPullParser.ENTITY_REF:
			break;
		case XmlPullParser.IGNORABLE_WHITESPACE:
			break;
		case XmlPullParser.PROCESSING_INSTRUCTION:
			break;
		case XmlPullParser.START_DOCUMENT:
			break;
		default:
			break;
		}

	}

	private static void resetResultState() {
		resultText = null;
		reqBody = null;
		urlParams = null;
	}

	/**
	 * 处理netIntf标签
	 * 
	 * @param xmlPullParser
	 * @param pullEventType
	 */
	private static void parseNetIntf(XmlPullParser xmlPullParser,
			int pullEventType) {

		// START validates the attributes and builds the key URL, TEXT supplies an optional plain
		// result file name, and END stores the finished entry.
		switch (pullEventType) {

		case XmlPullParser.START_TAG: {
			resetNetIntfState();
			String linkTagValue = xmlPullParser
					.getAttributeValue(
							null,
							NetIntfDebugConstants.AttributeNames.LINK_TAG_ATTR);

			String urlPrefValue = xmlPullParser
					.getAttributeValue(
							null,
							NetIntfDebugConstants.AttributeNames.URL_PREF_ATTR);

			String debugValue = xmlPullParser
					.getAttributeValue(
							null,
							NetIntfDebugConstants.AttributeNames.DEBUG_ATTR);

			String delayValue = xmlPullParser
					.getAttributeValue(
							null,
							NetIntfDebugConstants.AttributeNames.DELAY_ATTR);

			if (TextUtils.isEmpty(urlPrefValue)) {
				throw new NetIntfDebugException(String.format(
						"you must set the value of the attribute '%s' in tag '%s'",
						NetIntfDebugConstants.AttributeNames.URL_PREF_ATTR,
						NetIntfDebugConstants.TagNames.NET_INTF_TAG));
			}

			String rootUrlValue = null;

			// Without linkTag the default root is used, otherwise the root with that name. Either
			// must already be recorded by parseRoot, which is why the roots block has to come
			// earlier in the file.
			if (TextUtils.isEmpty(linkTagValue)) {
				rootUrlValue = defaultRootUrl;
			} else {
				rootUrlValue = rootUrlMap.get(linkTagValue);
			}

			if (TextUtils.isEmpty(rootUrlValue)) {
				throw new NetIntfDebugException(
						String.format(
								"you need to checking the value of the attribut '%s' in tag '%s' ",
								NetIntfDebugConstants.AttributeNames.LINK_TAG_ATTR,
								NetIntfDebugConstants.TagNames.NET_INTF_TAG));
			}

			// An absent debug attribute means true; when present, it must be exactly "true" or
			// "false".
			if (!TextUtils.isEmpty(debugValue) && !isBooleanString(debugValue)) {
				throw new NetIntfDebugException(
						String.format(
								"the value of the attribute '%s' in tag '%s' must be 'true' or 'false'",
								NetIntfDebugConstants.AttributeNames.DEBUG_ATTR,
								NetIntfDebugConstants.TagNames.NET_INTF_TAG));
			}

			// delay must be all digits, so "-5" and "1.5" are rejected. A digit string too long
			// for a long passes this check, and Long.parseLong then throws NumberFormatException.
			if (!TextUtils.isEmpty(delayValue) && !isDigits(delayValue)) {
				throw new NetIntfDebugException(
						String.format(
								"the value of the attribute '%s' in tag '%s' must a number",
								NetIntfDebugConstants.AttributeNames.DELAY_ATTR,
								NetIntfDebugConstants.TagNames.NET_INTF_TAG));
			}

			currentUrl = rootUrlValue + urlPrefValue;
			currentDebug = TextUtils.isEmpty(debugValue) ? true : Boolean
					.parseBoolean(debugValue);
			currentDelay = TextUtils.isEmpty(delayValue) ? 0 : Long
					.parseLong(delayValue);
			resultFileName = null;
			break;
		}
		case XmlPullParser.TEXT: {
			// Same first-non-empty and tab rule as result text. Text that follows a child result
			// tag is routed to parseResult instead, so a plain file name here only counts when it
			// comes before the first result.
			if (TextUtils.isEmpty(resultFileName)) {
				resultFileName = xmlPullParser.getText();
				if (resultFileName
						.contains(NetIntfDebugConstants.SpecialChars.TAB)) {
					resultFileName = resultFileName.replace(
							NetIntfDebugConstants.SpecialChars.TAB, "").trim();
				}
				resultFileName = resultFileName.trim();
			}

			break;
		}
		case XmlPullParser.END_TAG: {
			// A plain file name becomes a result with no request file, making it a random fallback
			// candidate when matching. The pending list is handed to the item and then replaced,
			// so each entry keeps its own list. A later netIntf with the same URL replaces the
			// earlier one.
			if (!TextUtils.isEmpty(resultFileName)) {
				pendingResultItems.add(new ResultItem(resultFileName));
			}
			netIntfItemMap.put(currentUrl, new NetIntfItem(currentUrl,
					currentDebug, currentDelay, pendingResultItems));
			pendingResultItems = new ArrayList<ResultItem>();
			break;
		}
		case XmlPullParser.CDSECT:
			break;
		case XmlPullParser.COMMENT:
			break;
		case XmlPullParser.DOCDECL:
			break;
		case XmlPullParser.END_DOCUMENT:
			break;
		case XmlPullParser.ENTITY_REF:
			break;
		case XmlPullParser.IGNORABLE_WHITESPACE:
			break;
		case XmlPullParser.PROCESSING_INSTRUCTION:
			break;
		case XmlPullParser.START_DOCUMENT:
			break;
		default:
			break;
		}

	}

	/**
	 * Compares exactly, case included, so "True" is rejected even though Boolean.parseBoolean
	 * would accept it. Null or empty input gives false.
	 */
	private static boolean isBooleanString(String value) {
		boolean isBool = false;
		if (!TextUtils.isEmpty(value)) {
			if (value.equals(NetIntfDebugConstants.TRUE_VALUE)
					|| value.equals(NetIntfDebugConstants.FALSE_VALUE)) {
				isBool = true;
			} else {
				isBool = false;
			}
		}
		return isBool;
	}

	private static void resetNetIntfState() {
		resultFileName = null;
		currentUrl = null;
		currentDebug = false;
		currentDelay = 0;
	}

	/**
	 * 处理netIntfs标签
	 * 
	 * @param xmlPullParser
	 * @param pullEventType
	 */
	private static void parseNetIntfs(XmlPullParser xmlPullParser,
			int pullEventType) {
		// Counts start tags and checks at each end tag, so a second netIntfs block fails when it
		// closes; MIN_NET_INTFS (1) acts as the maximum.
		switch (pullEventType) {

		case XmlPullParser.START_TAG: {
			netIntfsCount = netIntfsCount + 1;
			break;
		}
		case XmlPullParser.END_TAG: {
			if (netIntfsCount > NetIntfDebugConstants.MIN_NET_INTFS) {
				throw new NetIntfDebugException(
						String.format(
								"you can create only one tag '%s' with default value.",
								NetIntfDebugConstants.TagNames.NET_INTFS_TAG));
			}
			break;
		}
		case XmlPullParser.CDSECT:
			break;
		case XmlPullParser.COMMENT:
			break;
		case XmlPullParser.DOCDECL:
			break;
		case XmlPullParser.END_DOCUMENT:
			break;
		case XmlPullParser.ENTITY_REF:
			break;
		case XmlPullParser.IGNORABLE_WHITESPACE:
			break;
		case XmlPullParser.PROCESSING_INSTRUCTION:
			break;
		case XmlPullParser.START_DOCUMENT:
			break;
		case XmlPullParser.TEXT:
			break;
		default:
			break;
		}

	}

	private static void resetRootState() {
		currentRootName = null;
		currentRootUrl = null;
	}

	/**
	 * 处理root标签
	 * 
	 * @param xmlPullParser
	 * @param pullEventType
	 */
	private static void parseRoot(XmlPullParser xmlPullParser, int pullEventType) {

		switch (pullEventType) {

		// Every root, named or not, counts toward the minimum that parseRoots checks at its end
		// tag.
		case XmlPullParser.START_TAG: {
			resetRootState();
			rootCount = rootCount + 1;
			currentRootName = xmlPullParser
					.getAttributeValue(
							null,
							NetIntfDebugConstants.AttributeNames.NAME_ATTR);
			break;
		}
		case XmlPullParser.TEXT: {
			if (TextUtils.isEmpty(currentRootUrl)) {
				currentRootUrl = xmlPullParser.getText();
				if (currentRootUrl
						.contains(NetIntfDebugConstants.SpecialChars.TAB)) {
					currentRootUrl = currentRootUrl.replace(
							NetIntfDebugConstants.SpecialChars.TAB, "").trim();
				}
				currentRootUrl = currentRootUrl.trim();
			}
			break;
		}
		case XmlPullParser.END_TAG: {
			// A root without a name becomes the default, and only one is allowed, with MIN_ROOTS
			// (1) used as the cap. A named root that repeats a name overwrites the earlier URL in
			// rootUrlMap.
			if (TextUtils.isEmpty(currentRootUrl)) {
				throw new NetIntfDebugException(String.format(
						"you must set the value of tag '%s' text.",
						NetIntfDebugConstants.TagNames.ROOT_TAG));
			}

			if (TextUtils.isEmpty(currentRootName)) {
				defaultRootUrl = currentRootUrl;
				defaultRootCount = defaultRootCount + 1;
				if (defaultRootCount > NetIntfDebugConstants.MIN_ROOTS) {
					throw new NetIntfDebugException(
							String.format(
									"you must create only one tag '%s' with default value.",
									NetIntfDebugConstants.TagNames.ROOT_TAG));
				}
			} else {
				rootUrlMap.put(currentRootName, currentRootUrl);
			}
			break;
		}
		case XmlPullParser.CDSECT:
			break;
		case XmlPullParser.COMMENT:
			break;
		case XmlPullParser.DOCDECL:
			break;
		case XmlPullParser.END_DOCUMENT:
			break;
		case XmlPullParser.ENTITY_REF:
			break;
		case XmlPullParser.IGNORABLE_WHITESPACE:
			break;
		case XmlPullParser.PROCESSING_INSTRUCTION:
			break;
		case XmlPullParser.START_DOCUMENT:
			break;
		default:
			break;
		}
	}

	/**
	 * 处理roots节点
	 * 
	 * @param xmlPullParser
	 * @param pullEventType
	 */
	private static void parseRoots(XmlPullParser xmlPullParser,
			int pullEventType) {

		switch (pullEventType) {

		case XmlPullParser.START_TAG: {
			rootsCount = rootsCount + 1;
			break;
		}
		case XmlPullParser.END_TAG: {

			// At the roots end tag, at least one root must have been seen and exactly one roots
			// start so far. A second roots block raises rootsCount to 2 and fails here.
			if (NetIntfDebugConstants.MIN_ROOTS > rootCount) {
				throw new NetIntfDebugException(String.format(
						"you must create a tag '%s' to set default root url.",
						NetIntfDebugConstants.TagNames.ROOT_TAG));
			}

			if (NetIntfDebugConstants.MIN_ROOTS < rootsCount) {
				throw new NetIntfDebugException(String.format(
						"you must create only one tag '%s' ",
						NetIntfDebugConstants.TagNames.ROOTS_TAG));
			}
			if (NetIntfDebugConstants.MIN_ROOTS > rootsCount) {
				throw new NetIntfDebugException(String.format(
						"you must create a tag '%s'",
						NetIntfDebugConstants.TagNames.ROOTS_TAG));
			}
			break;
		}
		case XmlPullParser.CDSECT:
			break;
		case XmlPullParser.COMMENT:
			break;
		case XmlPullParser.DOCDECL:
			break;
		case XmlPullParser.END_DOCUMENT:
			break;
		case XmlPullParser.ENTITY_REF:
			break;
		case XmlPullParser.IGNORABLE_WHITESPACE:
			break;
		case XmlPullParser.PROCESSING_INSTRUCTION:
			break;
		case XmlPullParser.START_DOCUMENT:
			break;
		case XmlPullParser.TEXT:
			break;
		default:
			break;
		}

	}

	/**
	 * 处理配置标签
	 * 
	 * @param xmlPullParser
	 * @param pullEventType
	 */
	private static void parseConfigTag(XmlPullParser xmlPullParser,
			int pullEventType) {
		switch (pullEventType) {

		case XmlPullParser.START_TAG: {
			configCount++;
			String debug = xmlPullParser
					.getAttributeValue(
							null,
							NetIntfDebugConstants.AttributeNames.DEBUG_ATTR);

			// debug is required and must be exactly "true" or "false". The value goes straight to
			// NetIntfDebugManager and gates every other tag handler in parseConfig.
			if (TextUtils.isEmpty(debug)) {
				throw new NetIntfDebugException(String.format(
						"you must set the value of the attribute '%s' in tag '%s'",
						NetIntfDebugConstants.AttributeNames.DEBUG_ATTR,
						NetIntfDebugConstants.TagNames.CONFIG_TAG));
			}

			if (!isBooleanString(debug)) {
				throw new NetIntfDebugException(
						String.format(
								"the value of the attribute '%s' in tag '%s' must be 'true' or 'false'",
								NetIntfDebugConstants.AttributeNames.DEBUG_ATTR,
								NetIntfDebugConstants.TagNames.CONFIG_TAG));
			}
			// 允许解析
			NetIntfDebugManager.setDebugEnabled(Boolean.parseBoolean(debug));
			break;
		}
		case XmlPullParser.END_TAG: {
			if (NetIntfDebugConstants.MIN_CONFIG > configCount) {
				throw new NetIntfDebugException(String.format(
						"you must create a tag '%s'.",
						NetIntfDebugConstants.TagNames.CONFIG_TAG));
			}
			break;
		}
		case XmlPullParser.CDSECT:
			break;
		case XmlPullParser.COMMENT:
			break;
		case XmlPullParser.DOCDECL:
			break;
		case XmlPullParser.END_DOCUMENT:
			break;
		case XmlPullParser.ENTITY_REF:
			break;
		case XmlPullParser.IGNORABLE_WHITESPACE:
			break;
		case XmlPullParser.PROCESSING_INSTRUCTION:
			break;
		case XmlPullParser.START_DOCUMENT:
			break;
		case XmlPullParser.TEXT:
			break;
		default:
			break;
		}
	}

	/**
	 * The pattern also matches "", so empty input is handled first and gives false. "250" gives
	 * true; "-5" or "1.5" give false.
	 */
	private static boolean isDigits(String source) {
		boolean isDigit = false;
		if (TextUtils.isEmpty(source)) {
			isDigit = false;
		} else {
			isDigit = source.matches(NetIntfDebugConstants.DigitsPattern.DIGITS_PATTERN);
		}

		return isDigit;
	}
	
}
