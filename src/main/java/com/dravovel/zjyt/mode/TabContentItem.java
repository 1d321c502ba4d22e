/*
 * Plain bean for one tab entry: six string fields (type id and name, column id, logo URL, count,
 * logoH), each with a getter and setter and no validation or defaults, so unset fields read as
 * null.
 */
package com.dravovel.zjyt.mode;

/**
 * 首页——Tab列表数据的子项
 */
public class TabContentItem {

	private String atypeId; 
	private String atypeName;
	private String columnId;
	private String logoUrl; 
	/**
	 * Kept as a String, not a number, so callers must parse it themselves.
	 */
	private String count; 
	private String logoH; 
	
	public String getAtypeId() {
		return atypeId;
	}
	public void setAtypeId(String atypeId) {
		this.atypeId = atypeId;
	}
	public String getAtypeName() {
		return atypeName;
	}
	public void setAtypeName(String atypeName) {
		this.atypeName = atypeName;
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
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getLogoH() {
		return logoH;
	}
	public void setLogoH(String logoH) {
		this.logoH = logoH;
	}
	
	
}
