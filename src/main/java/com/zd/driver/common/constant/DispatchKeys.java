/*
 * Key strings for the shipment number and dispatch type, including one for dispatch types received
 * through Getui push.
 */
package com.zd.driver.common.constant;

public class DispatchKeys {
    public static final String SHIPMENT_NO_KEY = "shipmentNo";
    public static final String DISPATCH_TYPE_KEY = "dispatchType";

    // 用于接受个推获取到的派单信息  dispatchType
    public static final String GETUI_DISPATCH_TYPE_KEY = "getui_dispatchType";
}
