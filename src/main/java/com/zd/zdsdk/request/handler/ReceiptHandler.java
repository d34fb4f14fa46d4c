/*
 * Routes codes 501 to 504 to account, receipt and order calls and returns their result.
 */
package com.zd.zdsdk.request.handler;

import android.content.Context;

import com.iss.ua.common.entity.BaseNetEntity;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.entity.ReturnMsg;
import com.iss.ua.common.util.log.Logger;
import com.zd.zdsdk.biz.net.AccountBiz;
import com.zd.zdsdk.biz.net.OrderRequest2;
import com.zd.zdsdk.biz.net.ReceiptRequest;
import com.zd.zdsdk.request.RequestHandler;
import com.zd.zdsdk.entity.Account;
import com.zd.zdsdk.entity.Order;
import com.zd.zdsdk.entity.ReceiptItem;

/**
 * 回单相关请求处理器
 * 
 * 
 */
public class ReceiptHandler extends RequestHandler {
	private AccountBiz accountApi;
	private ReceiptRequest receiptApi;
	private OrderRequest2 orderApi;

	public ReceiptHandler(Context context) {
		super(context);
		accountApi = new AccountBiz(context);
		receiptApi = new ReceiptRequest(context);
		orderApi = new OrderRequest2(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ResultEntity handle(BaseNetEntity entity, int requestType) {

		ResultEntity result = new ResultEntity();

		// A null entity gets both errCode and returnTag set to "1".
		if (entity == null) {
			Logger.error("entity is null");
			result.returnMsg = new ReturnMsg();
			result.returnMsg.errCode = "1";
			result.returnTag="1";
			return result;
		}

		// The entity must match each case's cast type: Account for 501, ReceiptItem for 502 and
		// 503, and Order for 504. Other codes return the empty result created above.
		switch (requestType) {
		case 501:
			result = accountApi.queryAccountInfo((Account) entity);
			break;
		case 502:
			result = receiptApi.create((ReceiptItem) entity);
			break;
		case 503:
			result = receiptApi.fetch((ReceiptItem) entity);
			break;
		case 504:
			result = orderApi
					.queryMyTaskList((Order) entity);
			break;
		default:
			break;
		}

		return result;
	}
}
