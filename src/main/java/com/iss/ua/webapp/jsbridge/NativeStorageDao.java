/*
 * Runs insert, update, delete, query and delete-all on the storage table, matching rows by the
 * entity's name, each on an already open SQLiteDatabase whose opening and closing the caller owns.
 * The EntityDao overrides at the end cast the generic Entity to JsNativeStorageEntity and delegate
 * to the typed methods, so any other entity type throws ClassCastException. Because name is not
 * unique in the schema, update and delete affect every row with that name.
 */
package com.iss.ua.webapp.jsbridge;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.intf.dao.EntityDao;
import com.iss.ua.webapp.entity.JsNativeStorageEntity;

/**
 * 
 * Function: 		本地存储数据访问处理器
 */
public class NativeStorageDao implements EntityDao {
   
    /**
     * 插入数据
     */
    public boolean insert(JsNativeStorageEntity entity,
            SQLiteDatabase sqLiteDatabase) {
    	boolean result = false;
        // A null entity, name or value returns false without touching the database.
        if(null != entity && null != entity.name && null != entity.value){
        	ContentValues values = new ContentValues();
            values.put(NativeStorageContract.TableContract.COLUMN_NAME, entity.name);
            values.put(NativeStorageContract.TableContract.COLUMN_VALUE, entity.value);
            // SQLiteDatabase.insert returns the new row id, or -1 on error, which is what the
            // check below tests.
            long flag = sqLiteDatabase.insert(NativeStorageContract.TableContract.TABLE_NAME,
                null, values);
            if(-1 != flag){
            	result = true;
            }
        } 
        return result;
    }

    /**
     * 更新数据
     */
    public boolean update(JsNativeStorageEntity entity,
            SQLiteDatabase sqLiteDatabase) {
        boolean result = false;
        if(null != entity && null != entity.name && null != entity.value){
        	String selection = NativeStorageContract.TableContract.COLUMN_NAME + "=?";
            // The name is bound as a parameter rather than concatenated, so quotes in it need no
            // escaping.
            String[] selectionArgs = { entity.name };
            ContentValues values = new ContentValues();
            values.put(NativeStorageContract.TableContract.COLUMN_VALUE, entity.value);
            long id = sqLiteDatabase.update(NativeStorageContract.TableContract.TABLE_NAME,
                values, selection, selectionArgs);
            // update returns the number of rows changed, so a name with no row reports false even
            // though nothing failed.
            if(0 < id){
            	result = true;
            }
        }
        return result;
    }

    /**
     * 删除数据
     */
    public boolean delete(JsNativeStorageEntity entity,
            SQLiteDatabase sqLiteDatabase) {
        boolean result =false;
        // Value is not required here because deletion matches on name only.
        if(null != entity && null != entity.name){
        	String selection = NativeStorageContract.TableContract.COLUMN_NAME + "=?";
            String[] selectionArgs = { entity.name };
            long flag = sqLiteDatabase.delete(NativeStorageContract.TableContract.TABLE_NAME,
                    selection, selectionArgs);
            if(0 < flag){
            	result = true;
            }
        }
        return result;
    }

    /**
     * 查询数据
     */
    public Cursor query(JsNativeStorageEntity entity,
            SQLiteDatabase sqLiteDatabase) {
    	Cursor cursor = null;
        // With a null name no query runs and null is returned, so callers must handle a null
        // cursor.
        if(null != entity.name){
        	String whereCause =
                    NativeStorageContract.TableContract.COLUMN_NAME + "=?";
            String[] values = { entity.name };
            // Null columns selects all of them, including _id, name and value; the caller must
            // close the returned cursor.
            cursor =
                    sqLiteDatabase.query(NativeStorageContract.TableContract.TABLE_NAME,
                        null, whereCause, values, null, null, null);
        }
        return cursor;
    }

    public JsNativeStorageEntity parseCursor(Cursor cursor) {
    	return null;
    }
    
    /**
     * 
     * Description:删除所有数据
     * @param sqLiteDatabase 数据库实例
     * @return boolean '是否删除成功'
     */
    public boolean deleteAll(SQLiteDatabase sqLiteDatabase) {
    	boolean flag = false;
    	try {
    		// Runs an unconditional DELETE, and any exception is caught and reported as false.
    		sqLiteDatabase.execSQL("DELETE FROM "+ NativeStorageContract.TableContract.TABLE_NAME);
    		flag = true;
    	} catch(Exception e) {
    		flag = false;
    	}
        return flag;
    }

	@Override
	public boolean insert(Entity entity, SQLiteDatabase sqLiteDatabase) {
		return this.insert((JsNativeStorageEntity)entity, sqLiteDatabase);
	}

	@Override
	public boolean update(Entity entity, SQLiteDatabase sqLiteDatabase) {
		return this.update((JsNativeStorageEntity)entity, sqLiteDatabase);
	}

	@Override
	public boolean delete(Entity entity, SQLiteDatabase sqLiteDatabase) {
		return this.delete((JsNativeStorageEntity)entity, sqLiteDatabase);
	}

	@Override
	public Cursor query(Entity entity, SQLiteDatabase sqLiteDatabase) {
		return query((JsNativeStorageEntity)entity, sqLiteDatabase);
	}

	@Override
	public Entity fromCursor(Cursor cursor) {
		return parseCursor(cursor);
	}
    
}
