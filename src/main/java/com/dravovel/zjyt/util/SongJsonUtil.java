/*
 * Builds a small JSON string of the form {"con":[...]} that holds a window of songs from a list,
 * and the pressed position decides which songs go in. getFiveSongJson picks the indices and places
 * the commas and the closing "]}". genJsonStr turns each chosen song into one object.
 */
package com.dravovel.zjyt.util;

import com.dravovel.zjyt.mode.SingleSong;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class SongJsonUtil {

	public static String getFiveSongJson(List<SingleSong> songList, int pressIndex) {
		String songsJson = "{\"con\":[";
		// Position zero means the start of the list. It takes the first three songs, or all of
		// them when the list has three or fewer.
		if (pressIndex == 0) {
			try {
				if (songList.size() > 3) {
					for (int i = 0; i < 3; i++) {
						SingleSong ss = songList.get(i);
						if (i != 2) {
							songsJson = songsJson + genJsonStr(ss) + ",";
						} else {
							songsJson = songsJson + genJsonStr(ss) + "]}";
						}
					}
				} else {
					for (int i = 0; i < songList.size(); i++) {
						SingleSong ss = songList.get(i);
						if (i != songList.size() - 1) {
							songsJson = songsJson + genJsonStr(ss) + ",";
						} else {
							songsJson = songsJson + genJsonStr(ss) + "]}";
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Otherwise the window runs from pressIndex-3 to pressIndex+1, and each index is added
			// only when it is in range. Whichever index comes last gets "]}". Example: pressIndex
			// 5 in a list of 10 gives indices 2 to 6, and pressIndex 1 gives 0, 1 and 2.
			try {
				if (pressIndex - 2 - 1 >= 0) {
					songsJson = songsJson + genJsonStr(songList.get(pressIndex - 2 - 1)) + ",";
				}

				if (pressIndex - 1 - 1 >= 0) {
					songsJson = songsJson + genJsonStr(songList.get(pressIndex - 1 - 1)) + ",";
				}
				if (pressIndex - 1 >= 0) {
					if (pressIndex == songList.size()) {
						songsJson = songsJson + genJsonStr(songList.get(pressIndex - 1)) + "]}";
					} else {
						songsJson = songsJson + genJsonStr(songList.get(pressIndex - 1)) + ",";
					}
				}
				if (pressIndex != songList.size()) {
					if ((pressIndex + 1) == songList.size()) {
						songsJson = songsJson + genJsonStr(songList.get(pressIndex)) + "]}";
					} else {
						songsJson = songsJson + genJsonStr(songList.get(pressIndex)) + ",";
					}
				}
				if (pressIndex + 1 <= songList.size()) {
					if (pressIndex + 1 != songList.size()) {
						songsJson = songsJson + genJsonStr(songList.get(pressIndex + 1)) + "]}";
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return songsJson;
	}

	private static String genJsonStr(SingleSong ss) {
		String tempN = "";
		try {
			// Only the song name is URL-encoded as UTF-8, and if encoding fails the name stays
			// empty.
			tempN = URLEncoder.encode(ss.getSongName(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String reStr = "{";
		// songId and index are written unquoted, and the two URLs are quoted but not escaped.
		reStr += "\"songId\":" + ss.getSongId() + ",\"index\":" + ss.getIndex() + ",\"songName\":\"" + tempN
				+ "\",\"playUrl\":\"" + ss.getPlayUrl() + "\",\"picUrl\":\"" + ss.getPicUrl() + "\"}";
		return reStr;
	}
}
