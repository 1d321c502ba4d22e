/*
 * Plain holder for splash-page data, filled one field at a time through setters rather than by
 * Gson. Callers can read back the picture address, the page address and the page title to show the
 * splash image and open its page. The remaining fields have setters only.
 */
package com.dravovel.zjyt.common;

/**
 * 启动页(开屏)信息：GetPsBean 从 /radio/init/loadPage 的回复中逐项读出
 * (rt, des, pageId, urlInfo, PicAddress, beginTime, endTime, popState, urlName)。
 */
public class PsBean {

	private String rt;
	private String des;
	private String pageId;
	// 点击开屏图打开的网页地址
	private String urlInfo;
	// 开屏图地址
	private String picAddress;
	private String beginTime;
	private String endTime;
	private String popState;
	// 网页标题(urlName)
	private String name;

	public void setRt(String rt) {
		this.rt = rt;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getUrlInfo() {
		return urlInfo;
	}

	public void setUrlInfo(String urlInfo) {
		this.urlInfo = urlInfo;
	}

	public String getPicAddress() {
		return picAddress;
	}

	public void setPicAddress(String picAddress) {
		this.picAddress = picAddress;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setPopState(String popState) {
		this.popState = popState;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
