/*
 * Builds a playlist JSON string of the form {"con":[...]} by plain string concatenation.
 * getPlayJson picks a few songs around the tapped position, and geJsonStr renders each song as one
 * object.
 */
package com.dravovel.zjyt.playpage;

import com.dravovel.zjyt.mode.SingleSong;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 组装json
 */
public class PlayJsonUtil {

	/**
	 * 按点击位置组装其前后节目的播放列表json
	 */
	public static String getPlayJson(ArrayList<SingleSong> songlist, int pressIndex) {
		String json = "{\"con\":[";
		// A press at 0 sends the first three songs, or the whole list when it has three or fewer.
		// For an empty list no element is added, so only the opening text is returned.
		if (pressIndex == 0) {
			try {
				if (songlist.size() > 3) {
					for (int i = 0; i < 3; i++) {
						SingleSong singleSong = songlist.get(i);
						if (i != 2) {
							json = json + geJsonStr(singleSong) + ",";
						} else {
							json = json + geJsonStr(singleSong) + "]}";
						}
					}
				} else {
					for (int i = 0; i < songlist.size(); i++) {
						SingleSong singleSong = songlist.get(i);
						if (i != songlist.size() - 1) {
							json = json + geJsonStr(singleSong) + ",";
						} else {
							json = json + geJsonStr(singleSong) + "]}";
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Otherwise the list indices from pressIndex-3 to pressIndex+1 are used, skipping any
			// that fall outside the list. For example, with 10 songs, pressIndex 5 gives indices 2
			// to 6, and pressIndex 10 gives 7, 8 and 9, with the closing "]}" after index 9.
			try {
				if (pressIndex - 2 - 1 >= 0) {
					json = json + geJsonStr(songlist.get(pressIndex - 2 - 1)) + ",";
				}
				if (pressIndex - 1 - 1 >= 0) {
					json = json + geJsonStr(songlist.get(pressIndex - 1 - 1)) + ",";
				}
				if (pressIndex - 1 >= 0) {
					if (pressIndex == songlist.size()) {
						json = json + geJsonStr(songlist.get(pressIndex - 1)) + "]}";
					} else {
						json = json + geJsonStr(songlist.get(pressIndex - 1)) + ",";
					}
				}
				if (pressIndex != songlist.size()) {
					if (pressIndex + 1 == songlist.size()) {
						json = json + geJsonStr(songlist.get(pressIndex)) + "]}";
					} else {
						json = json + geJsonStr(songlist.get(pressIndex)) + ",";
					}
				}
				if (pressIndex + 1 <= songlist.size() && pressIndex + 1 != songlist.size()) {
					json = json + geJsonStr(songlist.get(pressIndex + 1)) + "]}";
				}
			} catch (Exception e) {
				// An out-of-range index is only printed, and whatever has been built so far is
				// returned.
				e.printStackTrace();
			}
		}
		return json;
	}

	/**
	 * 拼接json字符串
	 * 
	 * @param singleSong
	 * @return
	 */
	public static String geJsonStr(SingleSong singleSong) {
		// The song name is URL-encoded in UTF-8, so quotes or commas in it cannot break the JSON.
		// The URL fields are inserted as-is, and songId and index are inserted without quotes.
		String tempN = "";
		try {
			tempN = URLEncoder.encode(singleSong.getSongName(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String reStr = "{";
		reStr += "\"songId\":" + singleSong.getSongId() + ",";
		reStr += "\"index\":" + singleSong.getIndex() + ",";
		reStr += "\"songName\":\"" + tempN + "\",";
		reStr += "\"playUrl\":\"" + singleSong.getPlayUrl() + "\",";
		reStr += "\"picUrl\":\"" + singleSong.getPicUrl() + "\"}";
		
		return reStr;
	}
}
