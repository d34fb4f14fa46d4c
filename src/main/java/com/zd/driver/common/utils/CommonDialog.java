/*
 * A non-cancelable dialog with a title, a content area for custom views and three alternative
 * button rows holding one, two or three buttons. The view fields are looked up in onCreate, which
 * Dialog runs when the dialog is first created or shown, so the title, button and content methods
 * need it to have run first; before that the fields are null. Each show method for a button row
 * makes its own row visible and hides the other two. A tap on the dialog root hides the soft
 * keyboard.
 */
package com.zd.driver.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zd.driver.R;

public class CommonDialog extends Dialog {
	private LinearLayout dialogRoot;
	public TextView titleView;
	protected LinearLayout contentLayout;
	public Button singleButton;
	private LinearLayout doubleButtonLayout;
	public Button doubleLeftButton;
	public Button doubleRightButton;
	private LinearLayout threeButtonLayout;
	public Button threeLeftButton;
	public Button threeCenterButton;
	public Button threeRightButton;
	private InputMethodManager inputMethodManager;

	public CommonDialog(Context context) {
		super(context, R.style.CommonDialog);
		// The input method service is fetched once here and used by hideKeyboard.
		inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public void hideTitle() {
		titleView.setVisibility(View.GONE);
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	public void setTitleTextRes(int stringId) {
		titleView.setText(stringId);
	}

	public void showDoubleButtons(int leftBtnId, int rightBtnId) {
		// Buttons take string resource ids; after this call only the two-button row is visible.
		doubleButtonLayout.setVisibility(View.VISIBLE);
		singleButton.setVisibility(View.GONE);
		threeButtonLayout.setVisibility(View.GONE);
		doubleLeftButton.setText(leftBtnId);
		doubleRightButton.setText(rightBtnId);
	}

	public void showThreeButtons(int leftBtnId, int centerBtnId, int rightBtnId) {
		threeButtonLayout.setVisibility(View.VISIBLE);
		singleButton.setVisibility(View.GONE);
		doubleButtonLayout.setVisibility(View.GONE);
		threeLeftButton.setText(leftBtnId);
		threeCenterButton.setText(centerBtnId);
		threeRightButton.setText(rightBtnId);
	}

	public void addCustomView(View view) {
		contentLayout.addView(view);
	}

	public void showSingleButton(int stringId) {
		doubleButtonLayout.setVisibility(View.GONE);
		threeButtonLayout.setVisibility(View.GONE);
		singleButton.setVisibility(View.VISIBLE);
		singleButton.setText(stringId);
	}

	public void hideKeyboard(View v) {
		// The hide request is sent only while an input method is active, using the window token of
		// the tapped view.
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back presses and outside touches do not dismiss the dialog, so it has to be closed from
		// code such as a button handler.
		this.setCancelable(false);
		setContentView(R.layout.common_dialog_view);
		dialogRoot = (LinearLayout) findViewById(R.id.ll_common_dialog_layout);
		titleView = (TextView) findViewById(R.id.tv_common_dialog_title);
		contentLayout = (LinearLayout) findViewById(R.id.ll_common_dialog_content);
		singleButton = (Button) findViewById(R.id.btn_common_dialog_single);
		doubleButtonLayout = (LinearLayout) findViewById(R.id.ll_common_dialog_double);
		doubleLeftButton = (Button) findViewById(R.id.btn_common_dialog_double_left);
		doubleRightButton = (Button) findViewById(R.id.btn_common_dialog_double_right);

        threeButtonLayout = (LinearLayout) findViewById(R.id.ll_common_dialog_three);
        threeLeftButton = (Button) findViewById(R.id.btn_common_dialog_three_left);
        threeCenterButton = (Button) findViewById(R.id.btn_common_dialog_three_center);
        threeRightButton = (Button) findViewById(R.id.btn_common_dialog_three_right);

		// Tapping empty space in the root layout hides the soft keyboard, for example after typing
		// into a field in a custom view.
		dialogRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
			}
		});
	}
}
