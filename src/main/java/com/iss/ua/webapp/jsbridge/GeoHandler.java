/*
 * Opens the given url with ACTION_VIEW so an installed map app can show it.
 */
package com.iss.ua.webapp.jsbridge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iss.ua.webapp.jsbridge.base.BaseSchemeHandler;

/**
 * 
 * Function: 	跳转地图页面
 */
public class GeoHandler extends BaseSchemeHandler {

	public GeoHandler(Context context) {
		super(context);
	}

	@Override
	public void handle(String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			// When no app handles the url, the exception is swallowed and nothing happens.
			context.startActivity(intent);
		} catch (ActivityNotFoundException activityNotFound) {
		}
	}

}
