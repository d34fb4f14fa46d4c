/*
 * Activity base that sets up crash reporting and then calls initView() and initData(), in that
 * order, from onCreate, so subclasses build views before loading data. It holds the page entity,
 * callbacks and database for subclasses. It offers density conversions through DensityUtil and one
 * reusable, non-cancelable loading dialog, and releases both callbacks on destroy.
 */
package com.iss.ua.common.intf.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Toast;

import com.iss.ua.common.component.crash.CrashReporter;
import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResultEntityV2;
import com.iss.ua.common.network.DensityUtil;
import com.iss.ua.common.network.ResourceUtils;

public abstract class BaseActivity<E extends Entity> extends Activity {
	protected E entity;
	protected EntityCallback<E> presenter;
	protected ResultEntityV2Callback<E, ResultEntityV2<E>> requester;
	protected SQLiteDatabase database;
	private ProgressDialog progressDialog;

	protected int dpToPx(float dp) {
		return DensityUtil.dpToPx(getBaseContext(), dp);
	}

	public abstract void initView();

	protected void showToast(int textId) {
		Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected int pxToDp(float pxValue) {
		return DensityUtil.pxToDp(getBaseContext(), pxValue);
	}

	public abstract void initData();

	protected int spToPx(float spValue) {
		return DensityUtil.spToPx(getBaseContext(), spValue);
	}

	protected void showProgress() {
		if(progressDialog==null){
			// Created once with the "ua_common_loading" string resolved by resource name;
			// indeterminate and not cancelable, and later calls only re-show it.
			progressDialog = ProgressDialog.show(this, null,getString(ResourceUtils.getStringId(this, "ua_common_loading")), true, false);
		}else{
			progressDialog.show();
		}
	}

	protected int pxToSp(float pxValue) {
		return DensityUtil.pxToSp(getBaseContext(), pxValue);
	}

	protected void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashReporter.getInstance().init(this);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Dismissed first, so no dialog stays open while the activity is torn down.
		hideProgress();
		super.onDestroy();
		// Each callback is released only if a subclass assigned it.
		if (presenter != null) {
			presenter.release();
		}
		if (requester != null) {
			requester.release();
		}
	}
}
