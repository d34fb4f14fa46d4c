/*
 * Shared string keys and two integer limits, with order-related keys grouped in the nested
 * OrderKeys class. The string values are the keys themselves, so the code that stores a value and
 * the code that reads it must use the same constant. Changing a value changes the key on both
 * sides only where both sides refer to the constant rather than to the literal text.
 */
package com.zd.driver.modules.shorthome.constants;

/**
 *  类名称:  短驳相关常量
 */

public class ShorthomeConstants {
    /**
     * The private constructor means the class only holds constants and is never instantiated.
     */
    private ShorthomeConstants(){}
    public static final String PRINT_WAYBILL_NO="print_waybill_no";
    public static final String PRINT_ORDER_NO="print_order_no";
    public static final String ONE_NAV_ADDRESS="one_nav_address";
    public static final String MULTI_NAV_ADDRESS="multi_nav_address";
    public static final String GOODS_DETAIL_LIST="goods_detail_list";
    public static final String STATUS_TYPE="statusType";
    public static final String TASK_TYPE="taskType";
    public static final String CURRENT_PAGE="current_page";
    /**
     * WAYBILL_NO is "waybillNo" while OrderKeys.WAYBILL_NUMBER is "waybill_number". These are
     * different keys, and a value stored under one is not found under the other.
     */
    public static final String WAYBILL_NO="waybillNo";
    public static final String OPENWAYBILL_ADDRESS="openwaybill_address";
    public static final String RECEIVE_GOODS_PERSON="receive_goods_person";
    public static final String RECEIVE_GOODS_PHONE="receive_goods_phone";
    public static final String IS_DOING_TASK_DETAIL="is_doing_task_detail";
    public static final String ORDER= "order";
    public static final String MAKE_ORDER_TIME="make_order_time";
    public static final int SHORT_LIMIT=12;
    public static final int LONG_LIMIT=15;

    /**
     * A nested static class: its keys are referenced as ShorthomeConstants.OrderKeys.NAME and need
     * no instance.
     */
    public static final class OrderKeys{
        public static final String SHIPMENT_NUMBER="shipment_number";
        //订单类型
        public static final String ORDER_TYPE="order_type";
        //订单是否在执行任务
        public static final String ORDER_IS_DOING_TASK="order_is_doing_task";
        //扫码
        public static final String SCAN_CODE="scan_code";
        //订单号
        public static final String ORDER_NUMBER="order_number";
        //运单号
        public static final String WAYBILL_NUMBER="waybill_number";
        //订单备注
        public static final String ORDER_REMARK="orderRemark";
        //打印货物标签
        public static final String PRINT_GOODS_LABEL= "print_goods_label";
        //打印订单类型
        public static final String PRINT_ORDER_TYPE="print_order_type";
        //是否打印订单
        public static final String IS_PRINT_ORDER="is_print_order";

    }
}
