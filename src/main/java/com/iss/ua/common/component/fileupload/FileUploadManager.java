package com.iss.ua.common.component.fileupload;

import com.iss.ua.common.util.log.Logger;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.message.BasicNameValuePair;

/**
 * 万能的通用WebSocket文件上传模块
 */
public class FileUploadManager {
	private static final String TAG = FileUploadManager.class.getSimpleName();

	/** 默认线程池容量 **/
	private static final int DEFAULT_THREAD_NUM = 5;
	/** 任务编号生成器 **/
	private final AtomicInteger taskId = new AtomicInteger();
	/** 任务队列 **/
	private ConcurrentHashMap<Integer, FileUploadTask> tasks = new ConcurrentHashMap<Integer, FileUploadTask>();
	/** 线程池 **/
	private ExecutorService executorService = Executors.newFixedThreadPool(DEFAULT_THREAD_NUM);

	/**
	 * 上传状态监听器
	 */
	public interface UploadListener {

		/**
		 * 成功
		 * 
		 * @param fileId
		 *            服务端生成的ID
		 * @param url
		 *            服务端返回的地址
		 */
		void onSuccess(String filePath, String fileId, String url);

		/**
		 * 失败
		 */
		void onFailure(String filePath, String fileId);

		/**
		 * 进度
		 * 
		 * @param position
		 *            当前已经上传的位置
		 */
		void progress(String filePath, long position);
	}

	/**
	 * 单例类 禁止外部实例化
	 */
	private FileUploadManager() {
	}

	/**
	 * 获取实例
	 */
	public static FileUploadManager getInstance() {
		return FileUploadManagerHolder.instance;
	}

	/**
	 * 添加上传任务
	 * 
	 * @param fileId
	 *            上传文件的唯一ID
	 * @param serverUrl
	 *            目标服务器url
	 * @param fileParamName
	 *            用于标识上传的文件名称
	 * @param filePath
	 *            要上传文件的绝对路径
	 * @param listener
	 *            上传状态监听器
	 * @return 任务编号，可用于取消上传任务
	 */
	public int add(String fileId, String serverUrl, String fileParamName, String filePath, UploadListener listener,
			List<BasicNameValuePair> headers) {
		// Returns -1 when the path is not a regular file. In that case nothing is queued and the
		// listener is never called.
		int taskId = -1;
		File file = new File(filePath);
		if (file.isFile()) {
			// IDs start at 1 and only increase, so -1 never collides with a real task ID.
			taskId = this.taskId.addAndGet(1);
			FileUploadTask task = new FileUploadTask(fileId, serverUrl, fileParamName, filePath,
					wrapListener(taskId, listener), headers);
			tasks.put(taskId, task);
			// At most five uploads run at once. Further tasks wait in the pool's queue.
			executorService.submit(task);
		} else {
			Logger.debug(TAG, "找不到文件, filePath=", filePath);
		}
		return taskId;
	}

	/**
	 * Removes the task from the map once it reports success or failure, then forwards the call.
	 */
	private UploadListener wrapListener(final int id, final UploadListener listener) {
		return new UploadListener() {
			@Override
			public void onSuccess(String filePath, String fileId, String url) {
				tasks.remove(id);
				if (listener != null) {
					listener.onSuccess(filePath, fileId, url);
				}
			}

			@Override
			public void onFailure(String filePath, String fileId) {
				tasks.remove(id);
				if (listener != null) {
					listener.onFailure(filePath, fileId);
				}
			}

			@Override
			public void progress(String filePath, long position) {
				if (listener != null) {
					listener.progress(filePath, position);
				}
			}
		};
	}

	/**
	 * 取消上传
	 * 
	 * @param taskIds
	 *            要取消的任务ID
	 */
	public void cancel(int ... taskIds) {
		for(int taskId : taskIds) {
			// Unknown IDs are ignored. Cancelled tasks are removed from the map after their flag is set.
			FileUploadTask task = tasks.remove(taskId);
			if ( task != null) {
				task.abort();
			}
		}
	}

	/**
	 * FileUploadManager实例单例内部类
	 */
	private static class FileUploadManagerHolder {
		/**
		 * The holder class defers creation until getInstance first runs. Class initialization
		 * makes this thread-safe without locking.
		 */
		private static FileUploadManager instance = new FileUploadManager();
	}
}
