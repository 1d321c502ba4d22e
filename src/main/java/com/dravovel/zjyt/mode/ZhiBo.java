/*
 * Holds one live radio station: a frequency label, logo and stream URLs, provider details and
 * subscription state. All are Strings with setters, and most have getters.
 */
package com.dravovel.zjyt.mode;

/**
 * 一个直播电台
 */
public class ZhiBo {

	private String id;
	private String name;
	/**
	 * fm is text, so a frequency label is shown as given, with no numeric check.
	 */
	private String fm;
	private String logoUrl;
	private String playUrl;
	private String providerCode;
	private String providerName;
	/**
	 * isSubscribe is a String flag, not a boolean, so null means the state was not supplied.
	 * subscribeId is kept separately, and nothing here keeps the two in step.
	 */
	private String isSubscribe;
	private String subscribeId;
	private String descriptions;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFm() {
		return fm;
	}

	public void setFm(String fm) {
		this.fm = fm;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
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

	public String getIsSubscribe() {
		return isSubscribe;
	}

	public void setIsSubscribe(String isSubscribe) {
		this.isSubscribe = isSubscribe;
	}

	public void setSubscribeId(String subscribeId) {
		this.subscribeId = subscribeId;
	}

	public void setDescriptions(String descriptions) {
		this.descriptions = descriptions;
	}
}
