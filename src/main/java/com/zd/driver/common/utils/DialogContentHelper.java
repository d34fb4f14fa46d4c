package com.zd.driver.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.iss.ua.common.component.selectdatetimeview.wheeltime.ScreenUtils;

public class DialogContentHelper {
	/**
	 * 显示自定义对话框，添加自定义view
	 * 
	 * @param alertDialog
	 *            (如果存在，直接显示此dialog，如果不存在，初始化dialog)
	 * @param act
	 *            (activity)
	 * @param resId
	 *            (布局资源id)
	 * @return 添加到对话框中的view
	 */
	public static View showDialogWithView(AlertDialog alertDialog, Activity act, int resId) {

		// A new dialog is built only when none is passed in; only the inflated view is returned to
		// the caller.
		if (alertDialog == null) {
			alertDialog = new AlertDialog.Builder(act).create();
		}

		// The dialog is shown before its content is replaced by the custom view.
		alertDialog.show();

		View viewCustom = LayoutInflater.from(act).inflate(resId, null);

		// The content size follows the screen; e.g. a 1080px-wide screen gives a width of 810px.
		int width = new ScreenUtils(act).getScreenWidth() * 3 / 4;
		int height = new ScreenUtils(act).getScreenHeight() * 3 / 10;

		alertDialog.setContentView(viewCustom, new FrameLayout.LayoutParams(width, height));
		return viewCustom;
	}
}
