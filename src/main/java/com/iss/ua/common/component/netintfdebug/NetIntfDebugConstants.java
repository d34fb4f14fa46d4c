/*
 * Holds the fixed names the debug component shares: asset paths under "/assets/debug/", XML tag
 * and attribute names, match modes and small helper strings. The paths begin with "/" because they
 * are passed to Class.getResourceAsStream, which then resolves them from the classpath root, as in
 * "/assets/debug/debug-config.xml".
 */
package com.iss.ua.common.component.netintfdebug;

/**
 * 常量
 * 
 * 
 */
class NetIntfDebugConstants {

	/**
	 * 所有资源的目录
	 */
	protected static final String ASSETS_DIR = "/assets/";

	/**
	 * 调试目录
	 */
	protected static final String DEBUG_DIR = ASSETS_DIR + "debug/";

	/**
	 * 请求消息提示路径
	 */
	protected static final String REQ_BODY_DIR = DEBUG_DIR + "reqBody/";

	/**
	 * 返回结果路径
	 */
	protected static final String RESULT_DIR = DEBUG_DIR + "result/";

	/**
	 * url参数路径
	 */
	protected static final String URL_PARAMS_DIR = DEBUG_DIR + "urlParams/";

	/**
	 * 配置文件路径
	 */
	protected static final String DEBUG_CONFIG_PATH = DEBUG_DIR
			+ "debug-config.xml";

	/**
	 * 最少存在的接口数量
	 */
	protected static final int MIN_NET_INTFS = 1;

	/**
	 * 最少存在的地址个数
	 */
	protected static final int MIN_ROOTS = 1;

	/**
	 * 最小的接口个数
	 */
	protected static final int MIN_NET_INTF = 1;

	/**
	 * 最小的结果个数
	 */
	protected static final int MIN_RESULTS = 1;

	/**
	 * 最小的配置标签个数
	 */
	protected static final int MIN_CONFIG = 1;

	/**
	 * Compared exactly, case included, by the parser's isBooleanString.
	 */
	protected static final String TRUE_VALUE = "true";

	protected static final String FALSE_VALUE = "false";

	/**
	 * Chooses how NetIntfDebugManager picks a response: by comparing request body JSON or by
	 * comparing the URL query string.
	 */
	static class MatchMode {
		/**
		 * 根据body中的json进行匹配
		 */
		protected static final int BODY_MODE = 1;

		/**
		 * 根据url中的参数进行匹配
		 */
		protected static final int URL_MODE = 2;
	}

	static class DigitsPattern {
		/**
		 * Also matches the empty string, so isDigits rejects empty input before applying it.
		 */
		protected static final String DIGITS_PATTERN = "^[0-9]*$";
	}

	static class SpecialChars {
		/**
		 * Removed from tag text before trimming, so tabs inside a file name are dropped too.
		 */
		protected static final String TAB = "\t";
		protected static final String SPACE = " ";
		/**
		 * Splits path from query in stripQuery and getQueryString; only the first occurrence
		 * counts.
		 */
		protected static final String QUESTION_MARK = "?";
	}

	static class Encodings {
		protected static final String UTF8 = "UTF-8";
	}

	static class AttributeNames {

		protected static final String DEBUG_ATTR = "debug";
		protected static final String NAME_ATTR = "name";
		protected static final String LINK_TAG_ATTR = "linkTag";
		protected static final String URL_PREF_ATTR = "urlPref";
		protected static final String DELAY_ATTR = "delay";
		protected static final String REQ_BODY_ATTR = "reqBody";
		protected static final String URL_PARAMS_ATTR = "urlParams";

	}

	static class TagNames {

		protected static final String CONFIG_TAG = "config";
		protected static final String ROOT_TAG = "root";
		protected static final String ROOTS_TAG = "roots";
		protected static final String NET_INTFS_TAG = "netIntfs";
		protected static final String NET_INTF_TAG = "netIntf";
		protected static final String RESULT_TAG = "result";
	}

}
