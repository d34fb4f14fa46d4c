/*
 * Sends abnormal-bill requests: each sending method wraps the bill in a RequestNetEntity, moves
 * timestamp and paging fields from the bill to the wrapper where needed, and posts it to its own
 * endpoint from AppConstants.UrlConfig. The inherited fetch, create and modify entry points cast
 * the Entity and delegate to queryBillPage, uploadBill and updateBill. Search and remove delegate
 * to requestBillSummary and requestBillStatus, which return null without posting. No entry point
 * routes to deleteBill or cancelBill.
 */
package com.zd.zdsdk.biz.net;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResultEntity;
import com.zd.zdsdk.biz.BaseNetBiz;
import com.zd.zdsdk.config.AppConstants;
import com.zd.zdsdk.entity.AbnormalBill;
import com.zd.zdsdk.entity.RequestNetEntity;

import java.lang.reflect.Type;

/**
 * Extends the raw BaseNetBiz, so the overrides below receive Entity and must cast; passing any
 * other Entity subtype throws ClassCastException.
 */
public class AbnormalBillBiz extends BaseNetBiz {

    public AbnormalBillBiz(Context context) {
        super(context);
    }

    /**
     * The anonymous TypeReference subclass keeps the full generic type ResultEntity<AbnormalBill>,
     * which a plain Class object would lose to erasure.
     */
    @Override
    protected Type resultType() {
        return new TypeReference<ResultEntity<AbnormalBill>>() {
        }.getType();
    }

    /**
     * 查询异单数量
     */
    public ResultEntity<AbnormalBill> requestBillSummary(AbnormalBill abnormalBill) {
        return null;
    }

    /**
     * 查询异单状态
     */
    public ResultEntity<AbnormalBill> requestBillStatus(AbnormalBill abnormalBill) {
        return null;
    }

    /**
     * 在用户针对异单数量进行操作后进行删除
     */
    public ResultEntity<AbnormalBill> deleteBill(AbnormalBill abnromalBill) {
        RequestNetEntity<AbnormalBill> requestNetEntity = new RequestNetEntity<>();
        requestNetEntity.paramObj = abnromalBill;
        return post(context, requestNetEntity, AppConstants.UrlConfig.exceptionNumUrl);
    }

    /**
     * 上传异常相关信息
     */
    public ResultEntity<AbnormalBill> uploadBill(AbnormalBill abnromalBill) {
        RequestNetEntity<AbnormalBill> request = new RequestNetEntity<>();
        // Copy first, then clear: the timestamp then travels only on the wrapper. The caller's
        // bill stays mutated, so uploading the same object a second time sends a null timestamp.
        request.timestamp = abnromalBill.timestamp;
        abnromalBill.timestamp = null;
        request.paramObj = abnromalBill;
        return post(context, request, AppConstants.UrlConfig.abnormalDetailUrl);
    }

    /**
     * 查询异单
     */
    public ResultEntity<AbnormalBill> queryBillPage(AbnormalBill abnormalObject) {
        RequestNetEntity<AbnormalBill> request = new RequestNetEntity<>();
        // Both timestamp and pageBean move onto the wrapper and are nulled on the caller's bill,
        // so reusing the object to request another page means setting pageBean on it again.
        request.timestamp = abnormalObject.timestamp;
        abnormalObject.timestamp = null;
        request.pageBean = abnormalObject.pageBean;
        abnormalObject.pageBean = null;
        request.paramObj = abnormalObject;
        return post(context, request, AppConstants.UrlConfig.queryAbnormalInfoUrl);
    }

    /**
     * 保存异常工单状态
     */
    public ResultEntity<AbnormalBill> updateBill(AbnormalBill abnromalBill) {
        RequestNetEntity<AbnormalBill> request = new RequestNetEntity<>();
        request.timestamp = abnromalBill.timestamp;
        abnromalBill.timestamp = null;
        request.paramObj = abnromalBill;
        return post(context, request, AppConstants.UrlConfig.saveAbnormalInfoUrl);
    }

    public ResultEntity<AbnormalBill> cancelBill(AbnormalBill abnormalBill) {
        RequestNetEntity<AbnormalBill> requestNetEntity = new RequestNetEntity<>();
        requestNetEntity.paramObj = abnormalBill;
        return post(context, requestNetEntity, AppConstants.UrlConfig.putExceptionUrl);
    }

    @Override
    public ResultEntity fetch(Entity entity) {
        AbnormalBill abnormalObject = (AbnormalBill) entity;
        return queryBillPage(abnormalObject);
    }

    @Override
    public ResultEntity search(Entity entity) {
        AbnormalBill abnormalBill = (AbnormalBill) entity;
        return requestBillSummary(abnormalBill);
    }

    @Override
    public ResultEntity create(Entity entity) {
        AbnormalBill abnormalBill = (AbnormalBill) entity;
        return uploadBill(abnormalBill);
    }

    @Override
    public ResultEntity modify(Entity entity) {
        AbnormalBill abnormalBill = (AbnormalBill) entity;
        return updateBill(abnormalBill);
    }

    @Override
    public ResultEntity remove(Entity entity) {
        AbnormalBill abnormalBill = (AbnormalBill) entity;
        return requestBillStatus(abnormalBill);
    }
}
