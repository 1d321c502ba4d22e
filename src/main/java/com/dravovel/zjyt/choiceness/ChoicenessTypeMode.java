/*
 * One featured section from the choicenessList reply, filled by Gson under the server's field
 * names, with its albums as AlbumMode items.
 */
package com.dravovel.zjyt.choiceness;

import com.dravovel.zjyt.classifycontent.AlbumMode;

import java.util.List;

/**
 * 精选的一个分类及其专辑
 */
public class ChoicenessTypeMode {

	private String id;
	private String name;
	private String type;
	private String latout;
	private String channeled;
	private String categoryId;
	/**
	 * Null when the reply has no albumlist; ChoicenessGridViewAdapter shows a null list as empty.
	 */
	private List<AlbumMode> albumlist;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getLatout() {
		return latout;
	}

	public String getChanneled() {
		return channeled;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public List<AlbumMode> getAlbumlist() {
		return albumlist;
	}
}
