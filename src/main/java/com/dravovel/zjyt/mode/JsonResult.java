/*
 * Generic holder for one parsed reply. retMap keeps reply attributes as String pairs, so paging
 * numbers must be parsed by the reader. list and list1 hold items of the type parameter, while
 * mainAdList and intList have fixed element types.
 */
package com.dravovel.zjyt.mode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 解析结果：服务器回复的属性（rt、des 及分页 totalPage、count、currentPage、perPage 等）和解析出的列表。
 */
public class JsonResult<T> {

	private HashMap<String, String> retMap;
	private ArrayList<T> list;
	private ArrayList<T> list1;
	private ArrayList<MainAD> mainAdList;
	private ArrayList<Integer> intList;

	public HashMap<String, String> getRetMap() {
		return retMap;
	}

	public void setRetMap(HashMap<String, String> retMap) {
		this.retMap = retMap;
	}

	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list;
	}

	public void setList1(ArrayList<T> list1) {
		this.list1 = list1;
	}

	public void setMainAdList(ArrayList<MainAD> mainAdList) {
		this.mainAdList = mainAdList;
	}

	public void setIntList(ArrayList<Integer> intList) {
		this.intList = intList;
	}
}
