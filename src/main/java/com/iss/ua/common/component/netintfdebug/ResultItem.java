package com.iss.ua.common.component.netintfdebug;

/**
 * 对应配置文件 config/netIntfs/netIntf/result
 * 
 * 
 */
class ResultItem extends NetIntfEntity {

	private static final long serialVersionUID = -3888210851339478909L;

	/**
	 * 响应数据文件名称
	 */
	protected String resultFileName;

	/**
	 * 请求消息体文件名称
	 */
	protected String reqbodyFileName;

	/**
	 * url参数文件名称
	 */
	protected String paramsFileName;

	protected ResultItem() {

	}

	/**
	 * 构造函数
	 * 
	 * @param resultFileName 响应数据文件名
	 */
	protected ResultItem(String resultFileName) {
		// Name-only form: the request body and url parameter file names stay null, so both
		// matchers treat this item as a random fallback candidate.
		this.resultFileName = resultFileName;
	}

	/**
	 * 构造函数
	 * 
	 * @param reqbodyFileName 请求数据文件名
	 * @param paramsFileName url参数文件名
	 * @param resultFileName 响应数据文件名
	 */
	protected ResultItem(String reqbodyFileName, String paramsFileName,
			String resultFileName) {
		// Argument order differs from the field order: request body file, url parameter file, then
		// the response file.
		this.reqbodyFileName = reqbodyFileName;
		this.paramsFileName = paramsFileName;
		this.resultFileName = resultFileName;
	}

}
