/*
 * Starts a direct phone call for a URL handed over by the web page, passing the URL unchanged as
 * the intent data; if no activity can take the intent the exception is swallowed and nothing
 * happens.
 */
package com.iss.ua.webapp.jsbridge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iss.ua.webapp.jsbridge.base.BaseSchemeHandler;

/**
 * 
 * Function: 	跳转电话拨号页面
 */
public class CallHandler extends BaseSchemeHandler {

	public CallHandler(Context context) {
		super(context);
	}

	@Override
	public void handle(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
		} catch (ActivityNotFoundException activityNotFound) {
		}
	}

}
