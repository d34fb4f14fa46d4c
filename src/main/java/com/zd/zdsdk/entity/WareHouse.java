/*
 * Holds a warehouse record for an order or shipment, with code and name pairs for the warehouse,
 * area and door.
 */
package com.zd.zdsdk.entity;

/**
 * WareHouse数据实体
 */
public class WareHouse extends ReturnData<WareHouse> {
    public String orderNo;
    public String shipNumber;
    public String time;
    /**
     * sWid
     */
    public String pId;

    public String whCode;
    public String whName;
    public String whAreaCode;
    public String whAreaName;
    public String whDoorCode;
    public String whDoorName;
}
