package com.zd.zdsdk.entity;

import java.util.Map;

/**
 * 车辆实体类
 */
public class Vehicle extends com.iss.ua.common.entity.ReturnData<Vehicle> {
    /**
     * 车牌号
     */
    public String number;

    /**
     * 车长
     */
    public Double length;

    /**
     * 车辆类型
     */
    public Integer type;

    /**
     * 新任务数
     */
    public Integer newTaskNum;

    /**
     * 进行中任务数量
     */
    public Integer taskingNum;

    /**
     * 所属车队
     */
    public String driverName;

    /**
     * 车辆的运输任务数量map
     * 
     * @see TaskType
     */
    public Map<String, Integer> task;

    /**
     * 任务类型
     */
    public static class TaskType {
        /**
         * 新任务
         */
        public static int TYPE_NEW = 0;

        /**
         * 进行中任务
         */
        public static int TYPE_DOING = 1;
    }

}
