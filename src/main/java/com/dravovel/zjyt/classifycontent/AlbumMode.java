/*
 * One featured item as Gson fills it under the server's field names. All values stay strings,
 * counts included, and type is the only field with a setter.
 */
package com.dravovel.zjyt.classifycontent;

/**
 * 精选中的一项（专辑、直播、新闻、活动），Gson 按服务器的字段名填充
 */
public class AlbumMode {

	private String id;
	private String albumId;
	private String albumName;
	/**
	 * ChoicenessListViewAdapter reads this, and "11" turns the row into the custom-channel entry.
	 * The news layout depends on the section type instead.
	 */
	private String type;
	/**
	 * An empty logo makes the adapters show default_play without loading.
	 */
	private String logo;
	private String playUrl;
	private String providerId;
	private String providerName;
	private String linkUrl;
	/**
	 * For news sections the grid shows the part before the first space, and the list shows it
	 * whole.
	 */
	private String createTime;
	private String commentCount;
	private String pvCount;
	private String luboType;
	private String luboAlbumId;

	public String getId() {
		return id;
	}

	public String getAlbumId() {
		return albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLogo() {
		return logo;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public String getProviderId() {
		return providerId;
	}

	public String getProviderName() {
		return providerName;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public String getpvCount() {
		return pvCount;
	}

	public String getluboType() {
		return luboType;
	}

	public String getluboAlbumId() {
		return luboAlbumId;
	}
}
