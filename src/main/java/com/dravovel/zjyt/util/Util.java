/*
 * Static helpers for image sharing, for comparing the speaker's protocol version with the "2.0"
 * threshold and for URL-encoding text; none of them keeps state.
 */
package com.dravovel.zjyt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

/**
 * 图片、固件版本与编码的工具方法
 */
public class Util {

	/**
	 * 从这一协议版本起，音箱固件支持撤销升级和升级后由用户重启
	 */
	private static final String NEW_FIRMWARE_PROTOVERS = "2.0";

	/**
	 * 图片转为 PNG 字节(微信分享的缩略图)；needRecycle 为 true 时转换后回收原图
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// Recycling comes after compress has written every byte into the stream, so the returned
		// array does not depend on the bitmap afterwards.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	public static Bitmap getBitmapFromResources(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}

	/**
	 * 音箱的协议版本(如 "2.1")是否不低于 NEW_FIRMWARE_PROTOVERS，按点分的各段数字比较
	 */
	public static boolean isNewFireware(String protovers) {
		if (StringUtils.isEmpty(protovers)) {
			return false;
		}
		// Missing segments count as 0, so "2" equals "2.0" and counts as new; "1.9" is decided at
		// the first segment (1 < 2) and is not; a non-numeric segment such as "2.x" makes the
		// answer false.
		String[] cur = protovers.trim().split("\\.");
		String[] min = NEW_FIRMWARE_PROTOVERS.split("\\.");
		int len = Math.max(cur.length, min.length);
		for (int i = 0; i < len; i++) {
			int c;
			try {
				c = i < cur.length ? Integer.parseInt(cur[i].trim()) : 0;
			} catch (NumberFormatException e) {
				return false;
			}
			int m = i < min.length ? Integer.parseInt(min[i]) : 0;
			if (c != m) {
				return c > m;
			}
		}
		return true;
	}

	/**
	 * UTF-8 URL 编码；失败时返回 ""
	 */
	public static String getURLEncode(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
