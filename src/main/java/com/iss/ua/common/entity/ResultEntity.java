/*
 * Generic response holder that carries a result code, a message, an error object and a single or
 * list payload. Both String constructors set returnTag and always create a ReturnMsg holding the
 * given error text, which is null when only the tag is passed.
 */
package com.iss.ua.common.entity;

import java.util.List;

/**
 * 返回结果封装类
 *
 */
public class ResultEntity<T extends Entity> extends BaseEntity {
	/**
	 * 设备返回唯一标识
	 */
	public String requestID;

	/**
	 * 返回结果标志
	 */
	public String rcode;

	/**
	 * 返回结果信息
	 */
	public String resultMsg;


	/**
	 * 返回Error对象
	 */
	public ReturnMsg returnMsg;

	/**
	 * 返回单条结果集
	 */
	public T data;

	/**
	 * 返回数据集合
	 */
	public List<T> datas;

	/**
	 * 本地PDF存储路径
	 */
	public String pdfLocalPath;

	/**
	 * ResultTask compares returnTag against SUCCESS to decide whether onSuccess runs.
	 */
	public static class ResultCodes {

		public static String SUCCESS = "0";
		public static String FAILURE = "1";
	}

	/**
	 * 返回标志：0成功，1失败
	 */
	public String returnTag;

	/**
	 * 返回单条结果集
	 */
	public T returnData;


	public ResultEntity() {

	}

	public ResultEntity(String returnTag) {
		this(returnTag, null);
	}

	public ResultEntity(String returnTag, String errMsg) {
		this.returnTag = returnTag;
		returnMsg = new ReturnMsg();
		returnMsg.errMsg = errMsg;
	}


}
