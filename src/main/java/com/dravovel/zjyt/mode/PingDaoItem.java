/*
 * Holds one subscribed channel for a device. The ids, provider, column, song index, play URL, play
 * time and last flag are all Strings. select is a boolean that defaults to false rather than null.
 */
package com.dravovel.zjyt.mode;

/**
 * 设备订阅的频道一项
 */
public class PingDaoItem {

	private String pdId;
	private String deviceId;
	private String providerCode;
	private String columnId;
	private String columnName;
	/**
	 * songIndex and playTime are Strings, so any position or time arithmetic needs parsing first;
	 * null means no value was set.
	 */
	private String songIndex;
	private String playUrl;
	private String playTime;
	/**
	 * isLast is a String flag set through its setter and has to be compared as text.
	 */
	private String isLast;
	/**
	 * select has no link to the String fields, so changing it alters nothing else on the item.
	 */
	private boolean select;

	public String getPdId() {
		return pdId;
	}

	public void setPdId(String pdId) {
		this.pdId = pdId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}

	public String getColumnId() {
		return columnId;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getSongIndex() {
		return songIndex;
	}

	public void setSongIndex(String songIndex) {
		this.songIndex = songIndex;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public void setIsLast(String isLast) {
		this.isLast = isLast;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
