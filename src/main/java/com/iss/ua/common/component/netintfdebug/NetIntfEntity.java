/*
 * Serializable base shared by NetIntfItem, ResultItem and RootItem; it declares no fields.
 */
package com.iss.ua.common.component.netintfdebug;

import java.io.Serializable;

/**
 * 实体类
 * 
 * 
 */
class NetIntfEntity implements Serializable {

	private static final long serialVersionUID = 4312996579743622137L;

}
