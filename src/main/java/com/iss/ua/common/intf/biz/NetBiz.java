package com.iss.ua.common.intf.biz;

import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResultEntity;

/**
 * 业务逻辑层
 */
public interface NetBiz<E extends Entity, Result extends ResultEntity<E>> {
	/**
	 * 创建
	 * 
	 * @param entity
	 */
	public Result create(E entity);

	/**
	 * 更新
	 * 
	 * @param entity
	 */
	public Result modify(E entity);

	/**
	 * 删除
	 * 
	 * @param entity
	 */
	public Result remove(E entity);

	/**
	 * 获取
	 * 
	 * @param entity
	 */
	public Result fetch(E entity);

	/**
	 * 查询
	 * 
	 * @param entity
	 */
	public Result search(E entity);

	/**
	 * 关闭网络
	 */
	public void close();

}
