/*
 * Turns a "yyyy-MM-dd HH:m:s" timestamp string into a Chinese relative-time label measured against
 * the current clock. toDate parses the string and returns null on a parse failure. friendlyTime
 * then picks a bucket by the millisecond gap and converts the gap with the chained toSeconds to
 * toYears helpers, each of which truncates.
 */
package com.wellalia.zuipao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description 时间的工具类.
 */
public class DateUtil {


    private static final long ONE_SECOND = 1000;

    private static final long ONE_MINUTE = ONE_SECOND * 60;

    private static final long ONE_HOUR = ONE_MINUTE * 60;

    private static final long ONE_DAY = ONE_HOUR * 24;

    private static final long ONE_WEEK = ONE_DAY * 7;
    
    
    private static final String ONE_DAY_AGO = "天前";
    
    private static final String ONE_HOUR_AGO = "小时前";

    private static final String ONE_MINUTE_AGO = "分钟前";
    
    private static final String ONE_MONTH_AGO = "月前";
    
    private static final String ONE_SECOND_AGO = "秒前";
    
    private static final String ONE_YEAR_AGO = "年前";
	
	/**
	 * SimpleDateFormat keeps mutable parse state, so each thread gets its own instance; the single
	 * m and s letters still accept two-digit minutes and seconds.
	 */
	private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:m:s");
		}
	};

	/**
	 * 将时间转换为距今的相对描述
	 */
	public static String friendlyTime(String sdate) {
		Date time = toDate(sdate);
		if (time == null) {
			return "Unknown";
		}
		String ftime = "";
		// A time in the future gives a negative gap, which falls into the first bucket, and the
		// delta <= 0 guard shows it as 1 second.
		long cha = new Date().getTime() - time.getTime();
		if (cha < ONE_MINUTE){
		 long delta = toSeconds(cha);
		 ftime = String.valueOf(delta <=0? 1:delta)+ ONE_SECOND_AGO;
		}else if(cha < ONE_MINUTE*45){
		 long delta = toMinutes(cha);
		 ftime = String.valueOf(delta <=0? 1:delta)+ ONE_MINUTE_AGO;
		}else if(cha < ONE_DAY){
		 // Gaps from 45 minutes up to a day are shown in hours, so 50 minutes gives toHours = 0,
		 // which the guard shows as 1 hour.
		 long delta = toHours(cha);
		 ftime = String.valueOf(delta <=0? 1:delta)+ ONE_HOUR_AGO;
		}
		else if (cha < ONE_DAY * 2) {
			ftime = "昨天";
		} else if(cha < ONE_DAY * 30){
		 long delta = toDays(cha);
		 ftime = String.valueOf(delta <=0? 1:delta)+ ONE_DAY_AGO;
		}
		else if(cha < ONE_DAY * 336){
		 // Months count 30-day blocks up to 336 days, so 300 days shows 10. At 340 days the year
		 // branch computes toYears = 0, which is shown as 1 year.
		 long delta = toMonths(cha);
		 ftime = String.valueOf(delta <=0? 1:delta)+ ONE_MONTH_AGO;
		}else{
		 long delta = toYears(cha);
		 ftime = String.valueOf(delta <=0? 1:delta)+ ONE_YEAR_AGO;
		}

		return ftime;
	}

	/**
	 * Each helper divides the previous helper's result, so remainders are dropped at every level.
	 */
	private static long toSeconds(long date) {
		return date / 1000L;
	}

	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	private static long toYears(long date) {
		return toDays(date) / 365L;
	}

	public static Date toDate(String sdate) {
		Date time = null;
		try {
			time = dateFormater.get().parse(sdate);
		} catch (ParseException e) {
		}
		return time;
	}

}
