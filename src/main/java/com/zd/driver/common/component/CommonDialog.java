/*
 * Modal message dialog with two buttons and an optional divider, using the CustomDialog style. Its
 * views are found in onCreate, so the setters work only after the dialog has been created, for
 * example by show(). Tapping the root layout hides the soft keyboard.
 */
package com.zd.driver.common.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zd.driver.R;

public class CommonDialog extends Dialog {

	private LinearLayout rootLayout;
	protected TextView messageView;

	protected Button leftButton;
	protected Button rightButton;
	protected View dividerLine;
	/**
	 * Fetched once in the constructor and used by both keyboard helpers.
	 */
	private InputMethodManager inputMethodManager;

	public CommonDialog(Context context) {
		super(context, R.style.CustomDialog);
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public void hideDivider() {
		dividerLine.setVisibility(View.GONE);
	}

	public void setButtonTexts(int leftText, int rightText) {
		leftButton.setText(leftText);
		rightButton.setText(rightText);
	}

	public void setRightButton(int text, android.view.View.OnClickListener l) {
		rightButton.setOnClickListener(l);
		rightButton.setText(text);
	}

	/**
	 * Hides the keyboard only while the input method is active, using the window token of the
	 * given view.
	 */
	public void hideKeyboard(View view) {
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(
					view.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * Focuses the field and selects all of its text, so typing replaces it, then forces the
	 * keyboard open.
	 */
	public void showKeyboard(EditText editText) {
		editText.requestFocus();
		editText.setSelectAllOnFocus(true);
		editText.selectAll();
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	public void setMessage(String message) {
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
	}

	public void setLeftButton(int text,
			android.view.View.OnClickListener l) {
		leftButton.setOnClickListener(l);
		leftButton.setText(text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not cancelable, so the back key does not close the dialog.
		setCancelable(false);
		setContentView(R.layout.upgrade_dialog_view);
		rootLayout = (LinearLayout) findViewById(R.id.ll_common_dialog_layout);
		messageView = (TextView) findViewById(R.id.tv_common_dialog_hint);
		dividerLine = findViewById(R.id.line_dialog);
		leftButton = (Button) findViewById(R.id.btn_common_dialog_double_left);
		rightButton = (Button) findViewById(R.id.btn_common_dialog_double_right);
		// A tap on the dialog's background closes the keyboard.
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
			}
		});
	}
}
