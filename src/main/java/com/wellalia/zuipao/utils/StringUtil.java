/*
 * Static string helpers for blank checks, Chinese-character and mobile-number tests, and turning a
 * seconds timestamp into a formatted date. Every check returns false, or an empty result, for null
 * input.
 */
package com.wellalia.zuipao.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {

	/** 中文字符 */
	private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

	/** 手机号码：1开头的11位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 判断字符串是否为空（null或只含空白）
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 判断字符串中是否含有中文
	 */
	public static boolean isContainChinese(String str) {
		// find() succeeds when any single character in the range appears, e.g. "abc中" is true.
		return str != null && CHINESE.matcher(str).find();
	}

	/**
	 * 验证手机号码格式
	 */
	public static boolean isMobileNO(String mobile) {
		// Surrounding whitespace is trimmed first, so " 13912345678 " matches. The first digit
		// must be 1 and the second 3 to 9, with 11 digits in all.
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	/**
	 * 时间戳（秒）转换为指定格式的日期字符串
	 * @param seconds 精确到秒的时间戳
	 * @param format 如 yyyy-MM-dd HH:mm:ss
	 */
	public static String timeStamp2Date(String seconds, String format) {
		if (isEmpty(seconds)) {
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Seconds are converted to milliseconds, e.g. "1500000000" becomes 1500000000000 ms. The
		// result uses the default time zone, and non-numeric text throws NumberFormatException.
		return sdf.format(new Date(Long.valueOf(seconds.trim()) * 1000L));
	}

}
