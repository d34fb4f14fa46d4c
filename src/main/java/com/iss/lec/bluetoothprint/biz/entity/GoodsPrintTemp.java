/*
 * Holds the data printed on one goods label: logo, date, remark, route, contacts, order number and
 * pallet counters. The logo Bitmap is transient, so serialization leaves it out and it comes back
 * null after deserializing.
 */
package com.iss.lec.bluetoothprint.biz.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class GoodsPrintTemp implements Serializable {
    public transient Bitmap printLogo;// 打印logo
    public String dateStr;// 打印日期
    public String remark;

    public String startAddr;
    public String endAddr;
    public Integer startCount;
    public Integer endCount;


    public String receiverLinker;
    public String receiverTel;
    public String linker;
    public String linkerTel;
    public String name;// 商品名
    public String orderNo;// 订单编号
    public Integer goodsIndex;// 商品序列
    public Integer count;//此商品的数量
    public Integer totalCount;//此订单的托盘数
    public Integer startIndex;//本商品开始的托盘数
    public String firstLineString;

    public String codeBarText;
}
