package com.zd.driver.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示格式化
 */
public class TimeFormatter {

	private TimeFormatter() {
	}

	/**
	 * 时长，如 "1小时5分钟"，不足一小时为 "25分钟"，不足一分钟的零头计为一分钟
	 *
	 * @param seconds 秒数
	 */
	public static String formatDuration(int seconds) {
		int minutes = (seconds + 59) / 60;
		if (minutes < 60) {
			return minutes + "分钟";
		}
		return minutes / 60 + "小时" + minutes % 60 + "分钟";
	}

	/**
	 * 按格式输出日期
	 *
	 * @param date    日期
	 * @param pattern 格式，如 "yyyy年MM月dd日"
	 */
	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/**
	 * 倒计时，如 "04:05"（分:秒），已到时（0 或负数）为 "00:00"
	 *
	 * @param seconds 剩余秒数
	 */
	public static String formatSeconds(int seconds) {
		int remain = Math.max(0, seconds);
		return String.format(Locale.getDefault(), "%02d:%02d", remain / 60, remain % 60);
	}
}
