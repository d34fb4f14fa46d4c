/*
 * Routes code 301 to OrderRequest2 and codes 303 and 304 to WaybillRequest, returning the called
 * method's result.
 */
package com.zd.zdsdk.request.handler;

import android.content.Context;

import com.iss.ua.common.entity.BaseNetEntity;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.entity.ReturnMsg;
import com.iss.ua.common.util.log.Logger;
import com.zd.zdsdk.biz.net.OrderRequest2;
import com.zd.zdsdk.biz.net.WaybillRequest;
import com.zd.zdsdk.request.RequestHandler;
import com.zd.zdsdk.entity.Order;
import com.zd.zdsdk.entity.Waybill;

/**
 * 运单相关请求处理器
 *
 */
public class OrderHandler extends RequestHandler {
    private WaybillRequest waybillApi;
    private OrderRequest2 orderApi;

    public OrderHandler(Context context) {
        super(context);
        waybillApi = new WaybillRequest(context);
        orderApi = new OrderRequest2(context);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ResultEntity handle(BaseNetEntity entity, int requestType) {
        ResultEntity result = new ResultEntity();

        // A null entity gets returnTag and errCode both "1", the same values as the dispatcher's
        // default result.
        if (entity == null) {
            Logger.error("entity is null");
            result.returnMsg = new ReturnMsg();
            result.returnTag="1";
            result.returnMsg.errCode = "1";
            return result;
        }

        // There is no default branch: 302 and other unlisted codes leave the empty ResultEntity
        // from above in place. 301 needs an Order entity, while 303 and 304 need a Waybill entity.
        switch (requestType) {
            case 301:// 拉单
                result = orderApi.fetchOrderPageByTime((Order) entity);
                break;
            case 303:// 提交运单
                result = waybillApi.submitWaybill((Waybill) entity);
                break;
            case 304:// 查询打印运单信息
                result = waybillApi.printWaybill((Waybill) entity);
                break;
        }

        return result;
    }
}
