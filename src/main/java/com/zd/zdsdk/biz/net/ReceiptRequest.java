/*
 * Requests receipt-printing data for a ReceiptItem. fetch lifts its timestamp into the envelope
 * and posts to queryBillPaymentUrl. create lifts both pageBean and timestamp and posts to
 * queryOrderReceiveUrl. modify, remove and search return null without a request.
 */
package com.zd.zdsdk.biz.net;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.iss.ua.common.entity.ResultEntity;
import com.zd.zdsdk.biz.BaseNetBiz;
import com.zd.zdsdk.config.AppConstants.UrlConfig;
import com.zd.zdsdk.entity.ReceiptItem;
import com.zd.zdsdk.entity.RequestNetEntity;

import java.lang.reflect.Type;

/**
 * @ClassName: ReceiptRequest  泛型前者表示输入， 后者表示输出
 * @Description: 打印小票Info
 */
public class ReceiptRequest extends
        BaseNetBiz<ReceiptItem, ResultEntity<ReceiptItem>> {

    public ReceiptRequest(Context context) {
        super(context);
    }

    @Override
    public ResultEntity<ReceiptItem> fetch(ReceiptItem receiptItem) {
        RequestNetEntity netEntity = new RequestNetEntity();
        netEntity.timestamp = receiptItem.timestamp;
        // The caller's ReceiptItem loses its timestamp at this point, so code that reuses the same
        // item must set the timestamp again.
        receiptItem.timestamp = null;
        netEntity.paramObj = receiptItem;
        return post(context, netEntity, UrlConfig.queryBillPaymentUrl);
    }

    @Override
    public ResultEntity<ReceiptItem> create(ReceiptItem receiptItem) {
        RequestNetEntity netEntity = new RequestNetEntity();
        // Both values are read before either is nulled. Moving a copy below its null line would
        // put null into the envelope.
        netEntity.pageBean = receiptItem.pageBean;
        netEntity.timestamp = receiptItem.timestamp;
        receiptItem.pageBean = null;
        receiptItem.timestamp = null;
        netEntity.paramObj = receiptItem;
        return post(context, netEntity, UrlConfig.queryOrderReceiveUrl);
    }

    @Override
    protected Type resultType() {
        // The anonymous TypeReference subclass keeps the type argument of
        // ResultEntity<ReceiptItem> despite erasure.
        return new TypeReference<ResultEntity<ReceiptItem>>() {
        }.getType();
    }

    @Override
    public ResultEntity<ReceiptItem> modify(ReceiptItem entity) {
        return null;
    }

    @Override
    public ResultEntity<ReceiptItem> remove(ReceiptItem entity) {
        return null;
    }

    @Override
    public ResultEntity<ReceiptItem> search(ReceiptItem entity) {
        return null;
    }
}
