/*
 * Defines the cache table's name, columns and CREATE statement for CacheDbHelper and CacheDao.
 */
package com.iss.ua.net.cache;

import android.provider.BaseColumns;

/**
 *  网络缓存组件的schema定义
 */
class NetCacheContract
{
    public static final class NetCacheColumns implements
            BaseColumns
    {

        public static final String TABLE_NAME = "t_netCache";

        /**
         * 请求url
         */
        public static final String COLUMN_URL = "url";

        /**
         * 请求参数
         */
        public static final String COLUMN_REQ = "req";

        /**
         * 请求的时间，毫秒值
         */
        public static final String COLUMN_REQ_TIME = "reqTime";

        /**
         * 响应数据
         */
        public static final String COLUMN_RESP = "resp";

        /**
         * 响应的时间，毫秒值
         */
        public static final String COLUMN_RESP_TIME = "respTime";

        /**
         * The columns are created in the order _id, url, req, reqTime, resp, respTime, and
         * CacheDao.fromCursor reads them by those positions, so reordering here breaks it.
         * AUTOINCREMENT keeps ids from being reused after deletes.
         */
        public static String getCreateTableSql()
        {
            return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + NetCacheColumns._ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT , "
                    + NetCacheColumns.COLUMN_URL + " TEXT , "
                    + NetCacheColumns.COLUMN_REQ + " TEXT , "
                    + NetCacheColumns.COLUMN_REQ_TIME + " INTEGER , "
                    + NetCacheColumns.COLUMN_RESP + " TEXT , "
                    + NetCacheColumns.COLUMN_RESP_TIME + " INTEGER )";
        }

        /**
         * 升级SQL，暂时没有更新需求
         */
        public static String getUpgradeSql()
        {
            return "";
        }

        /**
         * 降级SQL，暂时为空
         */
        public static String getDowngradeSql()
        {
            return "";
        }
    }
}
