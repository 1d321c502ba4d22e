/*
 * Keeps the app in the foreground by posting a plain auto-cancel notification when created and
 * removing it when destroyed. Binding is not supported.
 */
package com.dravovel.zjyt.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NotificationService extends Service {

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		Notification.Builder builder = new Notification.Builder(this);
		builder.setAutoCancel(true).setWhen(System.currentTimeMillis())
				.setContentTitle("HitFm").setContentText("HitFm");
		// startForeground needs a non-zero notification id. getNotification is the deprecated
		// builder call covered by the suppression above.
		startForeground(219908, builder.getNotification());
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		stopForeground(true);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
