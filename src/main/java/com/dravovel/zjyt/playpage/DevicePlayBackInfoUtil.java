/*
 * Each getPlayInfo call runs a blocking device query on a new thread and posts the result to the
 * main looper. The listener is read only at delivery time, so one set after the query starts still
 * receives the result, and with none set the result is dropped.
 */
package com.dravovel.zjyt.playpage;

import android.os.Handler;
import android.os.Looper;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.hzlh.cloudbox.model.PlaybackInfo;

/**
 * 向音箱查询当前播放信息，结果在主线程回调(查询不到时回调null)
 */
public class DevicePlayBackInfoUtil {

	private PlayBackListener playback;
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface PlayBackListener {
		void setDevicePlayInfo(PlaybackInfo pbi);
	}

	public void setPlayback(PlayBackListener playback) {
		this.playback = playback;
	}

	public void getPlayInfo(final String deviceId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The query blocks, so it runs off the main thread; its result can be null.
				final PlaybackInfo pbi = DeviceControlImpl.getInstance(deviceId)
						.getPlaybackInfo();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (playback != null) {
							playback.setDevicePlayInfo(pbi);
						}
					}
				});
			}
		}).start();
	}
}
