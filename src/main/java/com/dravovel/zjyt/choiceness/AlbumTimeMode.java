/*
 * Holds a timed-album reply as Gson fills it: the song list, the current song's index and
 * subscription fields. Count and index stay server strings, so callers parse numbers themselves.
 */
package com.dravovel.zjyt.choiceness;

import com.dravovel.zjyt.mode.SingleSong;

import java.util.List;

/**
 * 专辑当前曲目（定时播放专辑接口的回复），Gson 按服务器的字段名填充
 */
public class AlbumTimeMode {

	private String count;
	private String isSubscribe;
	private String subscribeId;
	private String songIndex;
	private List<SingleSong> songList;

	public String getCount() {
		return count;
	}

	public String getIsSubscribe() {
		return isSubscribe;
	}

	public String getSubscribeId() {
		return subscribeId;
	}

	public String getSongIndex() {
		return songIndex;
	}

	public List<SingleSong> getSongList() {
		return songList;
	}
}
