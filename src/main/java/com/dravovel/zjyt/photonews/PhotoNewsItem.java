package com.dravovel.zjyt.photonews;

/**
 * 图文新闻一条，Gson 按服务器的字段名填充
 */
public class PhotoNewsItem {

	private String id;
	private String albumName;
	private String logo;
	private String linkUrl;
	private String type;
	private String createTime;
	private String commentCount;
}
