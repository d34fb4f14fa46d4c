package com.zd.zdsdk.entity;

/**
 * 订单（派车单）信息
 */
public class OrderInfo extends ReturnData<OrderInfo> {
    /**
     * 运单号/调度号，使用发车后的运单号和后台交互,不然失效
     */
    public String preNumber;
    /**
     * 配送单号
     */
    public String orderNumber;
    /**
     * 收货人名称
     */
    public String custName;
    /**
     * 发车时返回的shipNumber
     */
    public String shipNumber;
}
