/*
 * Pairs a RequestInfo with the callback for its HttpResult and a cancelled flag that pool threads
 * read and RequestDispatcher sets.
 */
package com.iss.ua.common.component.http;

public class RequestTask {

	private boolean cancelled = false;

	private RequestInfo requestInfo;

	private Callback<HttpResult> callback;

	public RequestTask(RequestInfo requestInfo, Callback<HttpResult> callback) {
		this.requestInfo = requestInfo;
		this.callback = callback;
	}

	/**
	 * Synchronized so a worker thread sees a flag set from another thread; the flag is never
	 * cleared.
	 */
	public synchronized void cancel() {
		cancelled = true;
	}

	public synchronized boolean isCancelled() {
		return cancelled;
	}

	public RequestInfo getRequestInfo() {
		return requestInfo;
	}

	public Callback<HttpResult> getCallback() {
		return callback;
	}

}
