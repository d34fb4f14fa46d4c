/*
 * Builds shipment requests. submitShipment is the one method that posts: it sends the ShipmentInfo
 * unchanged as paramObj to queryShipmentsUrl. Each of the five overrides casts its Entity to
 * ShipmentInfo and delegates to a load method that returns null. Calls through the base-class
 * operations therefore reach no endpoint and yield null.
 */
package com.zd.zdsdk.biz.net;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResultEntity;
import com.zd.zdsdk.biz.BaseNetBiz;
import com.zd.zdsdk.config.AppConstants.UrlConfig;
import com.zd.zdsdk.entity.RequestNetEntity;
import com.zd.zdsdk.entity.ShipmentInfo;

import java.lang.reflect.Type;

/**
 * @ClassName: ShipmentRequest
 * @Description: 装车信息requester
 */
public class ShipmentRequest extends BaseNetBiz {

    public ShipmentRequest(Context context) {
        super(context);
    }

    @Override
    public ResultEntity fetch(Entity entity) {
        // The cast runs before the delegate's null return, so an entity of the wrong type still
        // throws ClassCastException.
        return loadShipmentDetail((ShipmentInfo) entity);
    }

    public ResultEntity<ShipmentInfo> submitShipment(
            ShipmentInfo shipmentInfo) {
        RequestNetEntity netEntity = new RequestNetEntity();
        // No timestamp or pageBean is moved into the envelope, so whatever the ShipmentInfo holds
        // travels inside paramObj.
        netEntity.paramObj = shipmentInfo;
        return post(context, netEntity, UrlConfig.queryShipmentsUrl);
    }

    @Override
    public ResultEntity create(Entity entity) {
        return loadShipmentList((ShipmentInfo) entity);
    }

    public ResultEntity<ShipmentInfo> loadShipmentDetail(ShipmentInfo shipmentInfo) {
        return null;
    }

    @Override
    protected Type resultType() {
        // Captures ResultEntity<ShipmentInfo> with its type argument through an anonymous
        // TypeReference subclass.
        return new TypeReference<ResultEntity<ShipmentInfo>>() {
        }.getType();
    }

    @Override
    public ResultEntity modify(Entity entity) {
        return loadShipmentStatus((ShipmentInfo) entity);
    }

    public ResultEntity<ShipmentInfo> loadShipmentList(ShipmentInfo shipmentInfo) {
        return null;
    }

    @Override
    public ResultEntity remove(Entity entity) {
        return loadShipmentTrack((ShipmentInfo) entity);
    }

    public ResultEntity<ShipmentInfo> loadShipmentStatus(ShipmentInfo shipmentInfo) {
        return null;
    }

    @Override
    public ResultEntity search(Entity entity) {
        return loadShipmentHistory((ShipmentInfo) entity);
    }

    public ResultEntity<ShipmentInfo> loadShipmentTrack(ShipmentInfo shipmentInfo) {
        return null;
    }

    public ResultEntity<ShipmentInfo> loadShipmentHistory(ShipmentInfo shipmentInfo) {
        return null;
    }
}
