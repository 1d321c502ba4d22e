/*
 * Holds one event entry. All seven values, including applyDate, status and rank, are unparsed
 * strings, and with no setters they are filled only by reflection.
 */
package com.dravovel.zjyt.myevent;

/**
 * 我参加的活动一项，Gson 按服务器的字段名填充
 */
public class EventItem {

	private String id;
	private String title;
	private String cover;
	private String linkUrl;
	private String applyDate;
	private String status;
	private String rank;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCover() {
		return cover;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public String getStatus() {
		return status;
	}

	public String getRank() {
		return rank;
	}
}
