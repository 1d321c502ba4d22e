/*
 * Finds a running service by its simple class name and builds the URL of the phone's local http
 * server from the Wi-Fi address.
 */
package com.dravovel.zjyt.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.dravovel.zjyt.localhttpserver.WebService;

/**
 * 网络与服务相关
 */
public class NetWorkUtil {

	/**
	 * 简单类名为 serviceName 的服务是否在运行
	 */
	public static boolean isServiceRunning(Context context, String serviceName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every entry; on newer Android versions the list holds only
		// the app's own services.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			// The "." prefix makes "WebService" match "...localhttpserver.WebService" but not
			// "...MyWebService".
			if (info.service.getClassName().endsWith("." + serviceName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 本机 http 服务(localhttpserver.WebService，音箱通过它取手机里的本地音乐)的地址，
	 * 如 "http://192.168.1.5:端口/"；没有 Wi-Fi 地址时用 127.0.0.1
	 */
	public static String getLocalServerUrl(Context context) {
		String ip = "127.0.0.1";
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
				Context.WIFI_SERVICE);
		int addr = wifiManager.getConnectionInfo().getIpAddress();
		// An address of 0 means there is no Wi-Fi address.
		if (addr != 0) {
			ip = (addr & 0xff) + "." + ((addr >> 8) & 0xff) + "." + ((addr >> 16) & 0xff) + "."
					+ ((addr >> 24) & 0xff);
		}
		return "http://" + ip + ":" + WebService.getPort() + "/";
	}
}
