/*
 * Reads and writes DownloadInfo rows in the t_download table through a caller-supplied
 * SQLiteDatabase, which it never opens or closes. queryCursor builds the OR filter that findById
 * and findByUrl reuse, and fromCursor maps a row back by column position. insert, update and
 * delete catch their exceptions, log them and report failure through the return value instead of
 * throwing.
 */
package com.iss.ua.common.component.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iss.ua.common.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据访问对象
 */
class DownloadDao {

    private static final String TAG = DownloadDao.class.getSimpleName();

    /**
     * 查询，返回Cursor
     */
    public Cursor queryCursor(DownloadInfo file, SQLiteDatabase db) {
        Cursor cursor = null;
        String selection = null;
        String[] selectionArgs = null;

        // Each non-null key adds a term ending in " or ", and the last four characters are cut
        // afterwards. Example: id 7 and a null url give selection "_id = ?" with args ["7"];
        // setting both gives "_id = ? or url = ?".
        if (file != null) {
            final StringBuilder builder = new StringBuilder();
            final List<String> selectionArgsList = new ArrayList<String>();

            if (null != file.id) {
                builder.append(DownloadDbSchema.DownloadTable._ID).append(" = ? or ");
                selectionArgsList.add(file.id.toString());
            }

            if (file.url != null) {
                builder.append(DownloadDbSchema.DownloadTable.COLUMN_URL).append(" = ? or ");
                selectionArgsList.add(file.url);
            }

            // With a null file or no keys set, selection stays null and the query returns every
            // row.
            if (selectionArgsList.size() > 0) {
                selectionArgs = selectionArgsList.toArray(new String[selectionArgsList.size()]);
                selection = builder.delete(builder.length() - 4, builder.length()).toString();
            }
        }
        // A null projection returns all columns in table order, which fromCursor's fixed indexes
        // rely on; the newest ids come first.
        cursor = db.query(DownloadDbSchema.DownloadTable.TABLE_NAME, null, selection,
                selectionArgs, null, null, DownloadDbSchema.DownloadTable._ID + " desc", null);
        return cursor;
    }

    /**
     * 查询，返回单个对象
     */
    public DownloadInfo findById(long id, SQLiteDatabase db) {
        DownloadInfo ret = null;
        DownloadInfo file = new DownloadInfo();
        file.id = id;

        Cursor cursor = queryCursor(file, db);

        // Returns null when no row matches, and the cursor is closed either way.
        if (cursor.moveToFirst()) {
            ret = fromCursor(cursor);
        }
        cursor.close();
        return ret;
    }

    /**
     * 查询，返回单个对象
     */
    public DownloadInfo findByUrl(String url, SQLiteDatabase db) {
        DownloadInfo ret = null;
        DownloadInfo file = new DownloadInfo();
        file.url = url;

        Cursor cursor = queryCursor(file, db);

        // When several rows share this url, the one with the highest id is returned because of the
        // descending order.
        if (cursor.moveToFirst()) {
            ret = fromCursor(cursor);
        }
        cursor.close();
        return ret;
    }

    /**
     * 从Cursor中解析成对象
     */
    public DownloadInfo fromCursor(Cursor cursor) {
        DownloadInfo file = new DownloadInfo();
        // The indexes follow the create statement: 0 _id, 1 filename, 2 url, 3 downloadedSize, 4
        // totalSize, 5 localPath, 6 status. A NULL column leaves its field unset.
        file.id = cursor.getLong(0);
        if (!cursor.isNull(1)) {
            file.filename = cursor.getString(1);
        }
        if (!cursor.isNull(2)) {
            file.url = cursor.getString(2);
        }
        if (!cursor.isNull(3)) {
            file.downloadedSize = cursor.getLong(3);
        }
        if (!cursor.isNull(4)) {
            file.totalSize = cursor.getLong(4);
        }
        if (!cursor.isNull(5)) {
            file.localPath = cursor.getString(5);
        }
        if (!cursor.isNull(6)) {
            file.status = cursor.getInt(6);
        }
        return file;
    }

    /**
     * 插入
     * 
     * @return 返回-1时，表示插入失败
     */
    public long insert(DownloadInfo file, SQLiteDatabase db) {
        // Stays -1 if an exception is caught; SQLiteDatabase.insert also returns -1 on failure,
        // and otherwise returns the new row id.
        long ret = -1;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(DownloadDbSchema.DownloadTable.COLUMN_FILENAME, file.filename);
            contentValues.put(DownloadDbSchema.DownloadTable.COLUMN_URL, file.url);
            contentValues.put(DownloadDbSchema.DownloadTable.COLUMN_DOWNLOADED_SIZE,
                    file.downloadedSize);
            contentValues.put(DownloadDbSchema.DownloadTable.COLUMN_TOTAL_SIZE, file.totalSize);
            contentValues.put(DownloadDbSchema.DownloadTable.COLUMN_LOCAL_PATH,
                    file.localPath);
            contentValues.put(DownloadDbSchema.DownloadTable.COLUMN_STATUS, file.status);

            ret = db.insert(DownloadDbSchema.DownloadTable.TABLE_NAME, null, contentValues);
        } catch (Exception e) {
            Logger.error(TAG, e, e.getMessage());
        }

        return ret;
    }

    /**
     * 更新
     */
    public boolean update(DownloadInfo file, SQLiteDatabase db) {
        boolean ret = true;

        try {
            // Only downloadedSize, totalSize and status are written, each only when non-null, so
            // filename, url and localPath never change after insert. A missing id returns false
            // without touching the table.
            if (file.id != null) {
                String whereclause = DownloadDbSchema.DownloadTable._ID + "=?";
                String[] selectionArgs = {
                    file.id.toString()
                };

                ContentValues contentValues = new ContentValues();
                if (file.downloadedSize != null) {
                    contentValues.put(DownloadDbSchema.DownloadTable.COLUMN_DOWNLOADED_SIZE,
                            file.downloadedSize);
                }

                if (file.totalSize != null) {
                    contentValues.put(DownloadDbSchema.DownloadTable.COLUMN_TOTAL_SIZE,
                            file.totalSize);
                }

                if (file.status != null) {
                    contentValues.put(DownloadDbSchema.DownloadTable.COLUMN_STATUS,
                            file.status);
                }

                // The affected row count is not checked, so true is returned even when no row has
                // this id.
                db.update(DownloadDbSchema.DownloadTable.TABLE_NAME, contentValues, whereclause,
                        selectionArgs);
            } else {
                ret = false;
            }
        } catch (Exception e) {
            Logger.error(TAG, e, e.getMessage());
            ret = false;
        }
        return ret;
    }

    /**
     * 删除
     */
    public boolean delete(DownloadInfo file, SQLiteDatabase db) {
        boolean ret = true;
        try {
            String whereclause = null;
            String[] whereargs = null;
            // With a null id the where clause stays null, and the delete removes every row in the
            // table.
            if (file.id != null) {
                whereclause = DownloadDbSchema.DownloadTable._ID + "=?";
                whereargs = new String[ 1 ];
                whereargs[ 0 ] = file.id.toString();
            }

            db.delete(DownloadDbSchema.DownloadTable.TABLE_NAME, whereclause, whereargs);
        } catch (Exception e) {
            Logger.error(TAG, e, e.getMessage());
            ret = false;
        }
        return ret;
    }
}
