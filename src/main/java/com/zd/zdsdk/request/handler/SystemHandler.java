/*
 * Routes system request codes to photo, address dictionary, app version and proxy book requests,
 * returning the called method's result.
 */
package com.zd.zdsdk.request.handler;

import android.content.Context;

import com.iss.ua.common.entity.BaseNetEntity;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.entity.ReturnMsg;
import com.iss.ua.common.util.log.Logger;
import com.zd.zdsdk.biz.net.AddressDictionaryBiz;
import com.zd.zdsdk.biz.net.PhotoRequest;
import com.zd.zdsdk.request.RequestHandler;
import com.zd.zdsdk.entity.AddressDictionary;
import com.zd.zdsdk.entity.PhotoInfo;
import com.zd.zdsdk.proxybook.entity.ProxyBookVo;
import com.zd.zdsdk.proxybook.request.ProxyBookRequest;
import com.zd.zdsdk.version.entity.AppVersion;
import com.zd.zdsdk.version.request.AppVersionRequest;

/**
 * 系统请求处理器
 * 
 */
public class SystemHandler extends RequestHandler {
	private PhotoRequest photoApi;
	private AddressDictionaryBiz addressApi;
	private AppVersionRequest versionApi;
	private ProxyBookRequest proxyBookApi;

	public SystemHandler(Context context) {
		super(context);
		photoApi = new PhotoRequest(context);
		addressApi = new AddressDictionaryBiz(context);
		versionApi = new AppVersionRequest(context);
		proxyBookApi = new ProxyBookRequest(context);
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

		// Only 601, 605, 606 and 607 are handled; 602 to 604 and any other code return the empty
		// ResultEntity. Each cast needs the matching entity type, e.g. AppVersion for 606 and
		// ProxyBookVo for 607, or it throws ClassCastException.
		switch (requestType) {
		case 601:
			result = photoApi.fetch((PhotoInfo) entity);
			break;
		case 605:
			result = addressApi.queryAddressDictionary((AddressDictionary) entity);
			break;
		case 606:
			result = versionApi.fetch((AppVersion) entity);
			break;
		case 607:
			result = proxyBookApi.fetch((ProxyBookVo) entity);
			break;
		default:
			break;
		}

		return result;
	}
}
