/*
 * Holds one favourite album as parsed from a reply. Every field except select is read-only, and
 * select, the only field with a setter, can be changed after parsing.
 */
package com.dravovel.zjyt.favorite;

/**
 * 收藏的专辑，Gson 按服务器的字段名填充
 */
public class FavoriteAlbumMode {

	private String id;
	private String columnId;
	private String columnName;
	private String providerCode;
	private String pic;
	private boolean select;

	public String getId() {
		return id;
	}

	public String getColumnId() {
		return columnId;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getProviderCode() {
		return providerCode;
	}

	public String getPic() {
		return pic;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
