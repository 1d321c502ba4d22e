/*
 * Keeps a shared, static list of playback devices current and broadcasts their online state to the
 * rest of the app. At creation it blanks the shared current sound box record and takes a Wi-Fi
 * multicast lock. It then starts a one-second thread that keeps a local phone-player entry fresh,
 * registers DeviceInfoListener callbacks that merge reported info and states, and starts a
 * three-second thread that marks devices offline after five seconds of silence and broadcasts
 * device and list updates. Receivers gather local player progress, playlist and play-state events,
 * and a 1.5-second thread turns them into a SoundBoxInfo for the local player. All the threads
 * loop until onDestroy clears isUpdate.
 */
package com.dravovel.zjyt.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.hzlh.cloudbox.deviceinfo.DeviceInfoListener;
import com.hzlh.cloudbox.model.SoundBoxInfo;
import com.hzlh.cloudbox.model.SoundBoxState;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.myplayer.MyPlayer;
import com.dravovel.zjyt.util.DeviceUtil;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 框架服务
 */
public class FrameService extends Service {
	private static final String TAG = "FrameService";
	/**
	 * Written from several threads. New non-local devices are inserted after the local player
	 * entry, which addSoundStateInList puts at index 0 when it is added.
	 */
	public static List<DeviceDisplay> deviceList = java.util.Collections
			.synchronizedList(new ArrayList<DeviceDisplay>());
	private LocalPlayStatesListener uiStateReceiver;
	/**
	 * Holds the latest SoundBoxInfo per device id. addSoundInfoInList replaces an entry in place,
	 * so a device keeps its position.
	 */
	public static List<SoundBoxInfo> playInfoList = new ArrayList<SoundBoxInfo>();
	/**
	 * Set in OnStartApp and used as the Context by the static broadcast helpers, the receivers and
	 * the player calls. These work only after the service has been created.
	 */
	public static FrameService fsInstants = null;
	private TelephonyManager mTelephonyMgr;
	private WifiManager.MulticastLock multicastLock;
	private DeviceInfoListener device;
	private DeviceInfoListener.MDeviceListener devListener;
	private LocalPlayProgressListener progressReceiver;
	private PlayListListener playListReceiver;
	/**
	 * Playback position and duration as whole-second strings. LocalPlayProgressListener writes
	 * them, a STOP event resets them to "0", and the update thread copies them into soundbox.
	 */
	private String position = "0";
	private String total = "0";
	/**
	 * This is the loop condition for all three background threads. It is volatile so that the
	 * false written in onDestroy is seen by each of them.
	 */
	private volatile boolean isUpdate = true;
	/**
	 * The one record describing the local player. It is changed in place and also assigned to
	 * Constants.curSoundBox, so anyone holding that reference sees later changes.
	 */
	private SoundBoxInfo soundbox = new SoundBoxInfo();
	/**
	 * Play state chosen by the last play-state event. It stays empty unless that event was a PLAY
	 * of a known type, a STOP or a PAUSE.
	 */
	private String playState = "";
	private String devid;

	@Override
	public void onCreate() {
		super.onCreate();
		// Every field of the shared current sound box is blanked before any thread or receiver
		// starts, so readers begin from empty values.
		Constants.curSoundBox.setDeviceid("");
		Constants.curSoundBox.setPlayingList("");
		Constants.curSoundBox.setCurrUrl("");
		Constants.curSoundBox.setDuration("");
		Constants.curSoundBox.setPosition("");
		Constants.curSoundBox.setVolume("");
		Constants.curSoundBox.setState("");
		Constants.curSoundBox.setPlaymode("");
		Constants.curSoundBox.setPlayeffect("");
		Constants.curSoundBox.setProviderCode("");
		Constants.curSoundBox.setProviderName("");
		Constants.curSoundBox.setColumnId("");
		Constants.curSoundBox.setColumnName("");
		Constants.curSoundBox.setIndex("");
		Constants.curSoundBox.setChannelId("");
		Constants.curSoundBox.setSongName("");
		Constants.curSoundBox.setSongPicUrl("");
		Constants.curSoundBox.setRemainingTime("");
		Constants.curSoundBox.setPowerOffTime("");
		Constants.curSoundBox.setSongId("");
		OnStartApp();
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	protected void OnStartApp() {
		// fsInstants is set first because the receivers, threads and static helpers registered or
		// started below pass it as their Context.
		fsInstants = this;
		allowMulticast();// 支持多路广播
		startTimer();
		registerLocalBroadcasr();
		registerProgressBroadcast();
		registerPlayListBroadcast();
		updateGallery();
		// TeleListener mutes the player while the phone rings and unmutes it when the line goes
		// idle.
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mTelephonyMgr.listen(new TeleListener(),
				PhoneStateListener.LISTEN_CALL_STATE);// 电话监听
	}

	public void startTimer() {
		// A heartbeat for the local player. Every second it looks for an entry whose device id is
		// "localplayer". If there is none, it adds a new state whose id is LOCAL_PLAY_FLAG.
		// Otherwise it marks that entry online and passes it back through addSoundStateInList,
		// which refreshes its timestamp so the offline check does not time it out.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isUpdate) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					int localIndex = -1;
					// The scan keeps the last match, so when ids repeat the highest index wins.
					for (int i = 0; i < deviceList.size(); i++) {
						if ("localplayer".equals(deviceList.get(i).getDevice().getDeviceid())) {
							localIndex = i;
						}
					}
					if (localIndex == -1) {
						SoundBoxState device = new SoundBoxState();
						device.setDeviceid(Constants.LOCAL_PLAY_FLAG);
						device.setDeviceName("手机播放");
						device.setFeatures("");
						device.setHwvers("");
						device.setIpaddr("");
						device.setLastTimes(System.currentTimeMillis());
						device.setModel("");
						device.setPort("");
						device.setProtovers("");
						device.setSoftvers("");
						device.setWifi("");
						addSoundStateInList(device, false);
					} else {
						deviceList.get(localIndex).setOffLine(false);
						deviceList.get(localIndex).getDevice()
								.setLastTimes(System.currentTimeMillis());
						addSoundStateInList(
								deviceList.get(localIndex).getDevice(), false);
					}
				}

			}

		}).start();

		device = new DeviceInfoListener(this);
		// On an info report, the matching device's timestamp is refreshed and the info is stored
		// in playInfoList. It may become the current sound box, and its sleep countdown is
		// broadcast. A state report goes through addSoundStateInList as an online device.
		devListener = new DeviceInfoListener.MDeviceListener() {

			@Override
			public void retDeviceInfo(SoundBoxInfo soundInfo) {
				for (int i = 0; i < deviceList.size(); i++) {
					if (deviceList
							.get(i)
							.getDevice()
							.getDeviceid()
							.equals(soundInfo.getDeviceid())) {
						deviceList
								.get(i)
								.getDevice()
								.setLastTimes(System.currentTimeMillis());
					}
				}
				addSoundInfoInList(soundInfo);
				handleDeviceInfo(soundInfo);
				sendCutDownIntent(soundInfo);
			}

			@Override
			public void retDeviceState(SoundBoxState state) {
				addSoundStateInList(state, false);
			}

		};
		device.setListener(devListener); 

	// The offline checker is started last, after the listener has been set.
	new CompareCoudBoxThread().start();
}

/**
 * 判断云端批指令结果返回来的数据是否为当前音响的结果，如果不是则不更新
 * 
 * @param info
 */
public void handleDeviceInfo(SoundBoxInfo info) {
	// Adopts info as Constants.curSoundBox only if three things hold: the selected device is not
	// the local player, its id equals info's id, and info has a non-empty current URL. For
	// example, with "A" selected, info from "B" is ignored. getCurDeviceId must not return null
	// here, because equals is called on it.
	devid = DeviceUtil.getInstance(
			FrameService.fsInstants).getCurDeviceId();
	if (info == null || info.getDeviceid() == null)
		return;
	if (!devid.equals(Constants.LOCAL_PLAY_FLAG)) {
		if (devid.equals(info.getDeviceid())) {
			if (StringUtils.isNotEmpty(info.getCurrUrl()))
				Constants.curSoundBox = info;
		}
	}
}

@Override
public void onDestroy() {
	// Clearing isUpdate first lets each loop exit after its current sleep. The device listener
	// resources are closed after that.
	isUpdate = false;
	device.closeAll();
	super.onDestroy();
}

/**
 * 获取组播锁
 */
private void allowMulticast() {
	WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
	// The lock is acquired once and held for the life of the service. Without it, Android may
	// filter incoming multicast packets on Wi-Fi.
	multicastLock = wifiManager.createMulticastLock("multicast.test");
	multicastLock.acquire();
}

private void sendCutDownIntent(SoundBoxInfo soundbox) {
	// An empty remaining time or power-off time becomes 0. For example, remaining "120" with
	// power-off "" sends curTime 120 and totalTime 0. A non-numeric value makes Integer.valueOf
	// throw NumberFormatException, which propagates to the caller.
	int curTime = 0;
	if (StringUtils.isNotEmpty(soundbox.getRemainingTime()))
		curTime = Integer.valueOf(soundbox.getRemainingTime());
	int totalTime = 0;
	if (StringUtils.isNotEmpty(soundbox.getPowerOffTime()))
		totalTime = Integer.valueOf(soundbox.getPowerOffTime());
	Intent infoIntent = new Intent(
			"android.cutdowntime.info");
	infoIntent.putExtra("curTime", curTime);
	infoIntent.putExtra("totalTime", totalTime);
	infoIntent.putExtra("deviceId", soundbox.getDeviceid());
	sendBroadcast(infoIntent);
}

/**
 * 将当前的音响信息添加到音响列表
 * 
 * @param info
 */
private void addSoundInfoInList(SoundBoxInfo info) {
	// A linear scan that keeps the last matching index. A known device is replaced at that index,
	// keeping its position, and a new one is appended. Stored device ids must be non-null, because
	// equals is called on them.
	int index = -1;
	if (playInfoList.size() > 0) {
		for (int i = 0; i < playInfoList.size(); i++) {
			if (playInfoList.get(i).getDeviceid()
					.equals(info.getDeviceid()))
				index = i;
		}
	}

	if (index != -1) {
		playInfoList.remove(index);
		playInfoList.add(index, info);
	} else {
		playInfoList.add(info);
	}
}

/**
 * 音响列表设备
 * 
 * @param state
 * @param flag
 */
public static synchronized void addSoundStateInList(SoundBoxState state,
		boolean flag) {
	// Synchronized on the class, so concurrent calls to this method run one at a time. The stored
	// device ids must be non-null for the equals check.
	int index = -1;
	if (deviceList.size() > 0) {
		for (int i = 0; i < deviceList.size(); i++) {
			if (deviceList.get(i).getDevice().getDeviceid()
					.equals(state.getDeviceid())) {
				index = i;
			}
		}
	}
	long lastTimes = System.currentTimeMillis();
	// The incoming state is stamped with the current time. For an existing entry, the stored
	// device is updated field by field rather than replaced, so any DeviceDisplay reference
	// already handed out stays the live one.
	state.setLastTimes(lastTimes);
	if (index != -1) {
		// Each update clears the current flag. A flag of true marks the device offline, and false
		// marks it online.
		deviceList.get(index).setCurrent(false);
		if (flag)
			deviceList.get(index).setOffLine(true);
		else
			deviceList.get(index).setOffLine(false);
		deviceList.get(index).getDevice().setDeviceid(state.getDeviceid());
		deviceList.get(index).getDevice()
				.setDeviceName(state.getDeviceName());
		deviceList.get(index).getDevice()
				.setFeatures(state.getDeviceName());
		deviceList.get(index).getDevice().setHwvers(state.getHwvers());
		deviceList.get(index).getDevice().setIpaddr(state.getIpaddr());
		deviceList.get(index).getDevice()
				.setLastTimes(System.currentTimeMillis());
		deviceList.get(index).getDevice().setModel(state.getModel());
		deviceList.get(index).getDevice().setPort(state.getPort());
		deviceList.get(index).getDevice().setProtovers(state.getProtovers());
		deviceList.get(index).getDevice().setSoftvers(state.getSoftvers());
		deviceList.get(index).getDevice().setWifi(state.getWifi());
	} else {
		DeviceDisplay device = new DeviceDisplay(state);
		device.setCurrent(false);
		if (flag)
			device.setOffLine(true);
		else
			device.setOffLine(false);
		// Insertion keeps the local player first. A new local entry goes to index 0. Any other new
		// device goes to index 1 when a local entry exists, otherwise to 0. For example, [local,
		// A] plus a new B gives [local, B, A].
		if (Constants.LOCAL_PLAY_FLAG.equals(device.getDevice()
				.getDeviceid())) {
			deviceList.add(0, device);
		} else {
			boolean local = false;
			for (int i = 0; i < deviceList.size(); i++) {
				if (deviceList.get(i).getDevice().getDeviceid()
						.equals(Constants.LOCAL_PLAY_FLAG)) {
					local = true;
				}
			}
			if (local) {
				deviceList.add(1, device);
			} else {
				deviceList.add(0, device);
			}
		}
	}
}

/**
 * Sends the whole DeviceDisplay as a Serializable extra through fsInstants' application context.
 */
private static void sendDeviceIntent(DeviceDisplay device) {
	Intent infoIntent = new Intent(
			"android.offlinemsg.info");
	Bundle bundle = new Bundle();
	bundle.putSerializable("device", device);
	infoIntent.putExtras(bundle);
	fsInstants.getApplicationContext().sendBroadcast(infoIntent);
}

/**
 * Carries no extras, so receivers read the device data from the static list.
 */
private static void sendDeviceListIntent() {
	Intent infoIntent = new Intent(
			"android.devicelist.info");
	fsInstants.getApplicationContext().sendBroadcast(infoIntent);
}

/**
 * 获取当前选中设备
 * 
 * @param deviceId
 * @param first
 * @return
 */
public static DeviceDisplay getCurrentDevice(String deviceId, boolean first) {
	// With an id, returns the last entry whose device id matches, or null if none does. Without an
	// id, returns the first online entry, falls back to index 0 when all are offline, and returns
	// null for an empty list. For example, [A offline, B online] with an empty id gives B. The
	// first parameter is not read.
	DeviceDisplay device = null;
	if (StringUtils.isNotEmpty(deviceId)) {
		for (int i = 0; i < deviceList.size(); i++) {
			if (deviceId.equals(deviceList.get(i).getDevice()
					.getDeviceid())) {
				device = deviceList.get(i);
			}
		}
	} else {
		if (deviceList != null && deviceList.size() > 0) {
			int index = -1;
			for (int i = 0; i < deviceList.size(); i++) {
				if (!deviceList.get(i).isOffLine()) {
					index = i;
					break;
				}
			}
			if (index == -1) {
				device = deviceList.get(0);
			} else {
				device = deviceList.get(index);
			}
		}
	}
	return device;
}

/**
 * Returns the shared list itself, so changes made by callers affect the service's data.
 */
public static List<DeviceDisplay> getDeviceList() {
	return deviceList;
}

/**
 * 本地播放状态广播
 */
private void registerLocalBroadcasr() {
	// Play-state events from the local player service are handled by LocalPlayStatesListener.
	uiStateReceiver = new LocalPlayStatesListener();
	IntentFilter filter2 = new IntentFilter();
	filter2.addAction("scyt_broadcast.originator.XPlayerService");
	registerReceiver(uiStateReceiver, filter2);
}

private void registerProgressBroadcast() {
	progressReceiver = new LocalPlayProgressListener();
	IntentFilter filter = new IntentFilter();
	filter.addAction("xlyt_com.hzlh.player.progress");
	registerReceiver(progressReceiver, filter);
}

/**
 * On this action, list mode with more than one song advances to the next song. Any other case
 * plays Constants.curLocalMusic in single mode.
 */
private void registerPlayListBroadcast() {
	playListReceiver = new PlayListListener();
	IntentFilter filter = new IntentFilter();
	filter.addAction("xlyt_broadcast.originator.playlist");
	registerReceiver(playListReceiver, filter);
}

/**
 * The music stream's volume index, reported as the local sound box volume.
 */
private int getCurVolume() {
	AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
}

class TeleListener extends PhoneStateListener {
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {

		super.onCallStateChanged(state, incomingNumber);
		// Only ringing mutes and only idle unmutes. An off-hook call hits the default branch, so a
		// call answered after ringing stays muted until the line returns to idle.
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			MyPlayer.getInstance(FrameService.fsInstants).unmute();
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			MyPlayer.getInstance(FrameService.fsInstants).mute();
			break;
		default:
			break;
		}
	}
}

private class LocalPlayProgressListener extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle data = intent.getExtras();
		if (data == null) {
			return;
		}
		// Both values arrive as millisecond strings and are stored as whole seconds: "95500"
		// becomes "95".
		String position = data.getString("xlyt_position");
		String dutation = data.getString("xlyt_total");
		int p = toSeconds(position);
		int t = toSeconds(dutation);
		FrameService.this.position = p + "";
		FrameService.this.total = t + "";
	}

	/**
	 * Null, empty or non-numeric input yields 0, and integer division drops the remainder.
	 */
	private int toSeconds(String millis) {
		if (StringUtils.isNotEmpty(millis)) {
			try {
				return Integer.valueOf(millis) / 1000;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

}

private class PlayListListener extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (PlayRuntimeVariable.curPlayMode == PlayerConstant.PLAY_LIST_MODE) {
			if (Constants.curSongList != null
					&& Constants.curSongList.size() > 1) {
				MyPlayer.getInstance(FrameService.fsInstants).mNextSong();
			} else {
				MyPlayer.getInstance(FrameService.fsInstants).mPlay(
						PlayerConstant.PLAY_SINGLE_MODE,
						PlayRuntimeVariable.CurrentPlayType.ON_DEMAND,
						Constants.curLocalMusic);
			}
		} else {
			MyPlayer.getInstance(FrameService.fsInstants).mPlay(
					PlayerConstant.PLAY_SINGLE_MODE,
					PlayRuntimeVariable.CurrentPlayType.ON_DEMAND,
					Constants.curLocalMusic);
		}
	}

}

private class LocalPlayStatesListener extends BroadcastReceiver {
	private Thread updateThread;

	@SuppressWarnings("unchecked")
	@Override
	public void onReceive(Context context, Intent intent) {
		// The receiver is locked while an event is decoded and while deciding whether to start the
		// update thread.
		synchronized (this) {
			// 获取播放后台返回数据
			Bundle extras = intent.getExtras();
			if (extras == null) {
				return;
			}
			Object payload = extras.get("xlyt_broadcast_key");
			// An event is ignored unless it has a HashMap payload holding an Integer play state
			// and a non-null update flag.
			if (!(payload instanceof HashMap)) {
				return;
			}
			HashMap<String, Object> contents = (HashMap<String, Object>) payload;
			// 播放状态值
			Object values = contents.get("xlyt_play_states");
			Object updateflag = contents.get("xlyt_update_flag");
			if (!(values instanceof Integer) || updateflag == null) {
				return;
			}
			Integer v = (Integer) values;
			// Reset before the switch. A PLAY with an unlisted play type, or an unknown state,
			// therefore leaves it empty, and the update thread then publishes an empty state.
			playState = "";
			String devid = DeviceUtil.getInstance(
					FrameService.fsInstants).getCurDeviceId();
			switch (v) {
			// PLAY only fills song details. Live types take them from curZhiBo, with duration and
			// position "0" and index "1"; on-demand and local play take them from curSong.
			// Publishing is left to the update thread.
			case PlayerConstant.PLAY:
				switch (PlayRuntimeVariable.currentPlayType) {
				case LIVE:// 直播
				case AAC_PLAY:// 直播
					if (Constants.curZhiBo != null) {
					soundbox.setSongId(Constants.curZhiBo.getId());
					soundbox.setSongName(Constants.curZhiBo.getName());
					soundbox.setSongPicUrl(Constants.curPlayLogo);
					soundbox.setDuration("0");
					soundbox.setPosition("0");
					soundbox.setIndex("1");
					Constants.curZhiBo
							.setProviderCode(Constants.curProCode);
					Constants.curZhiBo
							.setProviderName(Constants.curProName);
					}
					playState = "PLAYING";
					break;
				case ON_DEMAND:// 点播
				case LOCAL: {// 本地播放
					if (Constants.curSong != null) {// 判断是否有歌曲在播放
						soundbox.setSongId(Constants.curSong.getSongId());
						soundbox.setSongName(Constants.curSong.getSongName());
						soundbox.setIndex(Constants.curSong.getIndex());
					}
					playState = "PLAYING";
					break;
				}
				default:
					break;
				}
				break;
			// STOP zeroes the progress. STOP and PAUSE publish the sound box immediately when the
			// local player is selected, instead of waiting for the next tick.
			case PlayerConstant.STOP:// 停止事件
				soundbox.setState("STOPPED");
				playState = "STOPPED";
				position = "0";
				total = "0";
				if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
					DeviceInfoListener.addSoundInfoInList(soundbox);
					Constants.curSoundBox = soundbox;
				}
				break;
			case PlayerConstant.PAUSE:// 暂停事件
				soundbox.setState("PAUSED_PLAYBACK");
				playState = "PAUSED_PLAYBACK";
				if (devid.equals(Constants.LOCAL_PLAY_FLAG)) {
					DeviceInfoListener.addSoundInfoInList(soundbox);
					Constants.curSoundBox = soundbox;
				}
				break;
			default:
				break;
			}
			// At most one update thread runs. Later events only change the shared fields, which
			// the running thread reads on its next tick.
			if (updateThread != null && updateThread.isAlive()) {
				return;
			}
			// Every 1.5 seconds, rebuilds soundbox from the current globals, play state, progress
			// and volume. It is published only while the local player is selected and a song URL
			// is set.
			updateThread = new Thread(new Runnable() {

				@Override
				public void run() {
					while (isUpdate) {
						try {
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						soundbox.setColumnId(Constants.curColumnId);
						soundbox.setColumnName(Constants.curColumnName);
						soundbox.setCurrUrl(Constants.curSongUrl);
						soundbox.setDeviceid(Constants.LOCAL_PLAY_FLAG);
						soundbox.setProviderCode(Constants.curProCode);
						soundbox.setSongPicUrl(Constants.curPlayLogo);
						soundbox.setProviderName(Constants.curProName);
						soundbox.setSongName(Constants.curSongName);
						if (Constants.curSong != null)
							soundbox.setSongId(Constants.curSong
									.getSongId());
						soundbox.setState(playState);
						// Single mode maps to "repeat-single", and every other mode maps to
						// "repeat".
						if (PlayRuntimeVariable.curPlayMode == PlayerConstant.PLAY_SINGLE_MODE) {

							soundbox.setPlaymode("repeat-single");
						} else {
							soundbox.setPlaymode("repeat");
						}
						soundbox.setDuration(total);
						soundbox.setPosition(position);
						soundbox.setVolume(getCurVolume() + "");
						String devid = DeviceUtil.getInstance(
								FrameService.fsInstants).getCurDeviceId();
						if (devid.equals(Constants.LOCAL_PLAY_FLAG)
								&& StringUtils
										.isNotEmpty(Constants.curSongUrl)) {
							DeviceInfoListener.addSoundInfoInList(soundbox);
							Constants.curSoundBox = soundbox;
						}
					}
				}
			});
			updateThread.start();
		}
	}
}

/**
 * Every three seconds, an entry silent for more than 5000 ms is marked offline and any other entry
 * online. For example, a lastTimes six seconds old means offline, and two seconds old means
 * online.
 */
private class CompareCoudBoxThread extends Thread {
	public void run() {
		while (isUpdate) {
			try {
				sleep(3000); 
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			long curTimes = System.currentTimeMillis();
			if (deviceList.size() > 0) {
				for (int i = 0; i < deviceList.size(); i++) {
					if (curTimes
							- deviceList.get(i).getDevice().getLastTimes() > 5000) {
						deviceList.get(i).setOffLine(true);
					} else {
						deviceList.get(i).setOffLine(false);
					}
					// When a device id is saved, the matching entry is saved again and broadcast.
					// When none is saved, the device returned by getCurrentDevice is saved and
					// broadcast: the first online entry, or else the first entry. A selection is
					// therefore stored as soon as any device is listed.
					String devid = SharePreferenceDataUtil.getSharedStringData(
							FrameService.this, "devid");
					if (StringUtils.isNotEmpty(devid)) {
						if (deviceList.get(i).getDevice() != null
								&& devid.equals(deviceList.get(i).getDevice()
										.getDeviceid())) {

							SharePreferenceDataUtil.setSharedStringData(FrameService.this,"devid",deviceList.get(i).getDevice().getDeviceid());
							// 发送设备状态广播
							sendDeviceIntent(deviceList.get(i));
						}
					} else {
						DeviceDisplay device = FrameService.getCurrentDevice(devid,
								false);
						if (device != null) {
							if (StringUtils.isNotEmpty(device.getDevice().getDeviceid())) {
								SharePreferenceDataUtil.setSharedStringData(FrameService.this,"devid",device.getDevice().getDeviceid());

								// 发送设备状态广播
								sendDeviceIntent(device);
							}
						}
					}
				}
				// The list-changed broadcast goes out once per pass, and only when the list is
				// non-empty.
				sendDeviceListIntent();
			}
		}
	}
}

private void updateGallery() {
	// Asks the media scanner to scan the external storage root. The completion callback does
	// nothing.
	MediaScannerConnection.scanFile(this,
			new String[] { Environment.getExternalStorageDirectory()
					.getAbsolutePath() }, null,
			new MediaScannerConnection.OnScanCompletedListener() {
				public void onScanCompleted(String path, Uri uri) {
				}
			});

}

}
