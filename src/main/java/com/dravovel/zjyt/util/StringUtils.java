package com.dravovel.zjyt.util;

/**
 * 字符串判断
 */
public class StringUtils {

	/**
	 * null 或 "" 为空；不去掉空白(调用者需要时自己 trim)
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * str 中是否含有 key
	 */
	public static boolean isHave(String str, String key) {
		// A null str gives false, but a null key with a non-null str throws from contains.
		return str != null && str.contains(key);
	}
}
