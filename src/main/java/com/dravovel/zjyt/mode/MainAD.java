/*
 * Holds one home page advertisement: identifiers, a link type and link URL, a title, and three
 * Android image variants named Min, Medi and Max, each with its own int width and height.
 */
package com.dravovel.zjyt.mode;

/**
 * 首页广告一项
 */
public class MainAD {

	private String id;
	private String columnId;
	private String imgUrl;
	/**
	 * The field and its setter keep the spelling prividerCode, and any name-based mapping must
	 * match that spelling exactly.
	 */
	private String prividerCode;
	/**
	 * linkType and linkUrl are free text stored as given; nothing here checks that they agree.
	 */
	private String linkType;
	private String linkUrl;
	private String title;
	/**
	 * Each image variant is a URL String with two int sizes. The sizes read 0 until set, so an
	 * unset size cannot be told apart from 0.
	 */
	private String androidMin;
	private int androidMinW;
	private int androidMinH;
	private String androidMedi;
	private int androidMediW;
	private int androidMediH;
	private String androidMax;
	private int androidMaxW;
	private int androidMaxH;

	public void setId(String id) {
		this.id = id;
	}

	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setPrividerCode(String prividerCode) {
		this.prividerCode = prividerCode;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setAndroidMin(String androidMin) {
		this.androidMin = androidMin;
	}

	public void setAndroidMinW(int androidMinW) {
		this.androidMinW = androidMinW;
	}

	public void setAndroidMinH(int androidMinH) {
		this.androidMinH = androidMinH;
	}

	public void setAndroidMedi(String androidMedi) {
		this.androidMedi = androidMedi;
	}

	public void setAndroidMediW(int androidMediW) {
		this.androidMediW = androidMediW;
	}

	public void setAndroidMediH(int androidMediH) {
		this.androidMediH = androidMediH;
	}

	public void setAndroidMax(String androidMax) {
		this.androidMax = androidMax;
	}

	public void setAndroidMaxW(int androidMaxW) {
		this.androidMaxW = androidMaxW;
	}

	public void setAndroidMaxH(int androidMaxH) {
		this.androidMaxH = androidMaxH;
	}
}
