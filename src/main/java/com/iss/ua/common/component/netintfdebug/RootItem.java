package com.iss.ua.common.component.netintfdebug;

/**
 * 对应配置文件 config/roots/root，属性用来存储根路径
 * 
 * <p>
 * 1、默认的根路径的 name 属性为空
 * 
 * <p>
 * 2、一个配置文件中只能有一个默认的根路径
 * 
 * 
 */
class RootItem extends NetIntfEntity {

	private static final long serialVersionUID = -1893641332037504512L;
	
	/**
	 * 根路径名称
	 */
	protected String name;

	/**
	 * 根路径地址
	 */
	protected String rootUrl;

	protected RootItem() {
	}

	/**
	 * Stores both values as given; nothing here checks the single-default rule.
	 */
	protected RootItem(String name, String rootUrl) {
		this.name = name;
		this.rootUrl = rootUrl;
	}

}
