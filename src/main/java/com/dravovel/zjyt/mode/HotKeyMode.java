/*
 * Holds one search hot word and its count, both Strings exposed only through getters.
 */
package com.dravovel.zjyt.mode;

/**
 * 搜索热词，Gson 按服务器的字段名填充
 */
public class HotKeyMode {

	private String key;
	private String count;

	public String getKey() {
		return key;
	}

	public String getCount() {
		return count;
	}
}
