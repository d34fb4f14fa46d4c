/*
 * Routes code 201 to LineDriverRequest.fetch and 202 to OrderRequest.search; a null entity returns
 * a fresh ResultEntity with errCode "1".
 */
package com.zd.zdsdk.request.handler;

import android.content.Context;

import com.iss.ua.common.entity.BaseNetEntity;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.entity.ReturnMsg;
import com.iss.ua.common.util.log.Logger;
import com.zd.zdsdk.biz.net.LineDriverRequest;
import com.zd.zdsdk.biz.net.OrderRequest;
import com.zd.zdsdk.request.RequestHandler;
import com.zd.zdsdk.entity.LineDriver;
import com.zd.zdsdk.entity.OrderInfo;

/**
 * 查询请求处理器
 * 
 */
public class LineDriverHandler extends RequestHandler {
	private LineDriverRequest lineDriverApi;
	private OrderRequest orderInfoApi;

	public LineDriverHandler(Context context) {
		super(context);
		lineDriverApi = new LineDriverRequest(context);
		orderInfoApi = new OrderRequest(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ResultEntity handle(BaseNetEntity entity, int requestType) {

		ResultEntity result = new ResultEntity();

		if (entity == null) {
			Logger.error("entity is null");
			result.returnMsg = new ReturnMsg();
			result.returnMsg.errCode = "1";
			return result;
		}

		// 201 needs a LineDriver entity and 202 an OrderInfo entity, and the cast throws
		// ClassCastException otherwise. Any other code, such as 203, returns the empty
		// ResultEntity.
		switch (requestType) {
		case 201:
			result = lineDriverApi.fetch((LineDriver) entity);
			break;
		case 202:
			result = orderInfoApi.search((OrderInfo) entity);
			break;
		default:
			break;
		}

		return result;
	}
}
