/*
 * Keeps one process-wide helper for the storage database and counts opens so the helper is closed
 * only when the last caller releases it. Each openDatabase call must be paired with one
 * closeDatabase call; both are synchronized on the class so the counter and the singleton stay
 * consistent across threads.
 */
package com.iss.ua.webapp.jsbridge;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iss.ua.common.util.log.Logger;

/**
 * 
 * Function: 		数据库帮助类
 */
class NativeStorageDbHelper extends SQLiteOpenHelper {
	/** 上下文 */
	private Context context;
	/**
	 * 数据库版本，从1开始，每加一个版本就要加一
	 * 需要结合onUpgrade进行升级处理
	 */
	private static final int DATABASE_VERSION = 1;
	/** 数据库名称 */
	private static final String DATABASE_NAME = "webapp_native_storage.db";
	/**实例*/
	private static NativeStorageDbHelper instance = null;
	/** 数据库实例数量，当为0时才可关闭数据库 **/
	private static int openCount = 0;
	/** 日志 */
	private static final String TAG = NativeStorageDbHelper.class.getSimpleName();

	private NativeStorageDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * 
	 * Description: 获取帮助类。单例模式
	 * @param context
	 * @return NativeStorageDbHelper '返回值'
	 */
	public static synchronized NativeStorageDbHelper getInstance(Context context) {
		if (instance == null) {
			// The application context is stored so the singleton does not keep an activity alive.
			instance = new NativeStorageDbHelper(
					context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 
	 * Description:关闭数据库。当所有数据库实例都被关闭时，真正关闭数据库以提供多线程使用
	 */
	public static synchronized void closeDatabase(SQLiteDatabase db) {
		if (db == null || instance == null) {
			return;
		} else {
			// Two opens followed by two closes take the count from 2 to 0, and only the second
			// close shuts the helper; resetting to 0 keeps an extra close from driving the count
			// negative.
			openCount--;
			if (openCount <= 0) {
				instance.close();
				openCount = 0;
			}
		}
	}

	/**
	 * 
	 * Description: 以线程共享的形式打开数据库
	 */
	public synchronized static SQLiteDatabase openDatabase(Context context) {
		openCount++;
		// The count rises before getWritableDatabase, which creates the table through onCreate on
		// first use.
		return getInstance(context).getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.debug(TAG, new String[]{"开始创建数据库"});
		db.execSQL(NativeStorageContract.TableContract.getCreateSql());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Deletes the database file and reruns onCreate on the given handle instead of migrating;
		// with DATABASE_VERSION at 1 this runs only after the version is raised.
		context.deleteDatabase(DATABASE_NAME);
		onCreate(db);
	}
}
