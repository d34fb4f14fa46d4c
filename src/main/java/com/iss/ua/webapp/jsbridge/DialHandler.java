/*
 * Opens the dialer with a number filled in rather than calling it, after rewriting the "phone:"
 * scheme to "tel:"; a missing dialer activity is silently ignored.
 */
package com.iss.ua.webapp.jsbridge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iss.ua.webapp.jsbridge.base.BaseSchemeHandler;

/**
 * 
 * Function: 		拨号号码跳转页面
 */
public class DialHandler extends BaseSchemeHandler {

	public DialHandler(Context context) {
		super(context);
	}

	@Override
	public void handle(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			// Only the first match is replaced, so "phone:123" becomes "tel:123", and a URL
			// without "phone:" passes through unchanged.
			intent.setData(Uri.parse(url.replaceFirst("phone:", "tel:")));
			context.startActivity(intent);
		} catch (ActivityNotFoundException activityNotFound) {
		}
	}

}
