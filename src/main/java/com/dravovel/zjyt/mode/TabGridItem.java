/*
 * Holds one album shown under a tag column: ids, album id and name, provider id and name, logo URL
 * and a count, all Strings.
 */
package com.dravovel.zjyt.mode;

/**
 * 标签栏目下的专辑一项
 */
public class TabGridItem {

	private String id;
	private String atypeId;
	private String albumId;
	private String albumName;
	private String providerId;
	private String providerName;
	private String logoUrl;
	/**
	 * count has a getter but no setter, so only code that writes the private field directly, such
	 * as reflection-based JSON parsing, can fill it; otherwise it stays null.
	 */
	private String count;

	public void setId(String id) {
		this.id = id;
	}

	public void setAtypeId(String atypeId) {
		this.atypeId = atypeId;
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

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getCount() {
		return count;
	}
}
