/*
 * Holds a tag menu entry's id and title as Strings set through setters.
 */
package com.dravovel.zjyt.mode;

/**
 * 标签菜单一项
 */
public class TabMenuItem {

	private String id;
	private String title;

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
