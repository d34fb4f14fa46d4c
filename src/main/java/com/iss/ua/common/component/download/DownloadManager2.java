/*
 * Singleton that runs file downloads on a fixed thread pool and keeps one row per download in a
 * SQLite database through DownloadDao. init must be called first: it opens the database, creates
 * the download directory and builds the pool. addTask and resumeTask insert or update a row, wrap
 * it in a DownloadTask, store that in an in-memory map keyed by row id and submit it. Lookups
 * prefer the live task and fall back to the stored row, reporting stale INIT or READY rows as
 * paused. destroy pauses live tasks, closes the database, stops the pool and drops the singleton.
 */
package com.iss.ua.common.component.download;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.iss.ua.common.crypto.Md5Digest;
import com.iss.ua.common.util.log.Logger;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager2 {

	private static final String TAG = DownloadManager2.class.getSimpleName();

	private static DownloadManager2 instance = null;

	private static final int DEFAULT_POOL_SIZE = 3;

	/**
	 * Live tasks keyed by database row id; removeTask is package-private, so entries leave this
	 * map only through this manager or classes in the same package.
	 */
	private ConcurrentHashMap<Long, DownloadTask> tasks;

	/**
	 * Set after the first init, so later init calls keep the first application, directory and pool
	 * size.
	 */
	private boolean initialized = false;

	private Application application;

	private ExecutorService executor;

	/**
	 * Default directory under external storage, used only when init is given a null downloadDir.
	 */
	private String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + java.io.File.separator
			+ "acme" + java.io.File.separator + "FileDownload";

	private DownloadDao dao = null;

	private SQLiteDatabase database;

	private DownloadManager2() {
		dao = new DownloadDao();
		tasks = new ConcurrentHashMap<Long, DownloadTask>();
	}

	public static synchronized DownloadManager2 getInstance() {
		if (instance == null) {
			instance = new DownloadManager2();
		}

		return instance;
	}

	/**
	 * Names the file "<millis>_<md5 of url>", so the same URL added twice gets two distinct files.
	 */
	private String buildFilePath(String url) {
		return downloadDir + java.io.File.separator + System.currentTimeMillis() + "_" + Md5Digest.md5(url);
	}

	private static synchronized void resetInstance() {
		instance = null;
	}

	/**
	 * Requires init, because executor and database are only set there; any file already at the
	 * target path is deleted so the download starts from zero bytes.
	 */
	public long addTask(String url, String filename, String localPath, DownloadListener2 listener) {

		DownloadInfo info = new DownloadInfo();
		info.filename = filename;
		info.url = url;
		info.downloadedSize = 0l;
		info.totalSize = 0l;

		if (TextUtils.isEmpty(localPath)) {
			info.localPath = buildFilePath(url);
		}
		else {
			info.localPath = localPath;
		}

		java.io.File file = new java.io.File(info.localPath);
		if (file.exists()) {
			file.delete();
		}
		info.status = DownloadStatus.STATUS_INIT;

		// The id assigned by the DAO is both the return value and the key in tasks.
		info.id = dao.insert(info, database);

		Logger.debug(TAG, "insert, new id is " + info.id);

		DownloadTask task = new DownloadTask(info, application, this);
		task.addListener(listener);
		tasks.put(info.id, task);
		executor.submit(task);
		return info.id;
	}

	public DownloadInfo getTask(long dId) {
		DownloadTask task = tasks.get(dId);
		DownloadInfo info = null;
		if (task != null) {
			info = task.getInfo();
		}
		else {
			// The paused status set below changes only the returned object; the stored row still
			// holds INIT or READY.
			info = dao.findById(dId, database);
			// 如果数据库中保存为初始状态或者准备状态，则需要更新状态为已暂停
			if (info != null && (info.status == DownloadStatus.STATUS_INIT || info.status == DownloadStatus.STATUS_READY)) {
				info.status = DownloadStatus.STATUS_PAUSED;
			}
		}

		return info;
	}

	public DownloadInfo getTaskByUrl(String url) {
		// Always reads the stored row, so byte counts here come from the database even while a
		// task is live.
		DownloadInfo info = dao.findByUrl(url, database);
		if (info != null) {
			DownloadTask task = tasks.get(info.id);
			// 如果数据库中保存为初始状态或者准备状态，并且当前任务内存中不存在，则需要更新状态为已暂停
			if (task == null
					&& (info.status == DownloadStatus.STATUS_INIT || info.status == DownloadStatus.STATUS_READY)) {
				info.status = DownloadStatus.STATUS_PAUSED;
			}
		}
		return info;
	}

	/**
	 * Does nothing when no live task has this id, for example after it finished or was paused.
	 */
	public void setListener(long dId, DownloadListener2 listener) {
		DownloadTask task = tasks.get(dId);
		if (task != null) {
			task.addListener(listener);
		}
	}

	/**
	 * Pool size outside 1 to 5 falls back to 3, for example 8 gives 3 and 0 gives 3; a null
	 * application leaves database null.
	 */
	public void init(Application application, String downloadDir, int poolSize) {
		if (initialized == false) {
			if (application != null) {
				this.application = application;
				database = DownloadDbHelper.openDatabase(application);
			}

			if (downloadDir != null) {
				this.downloadDir = downloadDir;
			}

			java.io.File dir = new java.io.File(this.downloadDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			int realSize = DEFAULT_POOL_SIZE;
			if (poolSize >= 1 && poolSize <= 5) {
				realSize = poolSize;
			}

			executor = Executors.newFixedThreadPool(realSize);
		}

		initialized = true;
	}

	/**
	 * Ids without a live task are skipped, and no stored row is changed here.
	 */
	public void pauseTasks(long... dIds) {
		for (long id : dIds) {
			DownloadTask task = tasks.get(id);
			if (task != null) {
				// 1: 暂停任务
				task.halt(DownloadTask.REASON_PAUSE);
			}
		}
	}

	/**
	 * Returns null rather than an empty list when the table has no rows.
	 */
	public ArrayList<DownloadInfo> getAllTasks() {
		ArrayList<DownloadInfo> results = null;
		Cursor cursor = dao.queryCursor(null, database);
		if (cursor.getCount() > 0) {
			results = new ArrayList<DownloadInfo>();
			while (cursor.moveToNext()) {
				results.add(dao.fromCursor(cursor));
			}
		}

		cursor.close();

		return results;
	}

	void removeTask(long dId) {
		tasks.remove(dId);
	}

	/**
	 * A null listener clears every listener on the task instead of removing one.
	 */
	public void removeListener(long dId, DownloadListener2 listener) {
		DownloadTask task = tasks.get(dId);
		if (task != null) {
			if (listener != null) {
				task.removeListener(listener);
			}
			else {
				task.clearListeners();
			}
		}
	}

	/**
	 * Live tasks are halted with the cancel reason; for other ids the row is deleted directly and
	 * the file is removed unless the status is DONE, so finished files stay on disk.
	 */
	public void deleteTasks(long... dIds) {

		for (long id : dIds) {

			DownloadTask task = tasks.get(id);
			if (task != null) {

				// 2: 删除任务
				task.halt(DownloadTask.REASON_CANCEL);

			}
			else {

				DownloadInfo downloadInfo = dao.findById(id, database);
				if (downloadInfo != null) {
					dao.delete(downloadInfo, database);

					if (downloadInfo.status != DownloadStatus.STATUS_DONE) {
						java.io.File file = new java.io.File(downloadInfo.localPath);
						if (file.exists()) {
							Logger.debug(TAG, "delete file ", downloadInfo.localPath);
							file.delete();
						}
					}
				}
			}
		}
	}

	public void destroy() {
		// The ConcurrentHashMap key set is weakly consistent, so tasks leaving the map during the
		// loop do not break iteration.
		Set<Long> ids = tasks.keySet();
		for (Long id : ids) {
			pauseTasks(id);
		}

		// Live tasks are paused before the database is closed.
		DownloadDbHelper.closeDatabase(database);

		if (executor != null) {
			executor.shutdown();
		}

		// The next getInstance builds a new manager, which needs init again.
		resetInstance();
	}

	/**
	 * Returns false if a task for the id is already in memory or no row exists. Otherwise the stored status is
	 * reset to INIT and saved, and a new task with the same id is submitted.
	 */
	public boolean resumeTask(long dId, DownloadListener2 listener) {

		DownloadTask task = tasks.get(dId);
		if (task != null) {
			return false;
		}
		else {
			DownloadInfo downloadInfo = dao.findById(dId, database);
			if (downloadInfo == null) {
				return false;
			}
			// Only the status is reset; downloadedSize and localPath keep their stored values.
			downloadInfo.status = DownloadStatus.STATUS_INIT;

			dao.update(downloadInfo, database);

			DownloadTask newTask = new DownloadTask(downloadInfo, application, this);
			newTask.addListener(listener);

			tasks.put(downloadInfo.id, newTask);
			executor.submit(newTask);

			return true;
		}
	}

	/**
	 * 下载状态常量
	 */
	public static class DownloadStatus {
		/**
		 * 初始化
		 */
		public static final int STATUS_INIT = 0;

		/**
		 * 就绪
		 */
		public static final int STATUS_READY = 1;

		/**
		 * 暂停
		 */
		public static final int STATUS_PAUSED = 2;

		/**
		 * 下载完成
		 */
		public static final int STATUS_DONE = 3;

		/**
		 * 出现错误
		 */
		public static final int STATUS_ERROR = 4;

		/**
		 * 删除
		 */
		public static final int STATUS_DELETED = 5;
	}
}
