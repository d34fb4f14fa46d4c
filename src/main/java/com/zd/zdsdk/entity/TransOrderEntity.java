/*
 * Holds a delivery order's id, transport id, coordinates and a map from delivery-order number to
 * Order. The map is kept both as a HashMap and as JSON text, and the two forms stay in step only
 * when the conversion methods below are called.
 */
package com.zd.zdsdk.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.iss.ua.common.entity.Entity;
import com.zd.zdsdk.prefs.PrefsUtils;

import java.util.HashMap;

/**
 * 配送单实体类
 */
public class TransOrderEntity extends Entity implements PrefsUtils.Persistable{

    /**
     * 配送单Id
     */
    public String orderId;

    /**
     * 当前执行运输任务Id
     */
    public String transId;

    /**
     * 运单配送纬度
     */
    public Double latitude;

    /**
     * 运单配送经度
     */
    public Double longitude;

    /**
     * orderMap（Map中Key为「配送单号」，Map中Value为配送点对应的order）
     */
    public String ordersMapJson;


    /**
     * orderMap（Map中Key为「配送单号」，Map中Value为配送点对应的order）
     */
    public HashMap<String, Order> ordersMap;


    /**
     * The TypeReference makes fastjson build Order values; null or empty input leaves ordersMap
     * unchanged.
     */
    public void jsonToOrderMap(String orderMapJson) {
        if (!TextUtils.isEmpty(orderMapJson)) {
            ordersMap = JSON.parseObject(orderMapJson, new TypeReference<HashMap<String, Order>>() {});
        }
    }

    /**
     * A null map leaves ordersMapJson unchanged.
     */
    public void orderMapToJSON() {
        if (ordersMap != null) {
            ordersMapJson = JSON.toJSONString(ordersMap);
        }
    }

}
