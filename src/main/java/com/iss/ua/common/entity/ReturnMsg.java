/*
 * The error part of a response: a code and a message, with the same "0"/"1" constants as
 * ResultCodes.
 */
package com.iss.ua.common.entity;

/**
 * 返回Error结果
 */
public class ReturnMsg extends Entity {
	public static class ReturnMsgCodes {

		public static String SUCCESS = "0";
		public static String FAILURE = "1";
	}

	/**
	 * 返回 code
	 */
	public String errCode;

	/**
	 * 返回error信息
	 */
	public String errMsg;


}
