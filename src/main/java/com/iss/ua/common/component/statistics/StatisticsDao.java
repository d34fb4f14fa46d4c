/*
 * Maps Statistics objects to and from the t_statistics table on a database handle that the caller
 * opens and closes. The generic EntityDao methods cast to Statistics and forward to the typed
 * overloads, so passing another Entity type throws ClassCastException. Rows are written by column
 * name, selected by id and/or type with optional paging, read back by column position, and deleted
 * up to an id; the uploader uses that last step to clear a batch it has sent.
 */
package com.iss.ua.common.component.statistics;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.intf.dao.EntityDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作接口
 */
class StatisticsDao implements EntityDao {

    private static final String tag = StatisticsDao.class.getSimpleName();

    @Override
    public boolean insert(Entity entity, SQLiteDatabase db) {
        return insert((Statistics) entity, db);
    }

    /**
     * Every field is put even when null, which ContentValues stores as SQL NULL. The result is
     * false when SQLiteDatabase.insert returns -1 or any exception occurs; the exception is logged
     * and never rethrown.
     */
    public boolean insert(Statistics entity, SQLiteDatabase db) {
        boolean result = true;

        try {
            ContentValues values = new ContentValues();
            values.put(StatisticsContract.Columns.IDENTIFIER, entity.identifier);
            values.put(StatisticsContract.Columns.TYPE, entity.type);
            values.put(StatisticsContract.Columns.OCCUR_TIME, entity.occurTime);
            values.put(StatisticsContract.Columns.EVENT_ID, entity.eventId);
            values.put(StatisticsContract.Columns.LABEL, entity.label);
            values.put(StatisticsContract.Columns.FLAG, entity.flag);
            values.put(StatisticsContract.Columns.VALS, entity.vals);
            values.put(StatisticsContract.Columns.EVENT_DURATION, entity.eventDuration);
            values.put(StatisticsContract.Columns.PAGE_NAME, entity.pageName);

            if (db.insert(StatisticsContract.Columns.TABLE_NAME, null, values) == -1) {
                result = false;
            }

        } catch (Exception e) {
            Logger.error(tag, e, e.getMessage());
            result = false;
        }

        return result;
    }

    @Override
    public boolean delete(Entity entity, SQLiteDatabase db) {
        return delete((Statistics) entity, db);
    }

    public boolean delete(Statistics entity, SQLiteDatabase db) {
        boolean result = true;
        String selection = null;
        String[] args = null;

        try {

            // The comparison is <=, so one call removes the row with this id and every row with a
            // smaller id. Passing the last row of a batch read in _id order clears the whole
            // batch. A null id leaves the selection null, which deletes every row.
            if (entity.id != null) {
                selection = StatisticsContract.Columns._ID + "<= ?";
                args = new String[]{entity.id.toString()};
            }

            // The deleted row count is not checked, so the result is true even when no row
            // matched.
            db.delete(StatisticsContract.Columns.TABLE_NAME, selection, args);

        } catch (Exception e) {
            Logger.error(tag, e, e.getMessage());
            result = false;
        }

        return result;
    }

    @Override
    public boolean update(Entity entity, SQLiteDatabase db) {
        return update((Statistics) entity, db);
    }

    public boolean update(Statistics entity, SQLiteDatabase db) {
        return false;
    }

    @Override
    public Cursor query(Entity example, SQLiteDatabase db) {
        return query((Statistics) example, db);
    }

    /**
     * Builds a WHERE clause from whichever of id and type are set, joins them with or, and sorts
     * by _id. Example: id 5 and type 1 give "_id = ? or type = ?" with args ["5", "1"]. With
     * neither set, the selection is null and all rows match.
     */
    public Cursor query(Statistics example, SQLiteDatabase db) {
        String[] columns = null;
        String selection = null;
        String[] selectionArgs = null;
        String sorts = StatisticsContract.Columns._ID;

        StringBuilder sqlBuilder = new StringBuilder();
        String sql = null;
        List<String> values = new ArrayList<>();
        String orPart = " or ";
        if (example.id != null) {
            sqlBuilder.append(StatisticsContract.Columns._ID)
                    .append(" = ?")
                    .append(orPart);
            values.add(example.id.toString());
        }
        if (example.type != null) {
            sqlBuilder.append(StatisticsContract.Columns.TYPE)
                    .append(" = ?")
                    .append(orPart);
            values.add(example.type.toString());
        }
        if (values.size() > 0) {
            // Removes the " or " appended after the last condition.
            sql = sqlBuilder.delete(sqlBuilder.length() - orPart.length(), sqlBuilder.length()).toString();
            selection = sql;
            selectionArgs = values.toArray(new String[values.size()]);
        }

        String limit = null;
        if (example.pageNum != null && example.pageSize != null) {
            // Builds an SQLite LIMIT of offset,count with pages counted from 1: pageNum 3 and
            // pageSize 200 give "400,200". Paging applies only when both values are set.
            limit = (example.pageNum-1)*example.pageSize + "," + example.pageSize;
        }

        return db.query(StatisticsContract.Columns.TABLE_NAME,
                columns,
                selection,
                selectionArgs,
                null,
                null,
                sorts,
                limit);
    }

    @Override
    public Entity fromCursor(Cursor cursor) {
        return toStatistics(cursor);
    }

    /**
     * Reads by position and relies on query passing null columns, which returns every column in
     * table order. Nullable columns are checked with isNull so that absent numbers stay null
     * instead of reading as 0.
     */
    public Statistics toStatistics(Cursor cursor) {
        Statistics entity = new Statistics();

        entity.id = cursor.getString(0);

        if (!cursor.isNull(1))
            entity.identifier = cursor.getString(1);
        if (!cursor.isNull(2))
            entity.type = cursor.getInt(2);
        if (!cursor.isNull(3))
            entity.occurTime = cursor.getLong(3);
        if (!cursor.isNull(4))
            entity.eventId = cursor.getString(4);
        if (!cursor.isNull(5))
            entity.label = cursor.getString(5);
        if (!cursor.isNull(6))
            entity.flag = cursor.getString(6);
        if (!cursor.isNull(7))
            entity.vals = cursor.getString(7);
        if (!cursor.isNull(8))
            entity.eventDuration = cursor.getLong(8);
        if (!cursor.isNull(9))
            entity.pageName = cursor.getString(9);

        return entity;
    }

}
