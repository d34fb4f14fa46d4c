/*
 * Hands the given url to a mail app with ACTION_SENDTO to compose a message.
 */
package com.iss.ua.webapp.jsbridge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iss.ua.webapp.jsbridge.base.BaseSchemeHandler;

/**
 * 
 * Function: 	跳转写邮件页面
 */
public class MailtoHandler extends BaseSchemeHandler {

	public MailtoHandler(Context context) {
		super(context);
	}

	@Override
	public void handle(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse(url));
			// When no app accepts the url, the exception is swallowed and nothing opens.
			context.startActivity(intent);
		} catch (ActivityNotFoundException activityNotFound) {
		}
	}

}
