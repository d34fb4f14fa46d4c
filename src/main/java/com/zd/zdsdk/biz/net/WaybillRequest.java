/*
 * Builds waybill requests. printWaybill, submitWaybill and cancelWaybill each move the Waybill's
 * timestamp into a RequestNetEntity envelope and null it on the caller's object. They then post to
 * queryOrderNumberUrl, queryOrderInfoUrl and wayBillReceiveUrl respectively. All five overrides
 * cast the Entity to Waybill and delegate to load methods that return null, so they send nothing.
 */
package com.zd.zdsdk.biz.net;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResultEntity;
import com.zd.zdsdk.biz.BaseNetBiz;
import com.zd.zdsdk.config.AppConstants.UrlConfig;
import com.zd.zdsdk.entity.RequestNetEntity;
import com.zd.zdsdk.entity.Waybill;

import java.lang.reflect.Type;

/**
 * @ClassName: WaybillRequest
 * @Description: 运单信息requester
 */
public class WaybillRequest extends BaseNetBiz {

    public WaybillRequest(Context context) {
        super(context);
    }

    @Override
    public ResultEntity fetch(Entity entity) {
        // A non-Waybill entity throws ClassCastException here, even though the delegate only
        // returns null.
        return loadWaybillDetail((Waybill) entity);
    }

    @Override
    public ResultEntity create(Entity entity) {
        return loadWaybillStatus((Waybill) entity);
    }

    public ResultEntity<Waybill> printWaybill(Waybill waybillInfo) {
        RequestNetEntity netEntity = new RequestNetEntity();
        // Copy first, then clear. With timestamp T, the envelope gets T and the Waybill passed as
        // paramObj carries null. Reversing these two lines would send null instead of T.
        netEntity.timestamp = waybillInfo.timestamp;
        waybillInfo.timestamp = null;
        netEntity.paramObj = waybillInfo;
        return post(context, netEntity, UrlConfig.queryOrderNumberUrl);
    }

    @Override
    protected Type resultType() {
        // The anonymous TypeReference subclass keeps the type argument of ResultEntity<Waybill>
        // despite erasure.
        return new TypeReference<ResultEntity<Waybill>>() {
        }.getType();
    }

    @Override
    public ResultEntity modify(Entity entity) {
        return loadWaybillTrack((Waybill) entity);
    }

    public ResultEntity<Waybill> submitWaybill(Waybill waybillInfo) {
        RequestNetEntity netEntity = new RequestNetEntity();
        // This is the same timestamp move as printWaybill; only the endpoint differs.
        netEntity.timestamp = waybillInfo.timestamp;
        waybillInfo.timestamp = null;
        netEntity.paramObj = waybillInfo;

        return post(context, netEntity, UrlConfig.queryOrderInfoUrl);
    }

    public ResultEntity<Waybill> cancelWaybill(Waybill waybillInfo) {
        RequestNetEntity netEntity = new RequestNetEntity();
        // The caller's Waybill comes back with a null timestamp here too, so reusing it for
        // another call needs the timestamp set again.
        netEntity.timestamp = waybillInfo.timestamp;
        waybillInfo.timestamp = null;
        netEntity.paramObj = waybillInfo;
        return post(context, netEntity, UrlConfig.wayBillReceiveUrl);
    }

    @Override
    public ResultEntity remove(Entity entity) {
        return loadWaybillHistory((Waybill) entity);
    }

    public ResultEntity<Waybill> loadWaybillDetail(Waybill wayBillInfo) {
        return null;
    }

    @Override
    public ResultEntity search(Entity entity) {
        return loadWaybillList((Waybill) entity);
    }

    public ResultEntity<Waybill> loadWaybillStatus(Waybill wayBillInfo) {
        return null;
    }

    public ResultEntity<Waybill> loadWaybillTrack(Waybill wayBillInfo) {
        return null;
    }

    public ResultEntity<Waybill> loadWaybillHistory(Waybill wayBillInfo) {
        return null;
    }

    public ResultEntity<Waybill> loadWaybillList(Waybill wayBillInfo) {
        return null;
    }
}
