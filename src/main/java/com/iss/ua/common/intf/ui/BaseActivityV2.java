/*
 * Activity base built on FinalActivity that starts crash reporting and holds the page entity,
 * three callback helpers and a database for subclasses. It offers density conversion, toasts and
 * two loading indicators: a reusable dialog and an in-layout view with id "progress_container",
 * and hideProgress() hides both. onDestroy releases whichever callbacks were set and dismisses the
 * dialog. A new Intent whose "exit" extra equals "1" finishes the page.
 */
package com.iss.ua.common.intf.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.iss.ua.common.component.crash.CrashReporter;
import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.entity.ResultEntityV2;
import com.iss.ua.common.intf.ui.afinal.FinalActivity;
import com.iss.ua.common.network.DensityUtil;
import com.iss.ua.common.network.ResourceUtils;

/**
 * v2
 * 
 * @param <E>
 */
public abstract class BaseActivityV2<E extends Entity> extends FinalActivity {
	protected E entity;
	protected EntityCallback<E> presenter;
	protected ResultEntityV2Callback<E, ResultEntityV2<E>> requester;
	protected ResultEntityCallbackAdapter<E, ResultEntity<E>> loader;
	protected SQLiteDatabase database;

	/**
	 * Set only by showProgressContainer(); stays null if the layout lacks that id, and
	 * hideProgress then skips it.
	 */
	private View progressContainer;

	/** progress dialog **/
	private ProgressDialog progressDialog;

	protected int dpToPx(float dp) {
		return DensityUtil.dpToPx(getBaseContext(), dp);
	}

	protected void showProgress(String text) {
		// The text is used only when the dialog is first created; later calls re-show that same
		// dialog with its original text.
		if(progressDialog==null){
			progressDialog = ProgressDialog
					.show(this, null, text, true, false);
		}else{
			progressDialog.show();
		}
	}

	protected void showProgress(int textId) {
		showProgress(getString(textId));
	}

	protected int pxToDp(float pxValue) {
		return DensityUtil.pxToDp(getBaseContext(), pxValue);
	}

	protected void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (progressContainer != null) {
			progressContainer.setVisibility(View.GONE);
		}
	}

	protected void showToast(int textId) {
		Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
	}

	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected int spToPx(float spValue) {
		return DensityUtil.spToPx(getBaseContext(), spValue);
	}

	protected int pxToSp(float pxValue) {
		return DensityUtil.pxToSp(getBaseContext(), pxValue);
	}

	/** 显示加载的布局 **/
	protected void showProgressContainer() {
		// Looked up by resource name on each call; if it is not found the field becomes null and
		// nothing is shown.
		progressContainer = findViewById(ResourceUtils.getViewId(this, "progress_container"));
		if (progressContainer != null) {
			progressContainer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No initView or initData hooks are called here, so subclasses set up their own views in
		// onCreate.
		CrashReporter.getInstance().init(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (presenter != null) {
			presenter.release();
		}
		if (requester != null) {
			requester.release();
		}
		if (loader != null) {
			loader.release();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 收到exit为"1"的Intent时关闭页面
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String exit = intent.getStringExtra("exit");
		// Null-checked because the extra may be absent; any value other than "1" keeps the page
		// open.
		if ((exit != null) && exit.equals("1"))
			finish();
	}
}
