/*
 * Guards commands to the selected device by checking, in order, that a device is chosen, whether
 * it is the phone itself, and whether the speaker is online or has remote control enabled.
 */
package com.dravovel.zjyt.util;

import android.content.Context;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.view.DialogShow;

/**
 * 设备状态判断：操作当前设备之前调用
 */
public class DeviceState {

	/**
	 * 当前设备可以操作时返回true：手机播放，或在线的音箱，或开启了远程控制(devid+"telnet")的音箱；
	 * 没有选中设备或设备离线时弹出提示并返回false
	 */
	public static boolean isDeviceState(Context context) {
		String dId = DeviceUtil.getInstance(context).getCurDeviceId();
		if (StringUtils.isEmpty(dId)) {
			DialogShow.showNoticeDialog(context, "提示", context.getResources()
					.getString(R.string.not_find_device_state), null);
			return false;
		}
		if (dId.equals(Constants.LOCAL_PLAY_FLAG)) {
			return true;
		}
		DeviceDisplay dev = FrameService.getCurrentDevice(dId, false);
		// A device that FrameService does not know counts as offline.
		boolean isOffLine = true;
		if (dev != null) {
			isOffLine = dev.isOffLine();
		}
		if (isOffLine) {
			// The key is the device id plus "telnet", so "abc" gives "abctelnet". An unset key
			// reads as false.
			boolean isTelnet = SharePreferenceDataUtil.getSharedBooleanData(
					context, dId + "telnet");
			if (!isTelnet) {
				DialogShow.showNoticeDialog(context, "提示", context.getResources()
						.getString(R.string.device_offline_state), null);
				return false;
			}
		}
		return true;
	}
}
