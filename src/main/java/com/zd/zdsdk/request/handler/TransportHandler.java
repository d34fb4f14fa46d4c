/*
 * Routes transport codes 101 to 129 to abnormal bill, vehicle, order, waybill and shipment calls,
 * casting the entity to each call's type, and returns the result as is.
 */
package com.zd.zdsdk.request.handler;

import android.content.Context;

import com.iss.ua.common.entity.BaseNetEntity;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.entity.ReturnMsg;
import com.iss.ua.common.util.log.Logger;
import com.zd.zdsdk.biz.net.AbnormalBillBiz;
import com.zd.zdsdk.biz.net.OrderRequest2;
import com.zd.zdsdk.biz.net.ShipmentRequest;
import com.zd.zdsdk.biz.net.VehicleBiz;
import com.zd.zdsdk.biz.net.WaybillRequest;
import com.zd.zdsdk.request.RequestHandler;
import com.zd.zdsdk.entity.AbnormalBill;
import com.zd.zdsdk.entity.Order;
import com.zd.zdsdk.entity.ShipmentInfo;
import com.zd.zdsdk.entity.Vehicle;
import com.zd.zdsdk.entity.Waybill;

/**
 * 运单相关请求处理器
 * 
 */
public class TransportHandler extends RequestHandler {
	private AbnormalBillBiz abnormalBillApi;
	private VehicleBiz vehicleApi;
	private OrderRequest2 orderApi;
	private WaybillRequest waybillApi;
	private ShipmentRequest shipmentApi;

	public TransportHandler(Context context) {
		super(context);
		abnormalBillApi = new AbnormalBillBiz(context);
		vehicleApi = new VehicleBiz(context);
		orderApi = new OrderRequest2(context);
		waybillApi = new WaybillRequest(context);
		shipmentApi = new ShipmentRequest(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ResultEntity handle(BaseNetEntity entity, int requestType) {

		ResultEntity result = new ResultEntity();

		// A null entity gets errCode "1", with returnTag left unset.
		if (entity == null) {
			Logger.error("entity is null");
			result.returnMsg = new ReturnMsg();
			result.returnMsg.errCode = "1";
			return result;
		}

		// Several codes share one call: 105 and 106 both fetch an order page, 111 and 112 both
		// confirm, and 114 and 115 both refresh. Code 120 and any code outside 101 to 129 are not
		// listed and return the empty result.
		switch (requestType) {
		case 101:// 查询异常回单
			// Abnormal bill codes 101 to 103, 127 and 128 need an AbnormalBill entity.
			result = abnormalBillApi.queryBillPage((AbnormalBill) entity);
			break;
		case 102:// 上传异常回单
			result = abnormalBillApi.uploadBill((AbnormalBill) entity);
			break;
		case 103:// 修改异常回单
			result = abnormalBillApi.updateBill((AbnormalBill) entity);
			break;
		case 104:// 新增车辆
			// Vehicle codes 104 and 107 to 110 need a Vehicle entity.
			result = vehicleApi.addVehicle((Vehicle) entity);
			break;
		case 105:// 获取订单
			// The order codes 105, 106, 111 to 116, 118, 119 and 121 to 126 need an Order entity.
			result = orderApi.fetchOrderPage((Order) entity);
			break;
		case 106:// 获取订单
			result = orderApi.fetchOrderPage((Order) entity);
			break;
		case 107:// 查询车辆
			result = vehicleApi.queryVehicleList((Vehicle) entity);
			break;
		case 108:// 修改车辆
			result = vehicleApi.updateVehicle((Vehicle) entity);
			break;
		case 109:// 删除车辆
			result = vehicleApi.deleteVehicle((Vehicle) entity);
			break;
		case 110:// 查询车辆
			result = vehicleApi.queryVehicle((Vehicle) entity);
			break;
		case 111:// 确认订单
			result = orderApi.confirmOrder((Order) entity);
			break;
		case 112:// 确认订单
			result = orderApi.confirmOrder((Order) entity);
			break;
		case 113:// 修改订单
			result = orderApi.updateOrder((Order) entity);
			break;
		case 114:// 刷新订单
			result = orderApi.refreshOrder((Order) entity);
			break;
		case 115:// 刷新订单
			result = orderApi.refreshOrder((Order) entity);
			break;
		case 116:// 更新订单开放状态
			result = orderApi.updateOrderOpenState((Order) entity);
			break;
		case 117:// 取消运单
			// 117 is the only waybill call here and needs a Waybill entity.
			result = waybillApi.cancelWaybill((Waybill) entity);
			break;
		case 118:// 提交订单
			result = orderApi.submitOrder((Order) entity);
			break;
		case 119:// 提交预警信息
			result = orderApi.sendOrderWarning((Order) entity);
			break;
		case 121:// 查询订单详情
			result = orderApi.queryOrderDetail((Order) entity);
			break;
		case 122:// 查询订单汇总
			result = orderApi.queryOrderSummary((Order) entity);
			break;
		case 123:// 删除订单
			result = orderApi.deleteOrder((Order) entity);
			break;
		case 124:// 拉取订单
			result = orderApi.fetchOrderByTime((Order) entity);
			break;
		case 125:// 导出订单
			result = orderApi.exportOrder((Order) entity);
			break;
		case 126:// 查询订单提醒
			result = orderApi.queryOrderReminder((Order) entity);
			break;
		case 127:// 删除异常回单
			result = abnormalBillApi.deleteBill((AbnormalBill) entity);
			break;
		case 128:// 取消异常回单
			result = abnormalBillApi.cancelBill((AbnormalBill) entity);
			break;
		// 129 takes a ShipmentInfo entity; any other type throws ClassCastException on the cast.
		case 129:
			result = shipmentApi.submitShipment((ShipmentInfo) entity);
			break;
		default:
			break;
		}

		return result;
	}
}
