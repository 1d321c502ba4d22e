/*
 * Holds one album under a category: ids, name, logo URL, type and provider code as Strings with
 * getters and setters, plus a parent id that is set through its setter.
 */
package com.dravovel.zjyt.mode;

/**
 * 分类下的专辑一项
 */
public class MusicItem {

	private String id;
	private String name;
	private String parentId;
	private String logoUrl;
	private String type;
	/**
	 * sonCount is text, not a number, so callers must parse it before any arithmetic and handle
	 * null or non-numeric values.
	 */
	private String sonCount;
	private String providerCode;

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

	public void setParentId(String parentId) {
		this.parentId = parentId;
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

	public String getSonCount() {
		return sonCount;
	}

	public void setSonCount(String sonCount) {
		this.sonCount = sonCount;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}
}
