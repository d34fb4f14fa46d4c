/*
 * Process-wide queue for HTTP requests: submit checks a RequestTask, records it in a list and runs
 * it as a RequestCallable on a fixed pool. The list holds tasks not yet finished; cancel removes
 * one and cancelAll flags and drops all of them. Cancelling only sets a flag, so a running request
 * still completes but its callback is skipped. The list is guarded by the synchronized methods.
 */
package com.iss.ua.common.component.http;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Http请求调度类，负责接收具体http请求，详见RequestInfo，并调度执行真正的http请求
 * 
 */
public class RequestDispatcher {

	private static RequestDispatcher instance = null;

	private static final int DEFAULT_THREAD_COUNT = 5;

	private static final int MAX_THREAD_COUNT = 10;

	private int threadCount = DEFAULT_THREAD_COUNT;

	private ExecutorService executor;

	private ArrayList<RequestTask> tasks;

	private RequestDispatcher() {
		// Built with the default of 5, because setThreadCount can only be called on an instance
		// that already exists.
		executor = Executors.newFixedThreadPool(threadCount);
		tasks = new ArrayList<RequestTask>();
	}

	public static synchronized RequestDispatcher getInstance() {
		if (instance == null) {
			instance = new RequestDispatcher();
		}

		return instance;
	}

	/**
	 * 设置线程数，最大MAX_THREAD_COUNT个，不大于0时取默认值；已创建的线程池不受影响
	 * 
	 * @param count 线程数
	 */
	public void setThreadCount(int count) {
		// For example 15 gives 10, -1 gives 5 and 7 stays 7.
		if (count > MAX_THREAD_COUNT) {
			threadCount = MAX_THREAD_COUNT;
		}
		else if (count <= 0) {
			threadCount = DEFAULT_THREAD_COUNT;
		}
		else {
			threadCount = count;
		}
	}

	public synchronized void submit(RequestTask task) {
		if (task.getRequestInfo() == null) {
			throw new InvalidParameterException("Invalid Parameter ----- IssHttpRequestInfo is null -----");
		}

		if (task.getRequestInfo().getUrl() == null) {
			throw new InvalidParameterException("Invalid Parameter ----- URL is null -----");
		}

		if (task.getRequestInfo().getMethod() == null) {
			throw new InvalidParameterException("Invalid Parameter ----- MethodName is null -----");
		}

		// Case-sensitive, matching the checks in HttpExecutor.
		if (!"POST".equals(task.getRequestInfo().getMethod())
				&& !"GET".equals(task.getRequestInfo().getMethod())
		) {
			throw new InvalidParameterException("Invalid Parameter ----- MethodName most POST or GET -----");
		}

		// Recorded before submission, so cancel can find the task even if a worker starts it at
		// once.
		tasks.add(task);
		executor.submit(new RequestCallable(task));

	}

	public synchronized void cancelAll() {
		for (int i = 0; i < tasks.size(); i++) {
			tasks.get(i).cancel();
		}

		tasks.clear();
	}

	public synchronized void cancel(RequestTask task) {

		task.cancel();

		tasks.remove(task);
	}
}
