/*
 * One netIntf entry from the config: its full URL key, whether it is debugged, the delay in
 * milliseconds applied after reading a response, and the candidate result files the manager
 * chooses between.
 */
package com.iss.ua.common.component.netintfdebug;

import java.util.List;

/**
 * 对应配置文件 config/netIntfs/netIntf 标签，用来存储调试数据资源
 * 
 * 
 */
class NetIntfItem extends NetIntfEntity {

	private static final long serialVersionUID = 3417949302670191083L;

	/**
	 * 需要调试的url
	 */
	protected String url;

	/**
	 * 是否需要调试
	 */
	protected boolean isDebugging;

	/**
	 * 响应时长
	 */
	protected long delay;
	
	/**
	 * 响应数据列表
	 */
	protected List<ResultItem> resultItemList;

	protected NetIntfItem() {

	}

	protected NetIntfItem(String url, boolean isDebugging, long delay,
			List<ResultItem> resultItemList) {
		this.url = url;
		this.isDebugging = isDebugging;
		this.delay = delay;
		this.resultItemList = resultItemList;
	}
	
}
