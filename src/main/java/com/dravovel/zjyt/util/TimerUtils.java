/*
 * Static helpers: a click throttle that lets at most one call through per second, shared by every
 * caller through lastClickTime, and a formatter that turns a count of seconds into a zero-padded
 * clock string.
 */
package com.dravovel.zjyt.util;

/**
 * 时间相关：防止重复点击，秒数转为显示的时间
 */
public class TimerUtils {

	// 两次有效点击的最短间隔(毫秒)
	private static final long MIN_CLICK_INTERVAL = 1000;
	private static long lastClickTime = 0;

	/**
	 * 距上一次被放行的点击是否已超过最短间隔：是则放行(返回 true)并记下这次的时间，
	 * 否则返回 false，这次点击应被忽略。
	 */
	public static synchronized boolean isClickAllowed() {
		long now = System.currentTimeMillis();
		if (now - lastClickTime < MIN_CLICK_INTERVAL) {
			return false;
		}
		lastClickTime = now;
		return true;
	}

	/**
	 * 秒数转为 "分:秒"，如 125.6 -> "02:05"；满一小时为 "时:分:秒"
	 */
	public static String douToTime(double seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		long total = (long) seconds;
		// The fraction is dropped first: 3725.9 gives total 3725, hour 1, minute 2, second 5, so
		// "01:02:05".
		long hour = total / 3600;
		long minute = (total % 3600) / 60;
		long second = total % 60;
		if (hour > 0) {
			return String.format("%02d:%02d:%02d", hour, minute, second);
		}
		return String.format("%02d:%02d", minute, second);
	}
}
