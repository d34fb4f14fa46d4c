/*
 * Sends an OrderInfo query as the paramObj of a RequestNetEntity to the order-list URL via
 * BaseNetBiz.post. resultType makes the base class decode replies as ResultEntity<OrderInfo>.
 */
package com.zd.zdsdk.biz.net;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.iss.ua.common.entity.ResultEntity;
import com.zd.zdsdk.biz.BaseNetBiz;
import com.zd.zdsdk.config.AppConstants;
import com.zd.zdsdk.entity.OrderInfo;
import com.zd.zdsdk.entity.RequestNetEntity;

import java.lang.reflect.Type;

/**
 * Only search sends a request. The other operations return null without contacting the server.
 */
public class OrderRequest extends BaseNetBiz<OrderInfo, ResultEntity<OrderInfo>> {


    public OrderRequest(Context context) {
        super(context);
    }

    @Override
    public ResultEntity<OrderInfo> search(OrderInfo param) {
        // The whole OrderInfo passed in serves as the search filter.
        RequestNetEntity<OrderInfo> request = new RequestNetEntity<>();
        request.paramObj = param;
        return post(context, request, AppConstants.UrlConfig.queryOrderListUrl);
    }

    @Override
    public ResultEntity<OrderInfo> create(OrderInfo param) {
        return null;
    }

    @Override
    protected Type resultType() {
        // The anonymous TypeReference keeps OrderInfo as the generic argument so the data field
        // decodes to that type.
        return new TypeReference<ResultEntity<OrderInfo>>() {
        }.getType();
    }

    @Override
    public ResultEntity<OrderInfo> modify(OrderInfo param) {
        return null;
    }

    @Override
    public ResultEntity<OrderInfo> remove(OrderInfo param) {
        return null;
    }

    @Override
    public ResultEntity<OrderInfo> fetch(OrderInfo param) {
        return null;
    }
}
