package com.zd.driver.common.utils;

import java.text.DecimalFormat;
import java.text.ParsePosition;

import com.iss.ua.common.util.log.Logger;

/**
 * 数字转换工具类
 */
public class NumberUtils {

	/**
	 * 格式：保留四位小数
	 */
	public static final String FORMAT_FOUR_DECIMAL = "##0.0000";
	/**
	 * 格式：保留两位小数
	 */
	public static final String FORMAT_TWO_DECIMAL = "##0.00";

	/**
	 * 格式：带千分位，保留两位小数,可用来进行千分位转换
	 */
	public static final String FORMAT_MONEY = "###,##0.00";
	/**
	 * 格式：千分位
	 */
	public static final String FORMAT_GROUPED = "###,###";

	/**
	 * 格式：保留两位小数，不够填充0
	 */
	public static final String FORMAT_PADDED_TWO_DECIMAL = "#######0.00";

	private NumberUtils() {
	}

	/**
	 * 转换double值
	 *
	 * @param ref 字符串值
	 * @return 转换为double，转换异常返回0
	 */
	public static Double parseDouble(String ref) {
		// Null or non-numeric input returns 0.0; the exception from Double.valueOf is caught and
		// only logged.
		Double value = 0D;
		try {
			value = Double.valueOf(ref);
		} catch (Exception e) {
			Logger.error(new String[]{"转换错误", e.toString()});
		}
		return value;
	}

	/**
	 * 格式数字
	 *
	 * @param num
	 *            数字
	 * @param formatType
	 *            数据类型 {@link #FORMAT_FOUR_DECIMAL},{@link #FORMAT_MONEY}..
	 * @return
	 */
	public static String formatDouble(Double num, String formatType) {
		num = num == null ? 0 : num;
		// DecimalFormat rounds HALF_EVEN and uses the default locale's symbols; e.g. 0.125 with
		// FORMAT_TWO_DECIMAL gives "0.12", and 1234567.5 with FORMAT_MONEY gives "1,234,567.50".
		DecimalFormat df = new DecimalFormat(formatType);
		return df.format(num);
	}

	/**
	 * 格式数字
	 *
	 * @param num
	 *            数字
	 * @param formatType
	 *            数据类型 {@link #FORMAT_FOUR_DECIMAL},{@link #FORMAT_MONEY}..
	 * @return
	 */
	public static String formatFloat(Float num, String formatType) {
		num = num == null ? 0 : num;
		DecimalFormat df = new DecimalFormat(formatType);
		return df.format(num);
	}

	/**
	 * 格式数字
	 *
	 * @param num
	 *            数字
	 * @param formatType
	 *            数据类型
	 * @return
	 */
	public static String formatInteger(Integer num, String formatType) {
		num = num == null ? 0 : num;
		DecimalFormat df = new DecimalFormat(formatType);
		return df.format(num);
	}

	/**
	 * 设置 保留几位小数
	 *
	 * @param string
	 * @param count
	 * @return
	 */
	public static String truncateDecimals(String string, int count) {
		// Null input returns an empty string; text without a dot is returned unchanged.
		if (string == null) {
			return "";
		}
		if (string.contains(".")) {
			char[] chs = string.toCharArray();
			// Scans back from the end to the dot: trailing zeros are dropped, the dot goes too if
			// nothing follows it, and the rest is cut to count digits without rounding. E.g.
			// "12.3400" with count 1 gives "12.3", and "5.000" gives "5".
			for (int i = chs.length - 1; i >= string.indexOf("."); i--) {
				if (chs[i] == '0') {
					continue;
				} else {
					if (chs[i] == '.') {
						string = string.substring(0, i);
					} else {
						string = string.substring(0, i + 1);
						if (string.substring(string.indexOf(".") + 1).length() > count) {
							string = string.substring(0, string.indexOf(".") + count + 1);
						}
					}
					break;
				}
			}
		}

		return string;
	}

	/**
	 * 四舍五入的double
	 *
	 * @param num 数字
	 * @param formatType 格式
	 * @return
	 */
	public static Double roundDouble(Double num, String formatType) {
	    num = num == null ? 0 : num;
		DecimalFormat df = new DecimalFormat(formatType);
		// Rounds by formatting and parsing back; e.g. 3.14159 with FORMAT_TWO_DECIMAL gives 3.14.
		String str = df.format(num);
		return df.parse(str, new ParsePosition(0)).doubleValue();
	}
}
