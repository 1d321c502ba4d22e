/*
 * One live-room item stored as nine strings with getters only. Values absent from the reply stay
 * null.
 */
package com.dravovel.zjyt.player;

/**
 * 直播间的话题/活动一项，Gson 按服务器的字段名填充
 */
public class LiveObject {

	private String id;
	private String type;
	private String title;
	private String icon;
	private String channelId;
	private String relatId;
	/**
	 * This is kept as raw text; nothing here parses it into a time.
	 */
	private String relatTime;
	private String content;
	private String contentType;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getRelatId() {
		return relatId;
	}

	public String getRelatTime() {
		return relatTime;
	}

	public String getContent() {
		return content;
	}

	public String getContentType() {
		return contentType;
	}
}
