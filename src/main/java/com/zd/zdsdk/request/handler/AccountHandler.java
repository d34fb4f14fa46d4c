/*
 * Routes account request codes 401 to 410 to AccountBiz, except 406, which goes to AdvertHireBiz,
 * and returns that call's result.
 */
package com.zd.zdsdk.request.handler;

import android.content.Context;

import com.iss.ua.common.entity.BaseNetEntity;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.entity.ReturnMsg;
import com.iss.ua.common.util.log.Logger;
import com.zd.zdsdk.biz.net.AccountBiz;
import com.zd.zdsdk.biz.net.AdvertHireBiz;
import com.zd.zdsdk.request.RequestHandler;
import com.zd.zdsdk.entity.Account;
import com.zd.zdsdk.entity.AdvertHire;

/**
 * 账户请求处理器
 * 
 */
public class AccountHandler extends RequestHandler {
	private AccountBiz accountApi;
	private AdvertHireBiz advertApi;

	public AccountHandler(Context context) {
		super(context);
		accountApi = new AccountBiz(context);
		advertApi = new AdvertHireBiz(context);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ResultEntity handle(BaseNetEntity entity, int requestType) {

		ResultEntity result = new ResultEntity();

		// A null entity gets a result with errCode "1" but with no returnTag set.
		if (entity == null) {
			Logger.error("entity is null");
			result.returnMsg = new ReturnMsg();
			result.returnMsg.errCode = "1";
			return result;
		}

		// Each case casts the entity to the type its call expects: AdvertHire for 406 and Account
		// for the rest. A mismatched entity throws ClassCastException, and 404 or any unlisted
		// code returns the empty result created above.
		switch (requestType) {
		case 401:
			result = accountApi.registerAccount((Account) entity);
			break;
		case 402:
			result = accountApi.updateAccount((Account) entity);
			break;
		case 403:
			result = accountApi.queryAccount((Account) entity);
			break;
		case 405:
			result = accountApi.changePassword((Account) entity);
			break;
		case 406:
			result = advertApi.fetch((AdvertHire) entity);
			break;
		case 407:
			result = accountApi.queryAccountBalance((Account) entity);
			break;
		case 408:
			result = accountApi.queryAccountDetail((Account) entity);
			break;
		case 409:
			result = accountApi.queryAccountHistory((Account) entity);
			break;	
		case 410:
			result = accountApi.requestCall((Account) entity);
			break;	
		default:
			break;
		}

		return result;
	}
}
