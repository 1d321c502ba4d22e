/*
 * Holds one song. Its ids, names, URLs, provider and album details are Strings, and three booleans
 * (favorite, select, delete) start false. Every field has a getter and setter with no validation,
 * so the object is a mutable record changed by whoever holds it.
 */
package com.dravovel.zjyt.mode;

/**
 * 单曲；字段名与服务器的歌曲 JSON 相同（songId, index, songName, playUrl, picUrl）
 */
public class SingleSong {

	private String songId;
	/**
	 * index is a String, so sorting songs by it as text puts "10" before "2"; convert it to a
	 * number before ordering.
	 */
	private String index;
	private String songName;
	private String playUrl;
	private String picUrl;
	private String providerCode;
	private String providerName;
	private String columnName;
	private String albumId;
	private String albumName;
	private String artist;
	/**
	 * favoriteId is separate from the favorite flag, and nothing here keeps the two consistent, so
	 * a caller that changes one should update the other.
	 */
	private String favoriteId;
	/**
	 * favorite, select and delete are not among the server song fields listed above; they read
	 * false until a setter changes them.
	 */
	private boolean favorite;
	private boolean select;
	private boolean delete;

	public String getSongId() {
		return songId;
	}

	public void setSongId(String songId) {
		this.songId = songId;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(String favoriteId) {
		this.favoriteId = favoriteId;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}
}
