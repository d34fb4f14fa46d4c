/*
 * FragmentActivity base that starts crash reporting on creation and offers dp, sp and px
 * conversions through DensityUtil using the base context.
 */
package com.iss.ua.common.intf.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.iss.ua.common.component.crash.CrashReporter;
import com.iss.ua.common.network.DensityUtil;

public abstract class BaseFragmentActivity extends FragmentActivity {

	protected int dpToPx(float dp) {
		return DensityUtil.dpToPx(getBaseContext(), dp);
	}

	/**
	 * 
	 * @param pxValue
	 */
	protected int pxToDp(float pxValue) {
		return DensityUtil.pxToDp(getBaseContext(), pxValue);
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
		// Runs after super.onCreate, on each creation of any page extending this base.
		CrashReporter.getInstance().init(this);
	}

}
