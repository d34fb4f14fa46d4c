package com.zd.driver.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.iss.ua.common.util.log.Logger;

/**
 * 时间工具类
 */
public class TimeUtils {

	/**
	 * 格式：紧凑的17位数字，接口的时间戳和查询时间都用它，可按数字比较先后
	 */
	public static final String PATTERN_COMPACT = "yyyyMMddHHmmssSSS";
	/**
	 * 格式：日期时间，用于显示
	 */
	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/**
	 * 查询默认开始日期距今的天数
	 */
	private static final int DEFAULT_QUERY_DAYS = 7;

	private TimeUtils() {
	}

	/**
	 * 当前时间的时间戳
	 *
	 * @return PATTERN_COMPACT 格式的当前时间
	 */
	public static String getTimestamp() {
		return formatCurrentTime(PATTERN_COMPACT);
	}

	/**
	 * 当前时间
	 *
	 * @return 毫秒数
	 */
	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * 按格式输出当前时间
	 *
	 * @param pattern 格式
	 */
	public static String formatCurrentTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(new Date());
	}

	/**
	 * 当前时间的秒，两位数字，用于补全只到分钟的时间
	 */
	public static String getCurrentSecond() {
		return formatCurrentTime("ss");
	}

	/**
	 * 时间格式转换
	 *
	 * @param time        时间字符串
	 * @param fromPattern time 的格式
	 * @param toPattern   目标格式
	 * @return 转换后的时间，无法解析时原样返回
	 */
	public static String convertTime(String time, String fromPattern, String toPattern) {
		try {
			Date date = new SimpleDateFormat(fromPattern, Locale.getDefault()).parse(time);
			return new SimpleDateFormat(toPattern, Locale.US).format(date);
		} catch (Exception e) {
			Logger.error(new String[]{"时间转换错误", String.valueOf(time), e.toString()});
			return time;
		}
	}

	/**
	 * 将接口返回的时间（PATTERN_COMPACT）按格式输出
	 *
	 * @param time    PATTERN_COMPACT 格式的时间
	 * @param pattern 目标格式
	 */
	public static String format(String time, String pattern) {
		return convertTime(time, PATTERN_COMPACT, pattern);
	}

	/**
	 * 查询的默认开始日期：一周前的今天
	 */
	public static Date getDefaultStartDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -DEFAULT_QUERY_DAYS);
		return calendar.getTime();
	}
}
