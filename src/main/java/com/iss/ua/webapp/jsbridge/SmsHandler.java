/*
 * Opens the messaging app for an "sms:" URL, taking the number as the text between the prefix and
 * any '?', and passing a body= query value as the message text. The number goes both into the sms:
 * data and an "address" extra, and a missing activity is silently ignored.
 */
package com.iss.ua.webapp.jsbridge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iss.ua.webapp.jsbridge.base.BaseSchemeHandler;

/**
 * 
 * Function: 	跳转短信页面
 */
public class SmsHandler extends BaseSchemeHandler{

	public SmsHandler(Context context) {
		super(context);
	}

	@Override
	public void handle(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			int index = url.indexOf('?');
			String phoneNumber;
			if (index == -1) {
				phoneNumber = url.substring("sms:".length());
			} else {
				phoneNumber = url.substring("sms:".length(), index);
				Uri uri = Uri.parse(url);
				String query = uri.getQuery();
				// Only a query that begins with body= is used, and everything after those five
				// characters is taken, so "sms:123?body=hi&x=1" gives the body "hi&x=1"; getQuery
				// returns the query already decoded.
				if (query != null && query.startsWith("body=")) {
					String body = query.substring(5);
					intent.putExtra("sms_body", body);
				}
			}
			intent.setData(Uri.parse("sms:" + phoneNumber));
			intent.putExtra("address", phoneNumber);
			intent.setType("vnd.android-dir/mms-sms");
			context.startActivity(intent);
		} catch (ActivityNotFoundException activityNotFound) {
		}
	}

}
