/*
 * Holds a four-level address (province, city, region, town) with its detail line, a receiving
 * address, the matching code fields and a region-selected flag.
 */
package com.zd.zdsdk.entity;

/**
 * 企业用户详情（货物始发地）
 */
public class Address extends com.iss.ua.common.entity.ReturnData<Address> {

    /**
     * 省
     */
    public String proviceName;

    /**
     * 市
     */
    public String cityName;

    /**
     * 县
     */
    public String regionName;
    /**
     * 乡镇
     */
    public String townName;
    /**
     * 详细地址
     */
    public String addrDetail;
    /**
     * 接收地址
     */
    public String recAddr;

    public Address() {
    }
    /**
     * 是否选中区域
     */
    public boolean isRegion = false;

    /**
     * 带参数的省市区街道构造函数
     */
    public Address(String province, String city, String region, String town, String detailAddr) {
        // Only the five names are set here; recAddr and the four code fields stay null, and
        // isRegion stays false.
        proviceName = province;
        cityName = city;
        regionName = region;
        addrDetail = detailAddr;
        townName = town;
    }

    public String proviceCode;
    public String cityCode;
    public String regionCode;
    public String townCode;
}
