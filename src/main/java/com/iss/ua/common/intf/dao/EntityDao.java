package com.iss.ua.common.intf.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iss.ua.common.entity.Entity;

/**
 * 本地存储操作接口
 * 
 * @param <E>
 *            实体类型
 */
public interface EntityDao<E extends Entity> {

	/**
	 * 插入实体对象
	 * 
	 * @param entity
	 * @param db
	 */
	public boolean insert(E entity, SQLiteDatabase db);

	/**
	 * cursor转为实体对象
	 * 
	 * @param cursor
	 */
	public E fromCursor(Cursor cursor);

	/**
	 * 更新
	 */
	public boolean update(E entity, SQLiteDatabase db);

	/**
	 * 查询
	 * 
	 * @param entity
	 * @param db
	 */
	public Cursor query(E entity, SQLiteDatabase db);

	/**
	 * 删除
	 * 
	 * @param entity
	 * @param db
	 */
	public boolean delete(E entity, SQLiteDatabase db);
}
