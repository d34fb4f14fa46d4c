/*
 * Names the t_download table and its columns, and builds the CREATE statement that
 * DownloadDbHelper.onCreate runs.
 */
package com.iss.ua.common.component.download;

import android.provider.BaseColumns;

class DownloadDbSchema {
    public static final class DownloadTable implements BaseColumns {

        public static final String TABLE_NAME = "t_download";
        public static final String COLUMN_FILENAME = "filename";
        public static final String COLUMN_URL = "url";
        public static final String COLUMN_DOWNLOADED_SIZE = "downloadedSize";
        public static final String COLUMN_TOTAL_SIZE = "totalSize";
        public static final String COLUMN_LOCAL_PATH = "localPath";
        public static final String COLUMN_STATUS = "status";

        public static String getCreateTableSql() {
            // IF NOT EXISTS makes a repeated run harmless. DownloadDao.fromCursor reads columns by
            // index in this order, _id first through status last, so a new column must be appended
            // or those indexes changed.
            return "CREATE TABLE IF NOT EXISTS " +
                    TABLE_NAME + " (" +
                    BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT , " +
                    COLUMN_FILENAME + " TEXT , " +
                    COLUMN_URL + " TEXT , " +
                    COLUMN_DOWNLOADED_SIZE + " INTEGER , " +
                    COLUMN_TOTAL_SIZE + " INTEGER , " +
                    COLUMN_LOCAL_PATH + " TEXT , " +
                    COLUMN_STATUS + " INTEGER " +
                    ")";
        }

        public static String getUpgradeSql() {
            return "";
        }

        public static String getDowngradeSql() {
            return "";
        }
    }
}
