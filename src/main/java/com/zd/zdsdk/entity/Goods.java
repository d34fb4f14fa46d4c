/*
 * Describes one line of goods: count, name, packing, weight, volume, remarks, selection flag,
 * damage and loss counts, and the idle-stock time range. number and weight are Strings while
 * damageNumber and lossNumber are Integers.
 */
package com.zd.zdsdk.entity;

/**
 * 货物实体类
 */
public class Goods extends com.iss.ua.common.entity.ReturnData<Goods> {
    public Goods (){}
    /**
     * 件数
     */
    public String number;

    /**
     * 品名
     */
    public String goodsName;

    /**
     * 包装
     */
    public String packages;

    /**
     * 重量
     */
    public String weight;
    /**
     * 备注
     */
    public String remark;

    /**
     * 是否选中 true：选中 false：未选中
     */
    public Boolean isChecked;

    /**
     * 破损数量
     */
    public Integer damageNumber;

    /**
     * 遗失数量
     */
    public Integer lossNumber;


    /**
     * 开始的呆货时间
     */
    public String startCountStr;
    /**
     * 呆货结束时间
     */
    public String endCountStr;
    /**
     * 呆货天数
     */
    public Integer startCount;
    /**
     * 结束呆货天数
     */
    public Integer endCount;
    /**
     * cubage
     */
    public String cubage;
    /**
     * level
     */
    public String level;

    /**
     * 货物编号 对应后台的goodsNo
     */
    public String goodsNo;

    /**
     * This is a primitive boolean, so it defaults to false, unlike the Boolean isChecked, which
     * defaults to null.
     */
    public boolean isStart;
}
