/*
 * Holds one column of hot single songs: string metadata for the column (name, id, logo, provider,
 * subscription flag) and an ordered list of SingleSong entries, filled through the setters and by
 * appending songs one at a time with add.
 */
package com.dravovel.zjyt.mode;

import java.util.ArrayList;

public class TTHotSingleSong {
	private String columnName; 
	private String isSubscribe; 
	private String providerCode; 
	private String columnId; 
	private String logoUrl; 
	private String providerName;
	
	/**
	 * Starts as an empty list, so add works without first calling setSongs.
	 */
	private ArrayList<SingleSong> songs = new ArrayList<SingleSong>();

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getIsSubscribe() {
		return isSubscribe;
	}

	public void setIsSubscribe(String isSubscribe) {
		this.isSubscribe = isSubscribe;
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

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public ArrayList<SingleSong> getSongs() {
		return songs;
	}

	/**
	 * Replaces the list itself; after a null argument, later add calls throw NullPointerException.
	 */
	public void setSongs(ArrayList<SingleSong> songs) {
		this.songs = songs;
	}

	public void add(SingleSong ss) {
		this.songs.add(ss);
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}
	
	
}
