package com.dravovel.zjyt.main1;

/**
 * 首页栏目设置一项，Gson 按服务器的字段名填充
 */
public class SettingItem {

	private int id;
	private String name;
}
