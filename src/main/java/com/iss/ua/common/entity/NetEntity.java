/*
 * An older request/response envelope with a result code, a message and page counters, plus a check
 * for whether another page can be loaded.
 */
package com.iss.ua.common.entity;

/**
 * 网络请求por封装类
 *
 */
public class NetEntity extends Entity {
	private static final long serialVersionUID = 5671685918851076095L;
	/**
	 * 请求目标id
	 */
	public String id;
	/**
	 * 返回状态代码
	 */
	public Integer rcode;
	/**
	 * 返回结果信息
	 */
	public String resultMsg;
	/**
	 * 请求数据总条数
	 */
	public Integer totalSize;
	/**
	 * 当前页数
	 */
	public Integer pageNum;
	/**
	 * 每页显示条数
	 */
	public Integer pageSize;

	public Integer _id;

	/**
	 * 将传入对象的公共属性值复制到当前对象上
	 */
	public void copyCommonAttr(NetEntity copy) {
		// Only rcode, resultMsg and totalSize are copied; id, the paging fields and _id keep this
		// object's own values.
		this.rcode = copy.rcode;
		this.resultMsg = copy.resultMsg;
		this.totalSize = copy.totalSize;
	}

	/**
	 * 是否存在下一页可加载
	 */
	public boolean hasNextPage() {
		// For example, totalSize 25 with pageSize 10 gives true at pageNum 2 (25 > 20) and false
		// at pageNum 3 (25 > 30).
		return (totalSize != null && pageNum != null && pageSize != null) ?
				// 总记录数>当前页码*每页页数
				totalSize > (pageNum * pageSize)
				// 预防totalSize、pageNum或pageSize为null时抛出NullPointerException,当成没有下一页处理
				: false;
	}

	/**
	 * 初始化分页请求参数
	 */
	public void initPageParam() {
		// Starts at page 1 with 10 rows per page, unlike PageBean's default of 8.
		pageSize = 10;
		pageNum = 1;
	}


}
