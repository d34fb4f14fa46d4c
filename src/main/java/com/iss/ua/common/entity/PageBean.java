/*
 * Paging parameters sent with a request; both init methods reset to the first page but use
 * different page sizes.
 */
package com.iss.ua.common.entity;

/**
 * 网络请求分页封装类
 */
public class PageBean extends Entity {

	/**
	 * 默认首页
	 */
	private static final int DEFAULT_PAGE = 1;

	/**
	 * 默认每页记录数
	 */
	private static final int DEFAULT_ROWS = 8;

	/**
	 * 我的任务默认每页记录数
	 */
	private static final int MY_TASK_ROWS = 3;


	/**
	 * 请求页码,默认为1
	 */
	public Integer page;

	/**
	 * 每页显示条数
	 */
	public Integer rows;

	/**
	 * 总条数
	 */
	public Integer total;

	/**
	 * 排序
	 */
	public Integer order;


	/**
	 * 初始化分页请求参数
	 */
	public void initPageParam() {
		// Sets page 1 with 8 rows per page; total and order are left unchanged.
		page = DEFAULT_PAGE;
		rows = DEFAULT_ROWS;
	}

	/**
	 * 初始化我的任务分页请求参数
	 */
	public void initPageMyTaskParam() {
		// Same as initPageParam but with 3 rows per page.
		page = DEFAULT_PAGE;
		rows = MY_TASK_ROWS;
	}

}
