/*
 * Holds one message record with id, title, content, status, type and two timestamps, all Strings.
 * createTime and updateTime are text, so sorting them as Strings is chronological only when every
 * value uses the same fixed-width format. status and type are compared as text too.
 */
package com.dravovel.zjyt.mycloudbox;

/**
 * 一条消息，存于本地数据库
 */
public class MessagePo {

	private String id;
	private String title;
	private String content;
	private String status;
	private String type;
	private String createTime;
	private String updateTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
