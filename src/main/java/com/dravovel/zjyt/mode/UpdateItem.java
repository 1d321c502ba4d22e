/*
 * Holds one version record as Strings: version number, description, size, download URL and
 * platform. versionNo is text, so comparing versions as Strings ranks "1.10" below "1.9"; split
 * and parse it first.
 */
package com.dravovel.zjyt.mode;

/**
 * 软件或固件的版本信息
 */
public class UpdateItem {

	private String id;
	private String versionNo;
	private String updateDesc;
	private String size;
	private String downUrl;
	private String platform;

	public void setId(String id) {
		this.id = id;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public void setUpdateDesc(String updateDesc) {
		this.updateDesc = updateDesc;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}
}
