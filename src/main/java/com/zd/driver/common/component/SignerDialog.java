/*
 * Dialog for typing a line of text, with two buttons, using the CustomDialog style and the
 * signer_dialog_view layout. Views are bound in onCreate, so getInputText and the button setters
 * need the dialog to have been created first, for example by show().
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

public class SignerDialog extends Dialog {

	private LinearLayout rootLayout;
	protected TextView messageView;

	/**
	 * Bound to an EditText in onCreate and read through getInputText.
	 */
	protected TextView inputField;
	protected Button leftButton;
	protected Button rightButton;
	private InputMethodManager inputMethodManager;

	public SignerDialog(Context context) {
		super(context, R.style.CustomDialog);
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Returns the field's current text as a String, which is empty when nothing has been typed.
	 */
	public String getInputText() {
		return inputField.getText().toString();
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
	 * Hides the keyboard only while the input method is active.
	 */
	public void hideKeyboard(View view) {
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(
					view.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * Focuses the field, selects all of its text and forces the keyboard open.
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

	public void setLeftButton(int text, android.view.View.OnClickListener l) {
		leftButton.setOnClickListener(l);
		leftButton.setText(text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not cancelable, so the back key does not close the dialog.
		setCancelable(false);
		setContentView(R.layout.signer_dialog_view);
		rootLayout = (LinearLayout) findViewById(R.id.ll_common_dialog_layout);
		inputField = (EditText) findViewById(R.id.edt_linehome_signer);
		leftButton = (Button) findViewById(R.id.btn_common_dialog_double_left);
		rightButton = (Button) findViewById(R.id.btn_common_dialog_double_right);
		// A tap on the layout outside the field hides the keyboard.
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
			}
		});
	}
}
