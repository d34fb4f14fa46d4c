package com.zd.driver.common.bdservice;

import com.iss.ua.common.entity.Entity;

/**
 * 百度地图创建entity实体信息查询结果实体类
 * 
 */
public class BaiDuIotEntity extends Entity {

	/**
	 * 创建entity的结果状态码，见 CREATE_SUCCESS、CREATE_FAIL_EXISTS_ENTITY
	 */
	public Integer status;

	/**
	 * 创建entity的结果提示信息
	 * */
	public String message;

	/**
	 * status 创建成功
	 */
	public final static int CREATE_SUCCESS = 0;

	/**
	 * status 创建失败，entity已存在
	 */
	public final static int CREATE_FAIL_EXISTS_ENTITY = 3005;

}
