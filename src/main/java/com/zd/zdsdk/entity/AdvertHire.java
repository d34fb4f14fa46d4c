/*
 * Describes one home-page advert slot and its hire: the period, fleet, contact, images and size.
 * Every field is a String, including amount, height and width, so numbers must be parsed before
 * any arithmetic. payMethod holds "1" or "2" as text and must be compared with equals.
 */
package com.zd.zdsdk.entity;

/**
 * 首页广告位信息
 */
public class AdvertHire extends com.iss.ua.common.entity.ReturnData<AdvertHire> {

    /**
     * 广告内容ID
     */
    public String adPositionId;
    /**
     * 广告币
     */
    public String amount;
    /**
     * 起始时间
     */
    public String beginDate;
    /**
     * 联系人
     */
    public String contacts;
    /**
     * 结束时间
     */
    public String endDate;
    /**
     * 车队ID
     */
    public String enterpriseId;
    /**
     * 车队名称
     */
    public String enterpriseName;
    /**
     * 固定值(Y)
     */
    public String flag;
    /**
     * 高度
     */
    public String height;
    /**
     * 租凭图片ID
     */
    public String hireImgId;
    /**
     * 租凭图片的绝对路径
     */
    public String hireImgUrl;
    /**
     * This is the record's own id, held separately from adPositionId and stored as text like the
     * other identifiers.
     */
    public String id;
    /**
     * 广告图片id
     */
    public String imgId;
    /**
     * 广告图片绝对路径
     */
    public String imgUrl;
    public String name;
    /**
     * 1-固定广告位  2-活动广告位
     */
    public String payMethod;
    /**
     * 联系人电话
     */
    public String phone;
    /**
     * 广告位位置
     */
    public String position;
    /**
     * status
     */
    public String status;
    /**
     * sysCode
     */
    public String sysCode;
    /**
     * sysName
     */
    public String sysName;
    /**
     * url
     */
    public String url;
    /**
     * width
     */
    public String width;
    /**
     * state
     */
    public String state;
}
