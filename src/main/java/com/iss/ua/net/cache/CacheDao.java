/*
 * Reads and writes rows of the network cache table for NetCacheManager: query builds an AND filter
 * from whichever CacheEntry fields are set, and fromCursor maps a row back to an entry. The class
 * holds no state; callers pass an open database and close it and every returned cursor. fromCursor
 * reads columns by position, so it depends on query selecting all columns in the order the schema
 * creates them.
 */
package com.iss.ua.net.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iss.ua.common.util.log.Logger;
import com.iss.ua.net.cache.NetCacheContract.NetCacheColumns;

import java.util.ArrayList;
import java.util.List;

class CacheDao
{

    private static final String TAG = CacheDao.class.getSimpleName();

    /**
     * 按条件查询记录，按响应时间倒序排列；条件为空时查询所有记录
     */
    public Cursor query(CacheEntry entry, SQLiteDatabase db)
    {
        String selection = null;
        String[] selectionArgs = null;
        if(entry != null)
        {
            StringBuilder sb = new StringBuilder();
            List<String> args = new ArrayList<String>();
            if(entry.id != null)
            {
                // Each set field adds a "column = ?" clause ending in " and "; with id and url set
                // the text is "_id = ? and url = ? and ", which the trim below cuts to "_id = ?
                // and url = ?" with args [id, url].
                sb.append(NetCacheColumns._ID).append(" = ?").append(" and ");
                args.add(entry.id.toString());
            }

            if(entry.url != null)
            {
                sb.append(NetCacheColumns.COLUMN_URL).append(" = ?")
                        .append(" and ");
                args.add(entry.url);
            }

            if(entry.req != null)
            {
                sb.append(NetCacheColumns.COLUMN_REQ).append(" = ?")
                        .append(" and ");
                args.add(entry.req);
            }

            // If no field is set, selection stays null and every row is returned, the same as
            // passing a null entry.
            if(args.size() > 0)
            {
                selection = sb
                        .delete(sb.length() - " and ".length(), sb.length())
                        .toString();
                selectionArgs = args.toArray(new String[args.size()]);
            }
        }

        // A null column list selects every column in table order, and sorting by response time
        // descending puts the newest match first, which callers read with moveToFirst.
        return db.query(NetCacheColumns.TABLE_NAME, null, selection,
                selectionArgs, null, null, NetCacheColumns.COLUMN_RESP_TIME
                        + " desc", null);
    }

    /**
     * 根据id查询数据
     */
    public CacheEntry queryById(long id, SQLiteDatabase db)
    {
        CacheEntry entry = new CacheEntry();
        entry.id = id;

        Cursor curosr = query(entry, db);
        // Cleared so the method returns null when no row has this id.
        entry = null;

        if(curosr.moveToFirst())
        {
            entry = fromCursor(curosr);
        }
        curosr.close();

        return entry;
    }

    /**
     * 转换cursor为实体
     */
    public CacheEntry fromCursor(Cursor cursor)
    {
        CacheEntry entry = new CacheEntry();
        // Indexes 0 to 5 follow the table order _id, url, req, reqTime, resp, respTime; NULL
        // columns leave the entry's fields null.
        entry.id = cursor.getLong(0);

        if(!cursor.isNull(1))
            entry.url = cursor.getString(1);

        if(!cursor.isNull(2))
            entry.req = cursor.getString(2);

        if(!cursor.isNull(3))
            entry.reqTime = cursor.getLong(3);

        if(!cursor.isNull(4))
            entry.resp = cursor.getString(4);

        if(!cursor.isNull(5))
            entry.respTime = cursor.getLong(5);

        return entry;
    }

    /**
     * 插入，失败时返回-1
     */
    public long insert(CacheEntry entry, SQLiteDatabase db)
    {
        long id = -1;
        try
        {
            ContentValues values = new ContentValues();

            values.put(NetCacheColumns.COLUMN_URL, entry.url);
            values.put(NetCacheColumns.COLUMN_REQ, entry.req);
            values.put(NetCacheColumns.COLUMN_REQ_TIME, entry.reqTime);
            values.put(NetCacheColumns.COLUMN_RESP, entry.resp);
            values.put(NetCacheColumns.COLUMN_RESP_TIME, entry.respTime);

            // SQLiteDatabase.insert itself also returns -1 on failure; an exception, for example
            // from a null entry, is logged and also gives -1.
            id = db.insert(NetCacheColumns.TABLE_NAME, null, values);
        }
        catch (Exception e)
        {
            Logger.error(TAG, e, e.getMessage());
        }
        return id;
    }

    /**
     * 更新，只更新请求时间，响应数据和响应时间
     */
    public boolean update(CacheEntry entry, SQLiteDatabase db)
    {
        boolean success = false;
        try
        {
            // Without an id nothing is written and false is returned. true means only that no
            // exception occurred, including when no row has the id. URL and req are never changed.
            if(entry.id != null)
            {
                String selection = NetCacheColumns._ID + "=?";

                String[] selectionArgs = new String[] { entry.id.toString() };

                ContentValues values = new ContentValues();

                // 每次更新的时候，只更新请求时间，响应数据和响应时间
                if(entry.reqTime != null)
                    values.put(NetCacheColumns.COLUMN_REQ_TIME, entry.reqTime);

                if(entry.resp != null)
                    values.put(NetCacheColumns.COLUMN_RESP, entry.resp);

                if(entry.respTime != null)
                    values.put(NetCacheColumns.COLUMN_RESP_TIME,
                            entry.respTime);

                db.update(NetCacheColumns.TABLE_NAME, values, selection,
                        selectionArgs);

                success = true;
            }
        }
        catch (Exception e)
        {
            Logger.error(TAG, e, e.getMessage());
        }
        return success;
    }

    /**
     * 根据id删除，id为空时删除所有记录
     */
    public boolean delete(CacheEntry entry, SQLiteDatabase db)
    {
        boolean success = false;
        try
        {
            String selection = null;
            String[] selectionArgs = null;

            // A null id leaves the selection null, which deletes every row in the table.
            if(entry.id != null)
            {
                selection = NetCacheColumns._ID + "=?";
                selectionArgs = new String[] { entry.id.toString() };
            }

            db.delete(NetCacheColumns.TABLE_NAME, selection, selectionArgs);
            success = true;
        }
        catch (Exception e)
        {
            Logger.error(TAG, e, e.getMessage());
        }
        return success;
    }

}
