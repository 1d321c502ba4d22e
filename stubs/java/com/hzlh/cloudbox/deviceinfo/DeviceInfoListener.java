/*
 * Stand-in for the maker's cloud-box SDK (com.hzlh.cloudbox): the listener that finds the boxes on
 * the network and receives their reports. Here the boxes are the simulated ones of SimulatedBoxes:
 * while a listener is open, every box that is online reports, once a second and after each
 * command, its SoundBoxState (retDeviceState) and its play state (retDeviceInfo), delivered on the
 * main looper. A box that goes silent simply stops reporting.
 */
package com.hzlh.cloudbox.deviceinfo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hzlh.cloudbox.model.SoundBoxInfo;
import com.hzlh.cloudbox.model.SoundBoxState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceInfoListener {

	/** What a box reports: its play state and its presence. */
	public interface MDeviceListener {
		void retDeviceInfo(SoundBoxInfo soundInfo);

		void retDeviceState(SoundBoxState state);
	}

	/** Boxes found so far. */
	private static final List<SoundBoxState> deviceList = Collections
			.synchronizedList(new ArrayList<SoundBoxState>());
	/** Last play state of each player (boxes, and the phone's own player that the app adds). */
	private static final List<SoundBoxInfo> playInfoList = new ArrayList<SoundBoxInfo>();

	private static final List<DeviceInfoListener> openListeners = new ArrayList<DeviceInfoListener>();
	private static Thread heartbeat;

	private volatile MDeviceListener listener;

	public DeviceInfoListener(Context context) {
		synchronized (openListeners) {
			openListeners.add(this);
			if (heartbeat == null) {
				heartbeat = new Thread(new Runnable() {
					@Override
					public void run() {
						while (true) {
							synchronized (openListeners) {
								if (openListeners.isEmpty()) {
									heartbeat = null;
									return;
								}
							}
							for (SimulatedBoxes.Box box : SimulatedBoxes.onlineBoxes()) {
								report(box);
							}
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								return;
							}
						}
					}
				}, "cloudbox-listener");
				heartbeat.setDaemon(true);
				heartbeat.start();
			}
		}
	}

	public void setListener(MDeviceListener listener) {
		this.listener = listener;
	}

	/** Stops listening: this listener gets no more reports. */
	public void closeAll() {
		listener = null;
		synchronized (openListeners) {
			openListeners.remove(this);
		}
	}

	public static List<SoundBoxState> getDeviceList() {
		return deviceList;
	}

	/** The last play state reported for a device, or null. */
	public static SoundBoxInfo getCurrentPlayInfo(String deviceId) {
		if (deviceId == null)
			return null;
		synchronized (playInfoList) {
			for (SoundBoxInfo info : playInfoList) {
				if (deviceId.equals(info.getDeviceid()))
					return info;
			}
		}
		return null;
	}

	/** Stores a play state, replacing the one of the same device. */
	public static void addSoundInfoInList(SoundBoxInfo info) {
		synchronized (playInfoList) {
			for (int i = 0; i < playInfoList.size(); i++) {
				if (playInfoList.get(i).getDeviceid() != null
						&& playInfoList.get(i).getDeviceid().equals(info.getDeviceid())) {
					playInfoList.set(i, info);
					return;
				}
			}
			playInfoList.add(info);
		}
	}

	private static void addFound(SoundBoxState state) {
		synchronized (deviceList) {
			for (int i = 0; i < deviceList.size(); i++) {
				if (deviceList.get(i).getDeviceid().equals(state.getDeviceid())) {
					deviceList.set(i, state);
					return;
				}
			}
			deviceList.add(state);
		}
	}

	/** A box speaks: its state and play state go to every open listener, on the main looper. */
	static void report(SimulatedBoxes.Box box) {
		if (!box.isOnline())
			return;
		final SoundBoxState state = box.getState();
		final SoundBoxInfo info = box.getInfo();
		state.setLastTimes(System.currentTimeMillis());
		final List<DeviceInfoListener> targets;
		synchronized (openListeners) {
			targets = new ArrayList<DeviceInfoListener>(openListeners);
		}
		if (targets.isEmpty())
			return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				addFound(state);
				addSoundInfoInList(info);
				for (DeviceInfoListener l : targets) {
					MDeviceListener ml = l.listener;
					if (ml != null) {
						ml.retDeviceState(state.copy());
						ml.retDeviceInfo(info.copy());
					}
				}
			}
		});
	}
}
