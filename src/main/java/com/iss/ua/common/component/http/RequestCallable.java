/*
 * Runs one RequestTask on the dispatcher's pool: it applies the task's positive timeouts, performs
 * the request, passes the result to the callback unless the task was cancelled meanwhile, then
 * removes the task from the dispatcher.
 */
package com.iss.ua.common.component.http;

import java.util.concurrent.Callable;

public class RequestCallable implements Callable<byte[]> {

	private RequestTask task;

	public RequestCallable(RequestTask task) {
		this.task = task;
	}

	public byte[] execute() {

		HttpExecutor httpExecutor = new HttpExecutor();
		RequestInfo reqInfo = task.getRequestInfo();

		if (reqInfo.getConnectTimeout() > 0) {
			httpExecutor.setConnectTimeout(reqInfo.getConnectTimeout());
		}

		if (reqInfo.getSocketTimeout() > 0) {
			httpExecutor.setSocketTimeout(reqInfo.getSocketTimeout());
		}

		HttpResult result = httpExecutor.execute(reqInfo);

		if (!task.isCancelled() && task.getCallback() != null) {
			task.getCallback().onResult(result);
		}

		// This also sets the task's cancelled flag, since cancel sets it before removing the task.
		RequestDispatcher.getInstance().cancel(task);

		// Null when the status was not 200 or the request failed.
		return result.getBody();

	}

	public byte[] call() {
		return execute();
	}

}
