/*
 * Describes one dispatch: its type, number, order numbers and status. Unlike the other entities
 * here, it extends no base class.
 */
package com.zd.zdsdk.entity;

/**
 * ShipmentItem项
 */
public class ShipmentItem {
    /**
     * 调度类型
     * @see ShipmentType
     */
    public String shipmentType;
    /**
     * 调度单号
     */
    public String shipmentNo;
    /**
     * 运单list
     */
    public String[] orderNos;
    /**
     * 运单状态
     * @see ShipmentStatus
     */
    public String shipmentStatus;

    public static class ShipmentStatus{
        public static final String TYPE_REFUSE = "1";
        public static final String TYPE_CAR_OUT = "0";
    }

    /**
     * These are the same codes as Order.DispachType TYPE_SHORT, TYPE_SEND and TYPE_RECEIVE.
     */
    public static class ShipmentType{
        public static final String TYPE_SHORT = "06"; //短驳
        public static final String TYPE_SEND = "04";//派件
        public static final String TYPE_RECEIVE= "03";//揽货
    }
}
