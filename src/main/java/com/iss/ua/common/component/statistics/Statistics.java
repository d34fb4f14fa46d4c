/*
 * Holds one statistics record as it moves from the recorder to the database and then to upload.
 * Its type takes one of the TYPE_ codes (resume, pause, counted event, timed event, page start,
 * page end), and each field matches a table column.
 */
package com.iss.ua.common.component.statistics;

import com.iss.ua.common.entity.NetEntity;

/**
 * 数据统计
 */
class Statistics extends NetEntity {

    private static final long serialVersionUID = -861911187038576305L;

    static final int TYPE_BASE_RESUME = 1;
    static final int TYPE_BASE_PAUSE = 2;
    static final int TYPE_EVENT_NUM = 11;
    static final int TYPE_EVENT_DURATION = 12;
    static final int TYPE_PAGE_START = 21;
    static final int TYPE_PAGE_END = 22;

    /**
     * 设备号
     */
    String identifier;
    /**
     * 统计类型
     */
    Integer type;
    /**
     * 发生时间
     */
    Long occurTime;

    /**
     * 事件编码
     */
    String eventId;
    String label;

    String flag;
    String vals;
    Long eventDuration;

    String pageName;

}
