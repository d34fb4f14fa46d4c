/*
 * Builds order network calls: each public request method wraps the caller's Order in a new
 * RequestNetEntity, picks one UrlConfig endpoint and returns what the inherited post gives back.
 * Methods that page or filter by time first move pageBean and timestamp off the Order onto the
 * envelope, which leaves them null on the caller's object. The raw-typed overrides fetch, create,
 * modify, remove and search cast their Entity to Order and delegate to a named method. Of these,
 * modify, remove and search reach methods that return null without posting.
 */
package com.zd.zdsdk.biz.net;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.util.log.Logger;
import com.zd.zdsdk.biz.BaseNetBiz;
import com.zd.zdsdk.config.AppConstants.UrlConfig;
import com.zd.zdsdk.entity.Order;
import com.zd.zdsdk.entity.RequestNetEntity;

import java.lang.reflect.Type;

/**
 * @ClassName: OrderRequest2
 * @Description: 订单信息requester
 */
public class OrderRequest2 extends BaseNetBiz {

    public OrderRequest2(Context context) {
        super(context);
    }

    @Override
    public ResultEntity fetch(Entity entity) {
        // Because the supertype is the raw BaseNetBiz, the argument arrives as a plain Entity, and
        // anything but an Order throws ClassCastException here before any request is built.
        return exportOrder((Order) entity);
    }

    public ResultEntity<Order> fetchOrderPageByTime(Order order) {
        RequestNetEntity netEntity = new RequestNetEntity();
        // Each value is copied out before it is cleared. For an Order holding timestamp T and page
        // bean P, the envelope ends with T and P, while paramObj, which is the same Order object,
        // carries null for both. Swapping a copy below its null line would send null in the
        // envelope.
        netEntity.timestamp = order.timestamp;
        order.timestamp = null;
        netEntity.pageBean = order.pageBean;
        order.pageBean = null;
        netEntity.paramObj = order;
        return post(context, netEntity, UrlConfig.getWaybillNotOrdersUrl);
    }

    @Override
    public ResultEntity create(Entity entity) {
        return queryMyTaskList((Order) entity);
    }

    public ResultEntity<Order> fetchOrderPage(Order order) {
        RequestNetEntity netEntity = new RequestNetEntity();
        netEntity.pageBean = order.pageBean;
        order.pageBean = null;
        netEntity.paramObj = order;
        return post(context, netEntity, UrlConfig.orderInfsUrl);
    }

    @Override
    protected Type resultType() {
        // The anonymous TypeReference subclass captures ResultEntity<Order> together with its type
        // argument, which a plain class literal would lose to erasure.
        return new TypeReference<ResultEntity<Order>>() {
        }.getType();
    }

    @Override
    public ResultEntity modify(Entity entity) {
        return loadOrderHistory((Order) entity);
    }

    public ResultEntity<Order> submitOrder(Order order) {
        RequestNetEntity netEntity = new RequestNetEntity();
        // Nothing is moved into the envelope here, so any timestamp or pageBean the Order holds
        // stays inside paramObj.
        netEntity.paramObj = order;
        return post(context, netEntity, UrlConfig.finiteTimeUrl);
    }

    @Override
    public ResultEntity remove(Entity entity) {
        return loadOrderDetails((Order) entity);
    }

    public ResultEntity<Order> confirmOrder(Order order) {
        RequestNetEntity netEntity = new RequestNetEntity();
        netEntity.paramObj = order;
        return post(context, netEntity, UrlConfig.orderDetailUrl);
    }

    @Override
    public ResultEntity search(Entity entity) {
        return loadOrderStatus((Order) entity);
    }

    public ResultEntity<Order> updateOrder(Order order) {
        RequestNetEntity netEntity = new RequestNetEntity();
        netEntity.paramObj = order;
        // updateOrder and refreshOrder build identical requests to the same updateShipmentUrl
        // endpoint.
        return post(context, netEntity, UrlConfig.updateShipmentUrl);
    }

    public ResultEntity<Order> refreshOrder(Order order) {
        RequestNetEntity netEntity = new RequestNetEntity();
        netEntity.paramObj = order;
        return post(context, netEntity, UrlConfig.updateShipmentUrl);
    }

    public ResultEntity<Order> updateOrderOpenState(Order order) {
        RequestNetEntity netEntity = new RequestNetEntity();
        // isOpen is cleared on the caller's Order before it becomes paramObj, so the request
        // carries it as null and the caller's value is gone after the call.
        order.isOpen = null;
        netEntity.paramObj = order;
        return post(context, netEntity, UrlConfig.saveOrderReceiptUrl);
    }

    public ResultEntity<Order> deleteOrder(Order order) {
        RequestNetEntity netEntity = new RequestNetEntity();
        netEntity.paramObj = order;
        return post(context, netEntity, UrlConfig.goodsLabelUrl);
    }

    public ResultEntity<Order> fetchOrderByTime(Order order) {
        RequestNetEntity netEntity = new RequestNetEntity();
        // Only the timestamp is moved; a pageBean on the Order stays inside paramObj.
        netEntity.timestamp = order.timestamp;
        order.timestamp = null;
        netEntity.paramObj = order;
        return post(context, netEntity, UrlConfig.exportBillPdfUrl);
    }

    public ResultEntity<Order> loadOrderHistory(Order order) {
        // Returns null without sending anything, and modify reaches this method, so callers of
        // modify also get null.
        return null;
    }

    public ResultEntity<Order> loadOrderDetails(Order order) {
        return null;
    }

    public ResultEntity<Order> loadOrderStatus(Order order) {
        return null;
    }

    public ResultEntity<Order> queryOrderDetail(Order order) {
        RequestNetEntity netEntity = new RequestNetEntity();
        netEntity.paramObj = order;
        return post(context, netEntity, UrlConfig.queryOrderPosStatusUrl);
    }

    /**
     * @Description: 查询我的任务[订单]
     */
    public ResultEntity<Order> queryMyTaskList(Order order) {
        RequestNetEntity netEntity = new RequestNetEntity();
        netEntity.timestamp = order.timestamp;
        order.timestamp = null;
        netEntity.pageBean = order.pageBean;
        order.pageBean = null;
        netEntity.paramObj = order;
        // Serializes the whole envelope, including the moved timestamp and page bean, only for the
        // debug log.
        Logger.debug("查询我的任务请求json：", JSON.toJSONString(netEntity));
        return post(context, netEntity, UrlConfig.queryOrderInfsUrl);
    }

    /**
     * @Description: 发送预警
     */
    public ResultEntity<Order> sendOrderWarning(Order order) {
        RequestNetEntity netEntity = new RequestNetEntity();
        netEntity.timestamp = order.timestamp;
        order.timestamp = null;
        netEntity.paramObj = order;
        Logger.debug("预警请求json：", JSON.toJSONString(netEntity));
        return post(context, netEntity, UrlConfig.earlyWarningUrl);
    }


    public ResultEntity<Order> queryOrderReminder(Order order) {
        RequestNetEntity netEntity = new RequestNetEntity();
        netEntity.timestamp = order.timestamp;
        order.timestamp = null;
        netEntity.paramObj = order;
        return post(context, netEntity, UrlConfig.queryOrderReminderUrl);
    }

    public ResultEntity<Order> queryOrderSummary(Order order) {
        RequestNetEntity netEntity = new RequestNetEntity();
        netEntity.timestamp = order.timestamp;
        order.timestamp = null;
        netEntity.paramObj = order;
        return post(context, netEntity, UrlConfig.updateDeliveryFlagUrl);
    }

    public ResultEntity<Order> exportOrder(Order order) {
        RequestNetEntity netEntity = new RequestNetEntity();
        netEntity.paramObj = order;
        return post(context, netEntity, UrlConfig.queryOrderDetailUrl);
    }
}
