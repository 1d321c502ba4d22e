/*
 * Stand-in for the maker's cloud-box SDK (com.hzlh.cloudbox): the commands the app sends to one
 * box. Here each command goes to the simulated box of SimulatedBoxes with that id: it answers
 * (false when the box is unknown, silent, or cannot do it), changes the box's state, and the box
 * reports its new state at once through the open DeviceInfoListener(s).
 * Calls block like a request to the box, so the app makes them off the main thread.
 */
package com.hzlh.cloudbox.deviceinfo;

import com.hzlh.cloudbox.model.PlaybackInfo;
import com.hzlh.cloudbox.model.SoundBoxState;
import com.hzlh.cloudbox.model.WifiInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DeviceControlImpl {

	private final String deviceId;

	private DeviceControlImpl(String deviceId) {
		this.deviceId = deviceId;
	}

	public static DeviceControlImpl getInstance(String deviceId) {
		return new DeviceControlImpl(deviceId);
	}

	/** The addressed box if it answers, else null. */
	private SimulatedBoxes.Box box() {
		SimulatedBoxes.Box box = SimulatedBoxes.getBox(deviceId);
		if (box == null || !box.isOnline())
			return null;
		return box;
	}

	private boolean done(SimulatedBoxes.Box box, boolean ok) {
		if (ok)
			DeviceInfoListener.report(box);
		return ok;
	}

	/** Plays one stream (a live station). */
	public boolean play(String url) {
		SimulatedBoxes.Box box = box();
		if (box == null || url == null || url.length() == 0)
			return false;
		synchronized (box) {
			box.advance();
			box.songs.clear();
			box.info.setCurrUrl(url);
			box.info.setSongId("");
			box.info.setSongName("");
			box.info.setSongPicUrl("");
			box.info.setProviderCode("");
			box.info.setProviderName("");
			box.info.setColumnId("");
			box.info.setColumnName("");
			box.info.setIndex("1");
			box.info.setDuration("0");
			box.info.setPosition("0");
			box.info.setState("PLAYING");
		}
		return done(box, true);
	}

	public boolean pause() {
		SimulatedBoxes.Box box = box();
		if (box == null)
			return false;
		synchronized (box) {
			box.advance();
			if (box.info.getCurrUrl().length() == 0)
				return false;
			box.info.setState("PAUSED_PLAYBACK");
		}
		return done(box, true);
	}

	/** Play/pause key: pauses what plays, plays what is paused or stopped. */
	public boolean playpause() {
		SimulatedBoxes.Box box = box();
		if (box == null)
			return false;
		synchronized (box) {
			box.advance();
			if (box.info.getCurrUrl().length() == 0)
				return false;
			if ("PLAYING".equals(box.info.getState()))
				box.info.setState("PAUSED_PLAYBACK");
			else
				box.info.setState("PLAYING");
		}
		return done(box, true);
	}

	public boolean nextItem() {
		SimulatedBoxes.Box box = box();
		if (box == null)
			return false;
		boolean ok;
		synchronized (box) {
			box.advance();
			ok = box.step(1);
		}
		return done(box, ok);
	}

	public boolean prevItem() {
		SimulatedBoxes.Box box = box();
		if (box == null)
			return false;
		boolean ok;
		synchronized (box) {
			box.advance();
			ok = box.step(-1);
		}
		return done(box, ok);
	}

	/** Seeks to a percentage (0-100) of the current song; a live stream cannot seek. */
	public boolean seekPercentage(Double percent) {
		SimulatedBoxes.Box box = box();
		if (box == null || percent == null)
			return false;
		synchronized (box) {
			box.advance();
			int duration = SimulatedBoxes.toInt(box.info.getDuration());
			if (duration <= 0)
				return false;
			double p = Math.max(0, Math.min(100, percent.doubleValue()));
			box.info.setPosition(String.valueOf((int) (duration * p / 100)));
		}
		return done(box, true);
	}

	public boolean repeatSingle() {
		return setPlaymode("repeat-single");
	}

	public boolean repeatList() {
		return setPlaymode("repeat");
	}

	private boolean setPlaymode(String mode) {
		SimulatedBoxes.Box box = box();
		if (box == null)
			return false;
		synchronized (box) {
			box.advance();
			box.info.setPlaymode(mode);
		}
		return done(box, true);
	}

	public boolean setVolume(int volume) {
		SimulatedBoxes.Box box = box();
		if (box == null)
			return false;
		synchronized (box) {
			box.info.setVolume(String.valueOf(Math.max(0, Math.min(100, volume))));
		}
		return done(box, true);
	}

	/** Sets the box's power-off timer to the given seconds from now; 0 switches it off. */
	public boolean setPowerOffTime(int seconds) {
		SimulatedBoxes.Box box = box();
		if (box == null)
			return false;
		if (seconds > 0) {
			box.setPowerOff(seconds, seconds);
		} else {
			synchronized (box) {
				box.info.setRemainingTime("");
				box.info.setPowerOffTime("");
			}
		}
		return done(box, true);
	}

	/**
	 * Plays a song list: songsJson is {"con":[{songId,index,songName,playUrl,picUrl}...]}, index the
	 * "index" of the song to start with, position the second to start at. Names come URL-encoded
	 * and are reported back as they came.
	 */
	public boolean playSpecial(String providerCode, String providerName, String columnId,
			String columnName, String songsJson, int index, int position, String songCount) {
		SimulatedBoxes.Box box = box();
		if (box == null)
			return false;
		List<JSONObject> songs = SimulatedBoxes.Box.parseSongs(songsJson);
		if (songs.isEmpty())
			return false;
		synchronized (box) {
			box.advance();
			box.songs.clear();
			box.songs.addAll(songs);
			box.columns.put(columnId, new ArrayList<JSONObject>(songs));
			box.info.setProviderCode(providerCode);
			box.info.setProviderName(providerName);
			box.info.setColumnId(columnId);
			box.info.setColumnName(columnName);
			box.playSong(listPos(songs, index), position);
		}
		return done(box, true);
	}

	/**
	 * Plays a subscribed channel from the song with the given index. The box plays the channel
	 * from the songs it holds for it (those it was last given for that column); a channel it holds
	 * nothing of it cannot play.
	 */
	public boolean playDingyueSpecial(String id, int index, int position) {
		SimulatedBoxes.Box box = box();
		if (box == null)
			return false;
		synchronized (box) {
			List<JSONObject> songs = box.columns.get(id);
			if (songs == null || songs.isEmpty())
				return false;
			box.advance();
			box.songs.clear();
			box.songs.addAll(songs);
			box.info.setColumnId(id);
			box.playSong(listPos(songs, index), position);
		}
		return done(box, true);
	}

	private static int listPos(List<JSONObject> songs, int index) {
		for (int i = 0; i < songs.size(); i++) {
			if (String.valueOf(index).equals(songs.get(i).optString("index")))
				return i;
		}
		return 0;
	}

	/** Tells the box to fetch its subscribed channel list again. */
	public boolean setChannelSync() {
		SimulatedBoxes.Box box = box();
		if (box == null)
			return false;
		synchronized (box) {
			box.channelSyncs++;
		}
		return done(box, true);
	}

	/** Tells the box to fetch its timed-play schedule again. */
	public boolean timePlaySync() {
		SimulatedBoxes.Box box = box();
		if (box == null)
			return false;
		synchronized (box) {
			box.timePlaySyncs++;
		}
		return done(box, true);
	}

	/** Sets the FM frequency the box's radio transmits on (87.5 - 108.0 MHz). */
	public boolean settingFm(float fm) {
		SimulatedBoxes.Box box = box();
		if (box == null || fm < 87.5f || fm > 108.0f)
			return false;
		synchronized (box) {
			box.fm = fm;
		}
		return done(box, true);
	}

	/** The name comes URL-encoded; the box keeps and reports it plain. */
	public boolean setDeviceName(String name) {
		SimulatedBoxes.Box box = box();
		if (box == null || name == null || name.length() == 0)
			return false;
		synchronized (box) {
			box.state.setDeviceName(SimulatedBoxes.urlDecode(name));
		}
		return done(box, true);
	}

	/**
	 * Joins a Wi-Fi network. The box takes the command; whether it got on the network shows in its
	 * reports afterwards (wifi "true" and the new SSID, or wifi "false").
	 */
	public boolean setWifiMode(String ssid, String auth, String pwd, int channel, String authMode,
			String pairCipher) {
		SimulatedBoxes.Box box = box();
		if (box == null || ssid == null)
			return false;
		String plain = SimulatedBoxes.decodeSsidFor(box, ssid);
		boolean joined = SimulatedBoxes.provisionOne(box, plain, "OPEN".equalsIgnoreCase(auth) ? "" : pwd);
		synchronized (box) {
			if (!joined)
				box.state.setWifi("false");
		}
		return done(box, true);
	}

	/** Sets the box's own access point (AP set-up mode). */
	public boolean setApWifiPwd(String ssid, String authMode, String encrypType, String pwd) {
		SimulatedBoxes.Box box = box();
		if (box == null)
			return false;
		synchronized (box) {
			box.apSsid = ssid;
			box.apPassword = pwd;
		}
		return done(box, true);
	}

	/** The networks the box sees. */
	public List<WifiInfo> ScanWifiLists() {
		if (box() == null)
			return null;
		return SimulatedBoxes.scanFor();
	}

	/** The network the box is on, or null when it is on none. */
	public WifiInfo getWifiInfo() {
		SimulatedBoxes.Box box = box();
		if (box == null)
			return null;
		return SimulatedBoxes.currentWifi(box);
	}

	/** Starts a firmware upgrade from the given image URL. */
	public boolean checkUpgrade_my(String url) {
		SimulatedBoxes.Box box = box();
		if (box == null || url == null || url.length() == 0)
			return false;
		synchronized (box) {
			if (box.upgradeState >= 2 && box.upgradeState <= 4)
				return false;
			box.upgradeUrl = url;
			box.upgradeState = 2;
		}
		return done(box, true);
	}

	/**
	 * Upgrade state: 1 none, 2 downloading, 3 verifying, 4 writing, 9 finished (5/6 download, 7
	 * verify, 8 write failure). Each query finds the upgrade one step further; after 9 the box has
	 * restarted with the new soft version (named after the image file) and reports 1.
	 */
	public int checkUpgradeState_my(SoundBoxState device) {
		SimulatedBoxes.Box box = box();
		if (box == null)
			return -1;
		synchronized (box) {
			int state = box.upgradeState;
			switch (state) {
			case 2:
				box.upgradeState = 3;
				break;
			case 3:
				box.upgradeState = 4;
				break;
			case 4:
				box.upgradeState = 9;
				break;
			case 9:
				box.upgradeState = 1;
				box.state.setSoftvers(versionOf(box.upgradeUrl));
				box.reboots++;
				break;
			default:
				break;
			}
			return state;
		}
	}

	public boolean cancelUpgrade() {
		SimulatedBoxes.Box box = box();
		if (box == null)
			return false;
		synchronized (box) {
			if (box.upgradeState < 2 || box.upgradeState > 4)
				return false;
			box.upgradeState = 1;
		}
		return done(box, true);
	}

	public boolean rebootDevice() {
		SimulatedBoxes.Box box = box();
		if (box == null)
			return false;
		synchronized (box) {
			box.reboots++;
			if (box.upgradeState != 2 && box.upgradeState != 3 && box.upgradeState != 4)
				box.upgradeState = 1;
			box.info.setState("STOPPED");
			box.info.setPosition("0");
		}
		return done(box, true);
	}

	/** Asks the box what it plays. */
	public PlaybackInfo getPlaybackInfo() {
		SimulatedBoxes.Box box = box();
		if (box == null)
			return null;
		com.hzlh.cloudbox.model.SoundBoxInfo info = box.getInfo();
		PlaybackInfo pbi = new PlaybackInfo();
		pbi.songName = info.getSongName();
		pbi.providerCode = info.getProviderCode();
		pbi.columnId = info.getColumnId();
		pbi.picUrl = info.getSongPicUrl();
		return pbi;
	}

	private static String versionOf(String url) {
		String name = url.substring(url.lastIndexOf('/') + 1);
		int q = name.indexOf('?');
		if (q >= 0)
			name = name.substring(0, q);
		int dot = name.lastIndexOf('.');
		if (dot > 0)
			name = name.substring(0, dot);
		return SimulatedBoxes.urlDecode(name);
	}

}
