/*
 * Bundles the values for an album detail request as Strings. pageIndex is passed as text, so a
 * caller converts page numbers itself, and any field left unset stays null.
 */
package com.dravovel.zjyt.mode;

/**
 * 专辑详情等请求的参数：专辑(pid)、供应商、页码、设备
 */
public class RequestParam {

	private String pid;
	private String providerCode;
	private String pageIndex;
	private String devId;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public void setProviderCode(String providerCode) {
		this.providerCode = providerCode;
	}

	public String getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(String pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getDevId() {
		return devId;
	}

	public void setDevId(String devId) {
		this.devId = devId;
	}
}
