/*
 * Keeps one SQLiteOpenHelper for the cache database, built on the application context, and counts
 * open users so the database is closed only when the last one releases it. Callers pair each
 * openDatabase with closeDatabase on the same path. onCreate builds the table from
 * NetCacheContract.
 */
package com.iss.ua.net.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iss.ua.common.util.log.Logger;

/**
 * 网络缓存组件DB的helper
 */
class CacheDbHelper extends SQLiteOpenHelper
{
    private static final String TAG = CacheDbHelper.class.getSimpleName();

    private static final int DB_VERSION = 1;

    private static final String DB_NAME = "net_cahce.db";

    private static CacheDbHelper instance = null;

    /**
     * Example: two openDatabase calls make the count 2; the first closeDatabase drops it to 1 and
     * keeps the database open, and the second closes the helper.
     */
    private static int openCount = 0;
    private Context context;

    /**
     * @param context
     *            Context
     */
    private CacheDbHelper(Context context)
    {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public static synchronized CacheDbHelper getInstance(Context context)
    {

        if(instance == null)
        {
            // The application context outlives any activity, so the singleton holds no
            // shorter-lived context.
            instance = new CacheDbHelper(context.getApplicationContext());
        }
        return instance;

    }

    public static synchronized void closeDatabase(SQLiteDatabase db)
    {
        if(db != null && instance != null)
        {
            // A null db is not counted, and a count that falls below zero is reset to 0 when the
            // helper is closed.
            openCount--;
            if(openCount <= 0)
            {
                instance.close();
                openCount = 0;
            }
        }
    }

    public static synchronized SQLiteDatabase openDatabase(Context context)
    {
        openCount++;
        return getInstance(context).getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        Logger.info(TAG, new String[] { "开始创建数据库" });
        db.execSQL(NetCacheContract.NetCacheColumns.getCreateTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // 不做数据迁移，删除数据库后重新创建表
        context.deleteDatabase(DB_NAME);
        onCreate(db);
    }

}
