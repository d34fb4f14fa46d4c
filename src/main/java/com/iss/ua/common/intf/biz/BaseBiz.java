/*
 * Abstract CRUD base that holds a NetRequester for subclasses; clear() closes its connection only
 * when one is set and logs, rather than rethrows, any exception from closing.
 */
package com.iss.ua.common.intf.biz;

import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.entity.Entity;
import com.iss.ua.net.NetRequester;

/**
 * 通用biz
 * 
 * @param <E>
 */
public abstract class BaseBiz<E extends Entity> implements CrudBiz<E> {
	private static final String TAG = BaseBiz.class.getSimpleName();
	/**
	 * client
	 */
	protected NetRequester httpClient;

	@Override
	public void clear() {
		try {
			if (httpClient != null) {
				httpClient.closeConnection();
			}
		} catch (Exception ex) {
			Logger.error(TAG, ex, ex.getMessage());
		}
	}
}
