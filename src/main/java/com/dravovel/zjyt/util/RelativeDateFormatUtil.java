/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a Chinese relative label by comparing elapsed
 * milliseconds with fixed thresholds, falling back to the date alone from 72 hours on.
 */
package com.dravovel.zjyt.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期处理的相关函数
 */
public class RelativeDateFormatUtil {

	/**
	 * An unparsable string leaves date as now, and a future date gives negative delta; both fall
	 * under the first threshold. Examples: 90 minutes gives toHours 1, "1小时前"; 30 hours gives
	 * "昨天"; 50 hours gives toDays 2, "2天前".
	 */
	public static String format(String dateStr) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		try {
			date = sdf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long delta = new Date().getTime() - date.getTime();
		if (delta < 1L * ONE_MINUTE) {
			return "1分钟前";
		}
		if (delta < 45L * ONE_MINUTE) {
			long minutes = toMinutes(delta);
			return (minutes <= 0 ? 1 : minutes) + "分钟前";
		}
		if (delta < 24L * ONE_HOUR) {
			long hours = toHours(delta);
			return (hours <= 0 ? 1 : hours) + "小时前";
		}
		if (delta < 48L * ONE_HOUR) {
			return "昨天";
		}
		if (delta < 72L * ONE_HOUR) {
			long days = toDays(delta);
			return (days <= 0 ? 1 : days) + "天前";
		}
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		return sd.format(date);
	}

	/**
	 * Durations in milliseconds, matching Date.getTime differences.
	 */
	private static final long ONE_MINUTE = 60000L;
	private static final long ONE_HOUR = 3600000L;
	private static final long ONE_DAY = 86400000L;
	private static final long ONE_WEEK = 604800000L;

	private static final String ONE_SECOND_AGO = "秒前";
    private static final String ONE_MINUTE_AGO = "分钟前";  
    private static final String ONE_HOUR_AGO       = "小时前";
    private static final String ONE_DAY_AGO = "天前";
    private static final String ONE_MONTH_AGO = "月前";
    private static final String ONE_YEAR_AGO = "年前";

	/**
	 * Each step divides with truncation, so partial units are dropped.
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
		return toMonths(date) / 365L;
	}

}
