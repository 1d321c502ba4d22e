/*
 * One message entry made of thirteen string fields with getters only. Flags and times such as
 * isPresenter and createTime are text, so callers compare or parse them themselves. Fields missing
 * from the server reply stay null.
 */
package com.dravovel.zjyt.mynews;

/**
 * 我的消息一条，Gson 按服务器的字段名填充
 */
public class MyNewsItem {

	private String type;
	private String icon;
	private String content;
	private String createTime;
	/**
	 * This is a String, not a boolean, so comparisons must use the exact server text.
	 */
	private String isPresenter;
	private String replyContent;
	private String replyId;
	private String replyUserId;
	private String replyUserName;
	private String correlateId;
	private String correlateType;
	private String songName;
	private String supplierId;

	public String getType() {
		return type;
	}

	public String getIcon() {
		return icon;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getIsPresenter() {
		return isPresenter;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public String getReplyId() {
		return replyId;
	}

	public String getReplyUserId() {
		return replyUserId;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public String getCorrelateId() {
		return correlateId;
	}

	public String getCorrelateType() {
		return correlateType;
	}

	public String getSongName() {
		return songName;
	}

	public String getSupplierId() {
		return supplierId;
	}
}
