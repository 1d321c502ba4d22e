/*
 * Stateless helpers for the play page: one URL-decodes names the speaker sends back, the other
 * turns a play position into a progress-bar percentage.
 */
package com.dravovel.zjyt.playpage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 播放页工具：音箱传回的名称解码、进度条位置计算
 */
public class MPlayUtil {

	/**
	 * 音箱传回的名称为URL编码(utf-8)，解码后显示；null返回""，无法解码时原样返回
	 */
	public static String urlDecode(String str) {
		if (str == null) {
			return "";
		}
		try {
			return URLDecoder.decode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		} catch (IllegalArgumentException e) {
			return str;
		}
	}

	/**
	 * 当前位置在总时长中的百分比(0-100)，用作进度条的值；总时长为0时返回0
	 */
	public static int getSeekValue(double position, double duration) {
		if (duration <= 0) {
			return 0;
		}
		// The result is truncated. For example, a position of 45 in a duration of 180 gives 4500 /
		// 180 = 25. A position past the end would exceed 100, so it is capped.
		int val = (int) (position * 100 / duration);
		if (val > 100) {
			val = 100;
		}
		return val;
	}
}
