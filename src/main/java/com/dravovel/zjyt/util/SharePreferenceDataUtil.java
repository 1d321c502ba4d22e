/*
 * Thin typed wrappers over one preferences file, opened in private mode on every call. Each read
 * goes straight to SharedPreferences, and each write creates its own editor.
 */
package com.dravovel.zjyt.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravovel.zjyt.http.HttpClentLinkNet;

/**
 * 应用的设置都保存在同一个 SharedPreferences 文件里
 * (HttpClentLinkNet.SHAREPREFERENCE_FILENAME)。未保存过的键：字符串为 ""，布尔为 false，整数为 0。
 */
public class SharePreferenceDataUtil {

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(HttpClentLinkNet.SHAREPREFERENCE_FILENAME,
				Context.MODE_PRIVATE);
	}

	public static String getSharedStringData(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static void setSharedStringData(Context context, String key, String value) {
		// commit writes to disk synchronously on the calling thread before returning, unlike
		// apply.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static boolean getSharedBooleanData(Context context, String key) {
		// If the key was stored with another type, SharedPreferences throws ClassCastException.
		return getPreferences(context).getBoolean(key, false);
	}

	public static void setSharedBooleanData(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static int getSharedIntData(Context context, String key) {
		return getPreferences(context).getInt(key, 0);
	}

	public static void setSharedIntData(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}
}
