/*
 * Names the statistics table and its columns, and builds the SQL that creates it. The DAO writes
 * rows through these column names and reads them back by column position. The database helper runs
 * the create statement when the database file is first made. The names, types and order here must
 * therefore stay in step with both.
 */
package com.iss.ua.common.component.statistics;

import android.provider.BaseColumns;

class StatisticsContract {

    /**
     * 数据库列定义
     */
    public static final class Columns implements BaseColumns {

        public static final String TABLE_NAME = "t_statistics";

        public static final String IDENTIFIER = "identifier";
        public static final String TYPE = "type";
        public static final String OCCUR_TIME = "occurTime";
        public static final String EVENT_ID = "eventId";
        public static final String LABEL = "label";
        public static final String FLAG = "flag";
        public static final String VALS = "vals";
        public static final String EVENT_DURATION = "eventDuration";
        public static final String PAGE_NAME = "pageName";

        /**
         * Produces a CREATE TABLE IF NOT EXISTS statement with an autoincrementing _id first, then
         * identifier, type, occurTime, eventId, label, flag, vals, eventDuration and pageName in
         * that order. Numeric fields are INTEGER and strings are TEXT. StatisticsDao.toStatistics
         * reads columns 0 to 9 by position, so moving or inserting a column here shifts every read
         * there.
         */
        public static String createTableSql() {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ")
                    .append(TABLE_NAME)
                    .append(" (")
                    .append(Columns._ID)
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT ")
                    .append(", ")
                    .append(IDENTIFIER)
                    .append(" TEXT ")
                    .append(", ")
                    .append(TYPE)
                    .append(" INTEGER ")
                    .append(", ")
                    .append(OCCUR_TIME)
                    .append(" INTEGER ")
                    .append(", ")
                    .append(EVENT_ID)
                    .append(" TEXT ")
                    .append(", ")
                    .append(LABEL)
                    .append(" TEXT ")
                    .append(", ")
                    .append(FLAG)
                    .append(" TEXT ")
                    .append(", ")
                    .append(VALS)
                    .append(" TEXT ")
                    .append(", ")
                    .append(EVENT_DURATION)
                    .append(" INTEGER ")
                    .append(", ")
                    .append(PAGE_NAME)
                    .append(" TEXT ")
                    .append(")");
            return sb.toString();
        }

        public static String dropTableSql() {
            return "";
        }

        public static String upgradeSql() {
            return "";
        }

    }

}
