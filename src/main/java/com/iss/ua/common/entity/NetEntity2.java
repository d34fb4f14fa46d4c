package com.iss.ua.common.entity;

/**
 * 网络请求por封装类
 */
public class NetEntity2<T extends Entity> extends BaseNetEntity{

	/**
	 * 参数值对象
	 */
	public T paramObj;


}
