/*
 * Single-method interface through which an asynchronous operation hands back its result.
 */
package com.iss.ua.common.component.http;

public interface Callback<T> {
	/**
	 * RequestCallable calls this on a pool thread, not the caller's thread.
	 */
	public void onResult(T t);
}
