package com.iss.ua.common.component.statistics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iss.ua.common.util.log.Logger;

public class StatisticsDbHelper extends SQLiteOpenHelper {

    private static final String TAG = StatisticsDbHelper.class.getSimpleName();
    private static final String DATABASE_NAME = "statistics.db";
    private static final int DATABASE_VERSION = 1;

    private static StatisticsDbHelper instance = null;
    private static int openCount = 0;
    private Context context;

    private StatisticsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Keeps the application context, so the singleton doesn't hold on to an Activity.
     */
    public static synchronized StatisticsDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new StatisticsDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Try to close the {@link android.database.sqlite.SQLiteDatabase}. The
     * databaseHelper might still stay open, if there are other open
     * {@link #openDatabase(Context) database}s.
     *
     * @see android.database.sqlite.SQLiteOpenHelper#close()
     */
    public static synchronized void closeDatabase(SQLiteDatabase db) {
        // Reference count shared with openDatabase. The helper closes only when the last opener
        // releases it, and the count is clamped at zero. A null db is ignored and doesn't
        // decrement.
        if (db != null && instance != null) {
            openCount--;
            if (openCount <= 0) {
                instance.close();
                openCount = 0;
            }
        }
    }

    /**
     * Also increments the open database count.
     *
     * @param context
     *            The context in which to open the database.
     * @return SQLiteDatabase A Writable SQLiteDatabase.
     * @see android.database.sqlite.SQLiteOpenHelper#getWritableDatabase()
     */
    public static synchronized SQLiteDatabase openDatabase(Context context) {
        // Counted before opening, so every call must be paired with one closeDatabase.
        openCount++;
        StatisticsDbHelper dbHelper = getInstance(context);
        return dbHelper.getWritableDatabase();
    }

    /**
     * 创建数据库表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.info(TAG, "开始创建数据库");
        db.execSQL(StatisticsContract.Columns.createTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all stored events and recreates the table.
        context.deleteDatabase(DATABASE_NAME);
        onCreate(db);
    }

}
