/*
 * Holds one personal-radio entry as read from server JSON, with every server field exposed only
 * through getters. isSelect alone has a setter and starts false, so selection can be toggled per
 * item without touching the server data.
 */
package com.dravovel.zjyt.timingplay;

/**
 * 个性电台（定时播放）的一项，Gson 按服务器的字段名填充
 */
public class TimingPlayItem {

	private String id;
	private String itemName;
	private String itemLogo;
	private String type;
	private String columnId;
	private String specialId;
	private String supplierId;
	private String time;
	private boolean isSelect;

	public String getId() {
		return id;
	}

	public String getItemName() {
		return itemName;
	}

	public String getItemLogo() {
		return itemLogo;
	}

	public String getType() {
		return type;
	}

	public String getColumnId() {
		return columnId;
	}

	public String getSpecialId() {
		return specialId;
	}

	public String getSupplierId() {
		return supplierId;
	}

	public String getTime() {
		return time;
	}

	public boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
