package com.dravovel.zjyt.mode;

/**
 * 频道编辑的提交内容（删除的和排序后的 id），以 Gson 转成 JSON 发给服务器
 */
public class SortItem {

	/**
	 * Unset arrays stay null, and Gson by default leaves null fields out of the JSON.
	 */
	private String[] delIds;
	private String[] sortIds;

	public void setDelIds(String[] delIds) {
		this.delIds = delIds;
	}

	public void setSortIds(String[] sortIds) {
		this.sortIds = sortIds;
	}
}
