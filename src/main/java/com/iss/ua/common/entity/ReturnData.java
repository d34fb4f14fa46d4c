package com.iss.ua.common.entity;

import java.util.List;

/**
 * 返回结果数据封装类
 */
public class ReturnData<E extends Entity> extends BaseNetEntity<E> {
	/**
	 * 返回结果集
	 */
	public List<E> data;

	/**
	 * 返回数据集合
	 */
	public List<E> datas;

}
