/*
 * Each getInstance wraps the given context in a new object, and the device id is read from
 * preferences on every call rather than cached.
 */
package com.dravovel.zjyt.util;

import android.content.Context;

import com.dravovel.zjyt.constant.Constants;

/**
 * 当前设备工具类：当前选中的设备id保存在SharedPreferences的"devid"中
 */
public class DeviceUtil {

	private final Context context;

	private DeviceUtil(Context context) {
		this.context = context;
	}

	public static DeviceUtil getInstance(Context context) {
		return new DeviceUtil(context);
	}

	/**
	 * 获取当前选中设备的id，没有选中设备时返回""
	 */
	public String getCurDeviceId() {
		// An unset key comes back as "" from SharePreferenceDataUtil.
		return SharePreferenceDataUtil.getSharedStringData(context,
				Constants.SHARE_PREFERENCE_KEY_DEVID);
	}
}
