/*
 * Keeps one SQLiteOpenHelper for file_download.db and shares its writable database among callers
 * through a reference count. Each openDatabase call must be paired with one closeDatabase call,
 * and the helper is closed only when the count falls back to zero.
 */
package com.iss.ua.common.component.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iss.ua.common.util.log.Logger;

/**
 * 数据库管理类
 */
class DownloadDbHelper extends SQLiteOpenHelper {

    // 数据库名称
    private static final String DB_NAME = "file_download.db";
    private static final int DB_VERSION = 1;
    private static final String TAG = DownloadDbHelper.class.getSimpleName();
    private static int openCounter = 0;
    private Context context;

    private static DownloadDbHelper instance = null;

    public static synchronized DownloadDbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold on to the caller's
            // context.
            instance = new DownloadDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 关闭数据库
     */
    public static synchronized void closeDatabase(SQLiteDatabase db) {
        if (db != null && instance != null) {
            // Example: two tasks open the database, so the count is 2. The first close leaves 1
            // and the database open; the second reaches 0 and closes it. The count is clamped at 0
            // if closes outnumber opens.
            openCounter--;
            if (openCounter <= 0) {
                instance.close();
                openCounter = 0;
            }
        }
    }

    /**
     * 打开可写的数据库
     */
    public static synchronized SQLiteDatabase openDatabase(Context context) {
        openCounter++;
        SQLiteDatabase db = DownloadDbHelper.getInstance(context).getWritableDatabase();
        return db;
    }

    /**
     * 构造方法
     */
    private DownloadDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.info(TAG, "开始创建数据库");
        // 创建固定表
        db.execSQL(DownloadDbSchema.DownloadTable.getCreateTableSql());
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Deletes the database file by name, then builds the table again through onCreate.
        this.context.deleteDatabase(DB_NAME);
        onCreate(db);
    }
}
