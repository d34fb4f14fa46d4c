/*
 * Holds an entered shipment number, its type and its creation date.
 */
package com.zd.zdsdk.entity;

/**
 * 运单数据，实体类1的主表
 */
public class ShipmentInfo extends ReturnData<ShipmentInfo> {
    /**
     * 输入运单号
     */
    public String shipmentNumber;
    /* 类型 1 表示普通派车运单号 , 2表示异常（卸货晚数据） */
    public String type;

    /**
     * Text codes "1" and "2" for the String field type; compare them with equals.
     */
    public static final class ShipmentInfoType {
        public static final String TYPE_ASSIGNMENT = "1"; //派车
        public static final String TYPE_TRANS = "2"; //转模
    }

    /**
     * 创建日期
     */
    public String createDate;
}
