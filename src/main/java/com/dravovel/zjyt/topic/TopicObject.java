/*
 * Read-only view of one topic: its fields have getters but no setters, so their values come only
 * from deserialization.
 */
package com.dravovel.zjyt.topic;

/**
 * 一个话题，Gson 按服务器的字段名填充
 */
public class TopicObject {

	private String id;
	private String channelId;
	private String title;
	private String content;
	private String cover;
	private String createTime;

	public String getId() {
		return id;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCover() {
		return cover;
	}

	public String getCreateTime() {
		return createTime;
	}
}
