package com.dravovel.zjyt.util;

import android.content.Context;

import com.dravovel.zjyt.constant.Constants;

/**
 * 当前设备工具类：当前选中的设备id保存在SharedPreferences的"devid"中
 */
public class DeviceUtil {

	private static DeviceUtil instance;
	private Context context;

	private DeviceUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DeviceUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceUtil(context);
		} else {
			// 始终使用调用者所在应用的上下文
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	/**
	 * 获取当前选中设备的id，没有选中设备时返回""
	 */
	public String getCurDeviceId() {
		return SharePreferenceDataUtil.getSharedStringData(context,
				Constants.SHARE_PREFERENCE_KEY_DEVID);
	}
}
