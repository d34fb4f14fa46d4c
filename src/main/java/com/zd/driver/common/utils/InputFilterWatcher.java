/*
 * Rejects edits to an EditText that break a chosen InputValidator rule. beforeTextChanged saves
 * the text as it was before each edit. onTextChanged then checks the new text against the rule
 * picked by the type constant and, on failure, puts the saved text back.
 */
package com.zd.driver.common.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.iss.ua.common.util.log.Logger;

/**
 * 输入校验监听，内容不符合规则时恢复为修改前的内容
 */
public class InputFilterWatcher implements TextWatcher {

	public static final int TYPE_RULE_1 = 1;
	public static final int TYPE_RULE_2 = 2;
	public static final int TYPE_RULE_3 = 3;
	public static final int TYPE_RULE_4 = 4;
	public static final int TYPE_RULE_5 = 5;
	public static final int TYPE_RULE_6 = 6;

	/**
	 * Type constants 1 to 6 pick InputValidator.matchesRule1 to matchesRule6; any other value
	 * checks nothing and keeps every edit.
	 */
	private int inputType = TYPE_RULE_1;
	private EditText editText;
	private String lastText;

	public InputFilterWatcher(int filterRuleType, EditText editText) {
		this.inputType = filterRuleType;
		this.editText = editText;

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		lastText = s.toString();
		Logger.debug(new String[]{"=======>beforeTextChanged:" + lastText});

	}

	@Override
	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		String now = s.toString();
		boolean isFaile = false;// 是否校验失败
		Logger.debug(new String[]{"=======>onTextChanged:" + now});
		// Empty text is never checked, so clearing the field is always allowed.
		if (!TextUtils.isEmpty(now)) {
			switch (inputType) {
			case TYPE_RULE_1:
			{
				isFaile = !InputValidator.matchesRule1(now);
				break;
			}
			case TYPE_RULE_2:
			{
				isFaile = !InputValidator.matchesRule2(now);
				break;
			}
			case TYPE_RULE_3:
			{
				isFaile = !InputValidator.matchesRule3(now);
				break;
			}
			case TYPE_RULE_4:
			{
				isFaile = !InputValidator.matchesRule4(now);
				break;
			}
			case TYPE_RULE_5:
			{
				isFaile = !InputValidator.matchesRule5(now);
				break;
			}
			case TYPE_RULE_6:
			{
				isFaile = !InputValidator.matchesRule6(now);
				break;
			}
			default:
				break;
			}

			if (isFaile) {
				// 恢复为修改前的内容
				int extra = now.length() - lastText.length();
				// setText makes this watcher run again with the restored text; if that text passes
				// the rule, nothing more changes.
				editText.setText(lastText);
				editText.setSelection(lastText.length() - extra);
			}
		}
	}

}
