/*
 * Holds the table name, column names and create statement for the key/value storage table.
 * getCreateSql builds a CREATE TABLE IF NOT EXISTS statement with an autoincrement integer key and
 * two TEXT columns, name and value, with no uniqueness constraint on name, while the upgrade and
 * downgrade methods return empty strings.
 */
package com.iss.ua.webapp.jsbridge;

import android.provider.BaseColumns;

/**
 * 存储表结构
 * Function: NativeStorageContract
 */
class NativeStorageContract {
    
    /**
     * 
     * Function: 		表结构描述类
     */
    public static final class TableContract implements BaseColumns {
        public static final String TABLE_NAME = "t_nativestorage";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_VALUE = "value";

        /**
         * 创建表的sql语句
         * @return
         */
        public static String getCreateSql() {
        	StringBuilder sb = new StringBuilder();
        	sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME);
        	// _ID comes from BaseColumns, so the key column is named "_id".
        	sb.append(" (").append(_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT ");
        	sb.append(", ").append(COLUMN_NAME).append(" TEXT ");
        	sb.append(", ").append(COLUMN_VALUE).append(" TEXT ");
        	sb.append(")");
        	return sb.toString();
        }

        /**
         * 升级表结构的sql语句
         * @return
         */
        public static String getUpgradeSql() {
            return "";
        }

        /**
         * 降级表结构的sql语句
         * @return
         */
        public static String getDowngradeSql() {
            return "";
        }

    }
}
