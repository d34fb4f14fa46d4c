/*
 * Describes a consignment waybill: its numbers, goods remark, customer contact, two Address
 * fields, signer, receiver Person, collected cash amount and attachment ids. signer is a primitive
 * int, so an absent value reads as 0. WaybillType holds the text codes "0" (no dispatch order
 * bound) and "1" (bound).
 */
package com.zd.zdsdk.entity;

/**
 * 托运单实体类
 */
public class Waybill extends com.iss.ua.common.entity.ReturnData<Waybill> {

    /**
     * 托运单号
     */
    public String waybillNo;

    /**
     * 客户订单号
     */
    public String orderNo;

    /**
     * 自定义标识单号
     */
    public String defineNo;

    /**
     * 托运单货物详情
     */
    public String remark;

    /**
     * 委托方联系人
     */
    public String custName;

    /**
     * 委托方电话
     */
    public String custPhone;

    /**
     * 接收方地址
     */
    public Address recAddr;

    /**
     * 收货地址
     */
    public Address receiveAddr;

    /**
     * 接收人
     */
    public int signer;

    /**
     * 接收人信息
     */
    public Person receiver;

    /**
     * 代收货款
     */
    public Double cashMoney;

    /**
     * 0：没有绑定派车单； 1：绑定派车单
     */
    public static class WaybillType {
        /**
         * 0：没有绑定派车单
         */
        public static final String TYPE_NONE = "0";
        /**
         * 1：绑定派车单
         */
        public static final String TYPE_HAVE = "1";

    }

    /**
     * These are boxed Integer ids, so individual elements may be null.
     */
    public Integer[] attachIDs;

    public String shipmentNo;

    public String time;
}
