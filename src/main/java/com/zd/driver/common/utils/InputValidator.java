/*
 * Static input checks on precompiled patterns. Because matches() must cover the whole string, no
 * pattern needs anchors. The six numbered rules end in *, so an empty string passes every one of
 * them.
 */
package com.zd.driver.common.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class InputValidator {

	/**
	 * 密码：6到16位字母、数字或英文符号，不含空格
	 */
	private static final Pattern PASSWORD = Pattern.compile("[\\x21-\\x7E]{6,16}");
	/**
	 * 手机号码：1开头的11位数字，第二位3到9
	 */
	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

	/**
	 * InputFilterWatcher 的输入规则，规则N对应下标N-1：
	 * 1 数字，2 字母，3 字母和数字，4 汉字，5 汉字、字母和数字，6 汉字和字母（姓名）
	 */
	private static final Pattern[] RULES = {
			Pattern.compile("[0-9]*"),
			Pattern.compile("[a-zA-Z]*"),
			Pattern.compile("[a-zA-Z0-9]*"),
			Pattern.compile("[\\u4e00-\\u9fa5]*"),
			Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z0-9]*"),
			Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z]*")
	};

	private InputValidator() {
	}

	public static boolean isValidPassword(String password) {
		// The password is not trimmed, so a leading or trailing space fails: space lies outside
		// the allowed range.
		return password != null && PASSWORD.matcher(password).matches();
	}

	public static boolean isMobileNumber(String phone) {
		// Surrounding whitespace is trimmed first. A number starting with 12, or one with fewer
		// than 11 digits, fails.
		return phone != null && MOBILE.matcher(phone.trim()).matches();
	}

	/**
	 * 是否含有表情符号（辅助平面字符，以及杂项符号和装饰符号）
	 */
	public static boolean containsEmoji(String text) {
		// The index moves by Character.charCount, so a surrogate pair is read as one code point.
		// U+1F600 is supplementary and returns true at once; an empty string returns false.
		for (int i = 0; i < text.length(); ) {
			int codePoint = text.codePointAt(i);
			if (Character.isSupplementaryCodePoint(codePoint)
					|| (codePoint >= 0x2600 && codePoint <= 0x27BF)) {
				return true;
			}
			i += Character.charCount(codePoint);
		}
		return false;
	}

	public static boolean matchesRule1(String text) {
		return RULES[0].matcher(text).matches();
	}

	public static boolean matchesRule2(String text) {
		return RULES[1].matcher(text).matches();
	}

	public static boolean matchesRule3(String text) {
		return RULES[2].matcher(text).matches();
	}

	public static boolean matchesRule4(String text) {
		return RULES[3].matcher(text).matches();
	}

	public static boolean matchesRule5(String text) {
		return RULES[4].matcher(text).matches();
	}

	public static boolean matchesRule6(String text) {
		return RULES[5].matcher(text).matches();
	}
}
