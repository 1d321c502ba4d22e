/*
 * Holds one search hit in eight String fields, each with a getter and setter. The class stores
 * values and adds no behaviour of its own.
 */
package com.dravovel.zjyt.mode;

/**
 * 搜索结果一项
 */
public class SearchResultItem {

	private String id;
	private String name;
	private String parentId;
	private String playUrl;
	private String logoUrl;
	/**
	 * type is free text with no check here, so any value, null included, is stored as given.
	 */
	private String type;
	/**
	 * Provider code and provider name are separate fields with no link kept between them, so
	 * setting one does not update the other.
	 */
	private String providerCode;
	private String providerName;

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

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
}
