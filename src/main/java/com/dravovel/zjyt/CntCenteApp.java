package com.dravovel.zjyt;

import android.app.Application;

import java.util.HashMap;

/**
 * The app's Application (AndroidManifest android:name=".CntCenteApp"). It keeps itself as the
 * process-wide instance and hands each screen its activity id: screens read it in setId(), and
 * MainActivity gives its id to TopView as its flag (DeviceListActivity sets its own 105).
 */
public class CntCenteApp extends Application {

	private static CntCenteApp application;

	// 界面名称 -> 界面编号
	private final HashMap<String, Integer> activityIds = new HashMap<String, Integer>();

	@Override
	public void onCreate() {
		super.onCreate();
		// getApplication() returns null until onCreate has reached this line.
		application = this;
		activityIds.put("MainActivity", 101);
		activityIds.put("SearchActivity", 102);
		activityIds.put("PingDaoActivity", 103);
		activityIds.put("SingleActivity", 104);
		// There is no entry for 105, so getActivityId("DeviceListActivity") returns -1. That
		// screen sets 105 on its TopView itself.
		activityIds.put("ZhuanJiActivity", 106);
		activityIds.put("MyFavoriteActivity", 107);
		activityIds.put("CommentActivity", 108);
		activityIds.put("TopicActivity", 109);
		activityIds.put("AboutMeActivity", 110);
		activityIds.put("HelpActivity", 111);
		activityIds.put("LoginActivity", 112);
		activityIds.put("SettingPwdActivity", 113);
		activityIds.put("SettingDevNameActivity", 114);
		activityIds.put("WifiSettingActivity", 115);
		activityIds.put("FirmwareActivity", 116);
	}

	public static CntCenteApp getApplication() {
		return application;
	}

	/**
	 * 获取界面编号，未登记的界面返回 -1
	 */
	public int getActivityId(String activityName) {
		Integer id = activityIds.get(activityName);
		return id == null ? -1 : id;
	}
}
