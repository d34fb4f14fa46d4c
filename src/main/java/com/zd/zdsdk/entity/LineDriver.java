/*
 * Holds a line driver's fleet, dispatch type, vehicle, dispatch number, contact details and
 * delivery Address.
 */
package com.zd.zdsdk.entity;

/**
 * 专线司机
 */
public class LineDriver extends com.iss.ua.common.entity.ReturnData<LineDriver> {
    /**
     * 所属车队
     */
    public String enterprise;

    /**
     * 派车方式（调度类型） 02-整车；05-专线
     */
    public String dispatchType;

    /**
     * 车牌号
     */
    public String vehicle;

    /**
     * 调度单号
     */
    public String shipmentNo;
    /**
     * 联系人
     */
    public String contacts;
    /**
     * 联系电话
     */
    public String phone;
    /**
     * 调度送货地址
     */
    public Address address;


    /**
     * "02" and "05" match Order.DispachType.TYPE_WHOLE and TYPE_SPECIAL, so the constants of
     * either class can be compared with dispatchType.
     */
    public static class DispachType{
        public static final String TYPE_WHOLE = "02";
        public static final String TYPE_SPECIAL = "05";
    }
}
