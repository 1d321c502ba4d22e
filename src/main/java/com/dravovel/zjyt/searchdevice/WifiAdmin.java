/*
 * Thin wrapper over the system WifiManager: startScan asks for a scan, and getWifiList reads the
 * latest results.
 */
package com.dravovel.zjyt.searchdevice;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 手机WiFi管理：扫描周围的WiFi并取得扫描结果
 */
public class WifiAdmin {

	private WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		// The manager comes from the application context, so the wrapper does not hold on to the
		// passed context.
		mWifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 开始扫描
	 */
	public void startScan() {
		mWifiManager.startScan();
	}

	/**
	 * 最近一次扫描得到的WiFi列表
	 */
	public List<ScanResult> getWifiList() {
		return mWifiManager.getScanResults();
	}
}
