/*
 * FragmentActivity base on FinalFragmentActivity that starts crash reporting and holds the page
 * entity, three callback helpers and a database for subclasses. It offers density conversions,
 * toasts and one reusable loading dialog. onDestroy dismisses the dialog before teardown and
 * releases whichever callbacks were assigned. A new Intent whose "exit" extra equals "1" finishes
 * the page.
 */
package com.iss.ua.common.intf.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Toast;

import com.iss.ua.common.component.crash.CrashReporter;
import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.entity.ResultEntityV2;
import com.iss.ua.common.intf.ui.afinal.FinalFragmentActivity;
import com.iss.ua.common.network.DensityUtil;
import com.iss.ua.common.network.ResourceUtils;

/**
 * v2
 * 
 * @param <E>
 */
public abstract class BaseFragmentActivityV2<E extends Entity> extends
		FinalFragmentActivity {
	protected E entity;
	protected EntityCallback<E> presenter;
	protected ResultEntityV2Callback<E, ResultEntityV2<E>> requester;
	protected ResultEntityCallbackAdapter<E, ResultEntity<E>> loader;
	protected SQLiteDatabase database;
	
	/** progress dialog **/
	private ProgressDialog progressDialog; 

	/**
	 * 转换dp值
	 * 
	 * @param dp
	 */
	protected int dpToPx(float dp) {
		return DensityUtil.dpToPx(getBaseContext(), dp);
	}

	protected void showProgress() {
		if(progressDialog == null){
			// Created once with the "ua_common_loading" text resolved by resource name;
			// indeterminate and not cancelable, so the back key does not dismiss it, and later
			// calls only re-show it.
			progressDialog = ProgressDialog
					.show(this, null, getString(ResourceUtils.getStringId(this, "ua_common_loading")), true, false);
		}else{
			progressDialog.show();
		}
	}

	protected void showToast(int textId) {
		Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 
	 * @param pxValue
	 */
	protected int pxToDp(float pxValue) {
		return DensityUtil.pxToDp(getBaseContext(), pxValue);
	}

	protected void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 
	 * @param spValue
	 */
	protected int spToPx(float spValue) {
		return DensityUtil.spToPx(getBaseContext(), spValue);
	}

	/**
	 * 
	 * @param pxValue
	 */
	protected int pxToSp(float pxValue) {
		return DensityUtil.pxToSp(getBaseContext(), pxValue);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashReporter.getInstance().init(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissed first, before the activity is torn down.
		hideProgress();
		super.onDestroy();
		// Each helper is released only if a subclass assigned it; unassigned ones stay null and
		// are skipped.
		if (presenter != null) {
			presenter.release();
		}
		if (requester != null) {
			requester.release();
		}
		if (loader != null) {
			loader.release();
		}
	}

	/**
	 * 收到exit为"1"的Intent时关闭页面
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String exit = intent.getStringExtra("exit");
		// Null-checked because the extra may be absent; an intent with "exit" set to "1" delivered
		// to this existing instance finishes it, and any other value leaves the page open.
		if ((exit != null) && exit.equals("1"))
			finish();
	}
}
