package com.iss.ua.common.intf.biz;

import com.iss.ua.common.entity.Entity;

import java.util.List;

/**
 * c(create)r(retrieve)u(update)d(delete)
 * 
 * @param <E>
 */
@SuppressWarnings("hiding")
public interface CrudBiz<E extends Entity> {

	/**
	 * 保存实体对象
	 * 
	 * @param entity
	 */
	void save(E entity);

	/**
	 * 清理资源
	 */
	void clear();

	/**
	 * 删除
	 * 
	 * @param entity
	 */
	void delete(E entity);

	/**
	 * 更新
	 * 
	 * @param entity
	 */
	void update(E entity);

	/**
	 * 查询集合
	 * 
	 * @param entity
	 */
	List<E> query(E entity);

	/**
	 * 读取单个实体
	 */
	E load(E entity);
}
