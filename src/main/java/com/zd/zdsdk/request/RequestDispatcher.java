/*
 * Single entry point that stamps shared request parameters onto an entity and forwards it to one
 * of six handlers, chosen by the hundreds range of the request code. getInstance stores the
 * context in a static field and returns a lazily built singleton. dispatch fills device id, app
 * type, security code and login token, then returns the chosen handler's result. When the entity
 * is null or the code matches no range, it returns a result whose returnTag and errCode are both
 * "1".
 */
package com.zd.zdsdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.iss.ua.common.entity.BaseNetEntity;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.entity.ReturnMsg;
import com.iss.ua.common.network.DeviceUtil;
import com.iss.ua.common.util.log.Logger;
import com.zd.zdsdk.account.SessionPrefs;
import com.zd.zdsdk.request.handler.AccountHandler;
import com.zd.zdsdk.request.handler.LineDriverHandler;
import com.zd.zdsdk.request.handler.OrderHandler;
import com.zd.zdsdk.request.handler.ReceiptHandler;
import com.zd.zdsdk.request.handler.SystemHandler;
import com.zd.zdsdk.request.handler.TransportHandler;

/**
 * 请求分发器
 * 
 */
public class RequestDispatcher {
	/**
	 * Shared by every instance; each non-null context passed to getInstance replaces it, and later
	 * calls to DeviceUtil and SessionPrefs use the latest one.
	 */
	private static Context appContext;
	/**
	 * Filled on the first dispatch and reused for every later request.
	 */
	private String deviceId;
	private String secCode;

	/**
	 * Each handler takes the context held in appContext when the singleton is created, which is
	 * during the first getInstance call, after that call's context has been stored; later contexts
	 * do not reach the handlers.
	 */
	private TransportHandler transportHandler = new TransportHandler(appContext); // 运单业务
	private LineDriverHandler lineDriverHandler = new LineDriverHandler(appContext); // 查询业务
	private ReceiptHandler receiptHandler = new ReceiptHandler(appContext); // 回单业务
	private OrderHandler orderHandler = new OrderHandler(appContext); // 运单
	private SystemHandler systemHandler = new SystemHandler(appContext); // 系统
	private AccountHandler accountHandler = new AccountHandler(appContext); // 账户

	private RequestDispatcher() {super();}

	public static RequestDispatcher getInstance(Context cxt) {
		if (cxt != null)
			appContext = cxt;
		return InstanceHolder.instance;
	}

	/**
	 * The holder's static field is initialized on first access, so the single instance is created
	 * only when getInstance first reads it.
	 */
	private static class InstanceHolder {
		private static RequestDispatcher instance = new RequestDispatcher();
	}

	/**
	 * 分发请求
	 */
	@SuppressWarnings("unchecked")
	public <T extends BaseNetEntity> ResultEntity<T> dispatch(
			BaseNetEntity entity, int requestType) {
		// Default returned for a null entity or an unmatched code: returnTag and errCode are both
		// "1".
		ResultEntity result = new ResultEntity<T>();
		result.returnTag = "1";
		result.returnMsg = new ReturnMsg();
		result.returnMsg.errCode = "1";
		
		if (entity == null) {
			Logger.error("entity is null");
			return result;
		}

		// 设置公共参数
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = DeviceUtil.getDeviceId(appContext);
		}
		entity.deviceId = deviceId;
		entity.appType = "APP_03";
		// The security code is derived once from the first device id and then reused.
		if (TextUtils.isEmpty(secCode)) {
			secCode = BaseNetEntity.createSecCode(entity.deviceId);
		}
		entity.secCode = secCode;
		// The token is read from SessionPrefs on every call rather than cached like deviceId and
		// secCode.
		entity.loginToken = SessionPrefs.getToken(appContext);

		// 分发请求
		RequestHandler currentHandler;
		// Bounds are exclusive: 101 to 198 go to transport, 201 to 298 to line-driver, and so on.
		// For example, 405 goes to accountHandler, while 100, 199 or 700 fall to the error branch.
		if (requestType > 100 && requestType < 199) {
			currentHandler = transportHandler;
		} else if (requestType > 200 && requestType < 299) {
			currentHandler = lineDriverHandler;
		} else if (requestType > 300 && requestType < 399) {
			currentHandler = orderHandler;
		} else if (requestType > 400 && requestType < 499) {
			currentHandler = accountHandler;
		} else if (requestType > 500 && requestType < 599) {
			currentHandler = receiptHandler;
		} else if (requestType > 600 && requestType < 699) {
			currentHandler = systemHandler;
		} else {
			currentHandler = null;
			Logger.error("requestType is error");
		}

		if (currentHandler != null) {
			// The handler's result is returned as is; a code inside a range that the handler does
			// not list comes back as that handler's fresh ResultEntity.
			return currentHandler.handle(entity, requestType);
		} else {
			return result;
		}
	}

}
