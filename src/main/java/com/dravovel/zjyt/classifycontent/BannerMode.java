/*
 * Holds one banner entry as plain string properties with a getter and setter for each. The entry
 * has an id, an image url, column and provider codes, a title, and a link type with its target
 * url. It also has three Android image variants, each with its own width and height.
 * ClassifyAdAdapter takes the picture from androidMax and falls back to url, then chooses what a
 * tap opens from linkType. Every value is a String, including the widths and heights, so any
 * numeric use must parse them.
 */
package com.dravovel.zjyt.classifycontent;

public class BannerMode {

	private String id;
	/**
	 * Fallback image source, used by the adapter only when androidMax is null or empty.
	 */
	private String url;
	private String columnId;
	private String prividerCode;
	private String title;
	/**
	 * The adapter compares this against the strings "1", "2", "3", "4", "5", "7" and "8"; any
	 * other value, or null, makes a tap only record the action and open nothing.
	 */
	private String linkType;
	/**
	 * For link types 3, 4 and 5 the adapter appends this to the base address after a '/', so there
	 * it acts as a relative path; the other types use it as given.
	 */
	private String linkUrl;
	
	/**
	 * Each variant is followed by its width and height strings; the adapter reads none of these
	 * size fields.
	 */
	private String androidMin;
	private String androidMinW;
	private String androidMinH;
	private String androidMedi;
	private String androidMediW;
	private String androidMediH;
	/**
	 * Preferred image source for the banner picture; when it is empty the adapter uses url
	 * instead.
	 */
	private String androidMax;
	private String androidMaxW;
	private String androidMaxH;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getColumnId() {
		return columnId;
	}
	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}
	public String getPrividerCode() {
		return prividerCode;
	}
	public void setPrividerCode(String prividerCode) {
		this.prividerCode = prividerCode;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLinkType() {
		return linkType;
	}
	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public String getAndroidMin() {
		return androidMin;
	}
	public void setAndroidMin(String androidMin) {
		this.androidMin = androidMin;
	}
	public String getAndroidMinW() {
		return androidMinW;
	}
	public void setAndroidMinW(String androidMinW) {
		this.androidMinW = androidMinW;
	}
	public String getAndroidMinH() {
		return androidMinH;
	}
	public void setAndroidMinH(String androidMinH) {
		this.androidMinH = androidMinH;
	}
	public String getAndroidMedi() {
		return androidMedi;
	}
	public void setAndroidMedi(String androidMedi) {
		this.androidMedi = androidMedi;
	}
	public String getAndroidMediW() {
		return androidMediW;
	}
	public void setAndroidMediW(String androidMediW) {
		this.androidMediW = androidMediW;
	}
	public String getAndroidMediH() {
		return androidMediH;
	}
	public void setAndroidMediH(String androidMediH) {
		this.androidMediH = androidMediH;
	}
	public String getAndroidMax() {
		return androidMax;
	}
	public void setAndroidMax(String androidMax) {
		this.androidMax = androidMax;
	}
	public String getAndroidMaxW() {
		return androidMaxW;
	}
	public void setAndroidMaxW(String androidMaxW) {
		this.androidMaxW = androidMaxW;
	}
	public String getAndroidMaxH() {
		return androidMaxH;
	}
	public void setAndroidMaxH(String androidMaxH) {
		this.androidMaxH = androidMaxH;
	}
	/**
	 * Concatenates every field in declaration order, and null fields print as "null".
	 */
	@Override
	public String toString() {
		return "BannerMode [id=" + id + ", url=" + url + ", columnId="
				+ columnId + ", prividerCode=" + prividerCode + ", title="
				+ title + ", linkType=" + linkType + ", linkUrl=" + linkUrl
				+ ", androidMin=" + androidMin + ", androidMinW=" + androidMinW
				+ ", androidMinH=" + androidMinH + ", androidMedi="
				+ androidMedi + ", androidMediW=" + androidMediW
				+ ", androidMediH=" + androidMediH + ", androidMax="
				+ androidMax + ", androidMaxW=" + androidMaxW
				+ ", androidMaxH=" + androidMaxH + "]";
	}
	
}
