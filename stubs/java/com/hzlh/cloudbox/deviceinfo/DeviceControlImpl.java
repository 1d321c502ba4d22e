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
import java.util.Map;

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

	/** What a command does to a box (under the box's lock); false when the box cannot do it. */
	private interface Change {
		boolean apply(SimulatedBoxes.Box box);
	}

	/** Finds the addressed box, changes it, and has it report its new state if the change was made. */
	private boolean change(Change change) {
		SimulatedBoxes.Box box = box();
		if (box == null)
			return false;
		boolean ok;
		synchronized (box) {
			ok = change.apply(box);
		}
		return done(box, ok);
	}

	/** Plays one stream (a live station). */
	public boolean play(final String url) {
		if (url == null || url.length() == 0)
			return false;
		return change(box -> {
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
			return true;
		});
	}

	public boolean pause() {
		return change(box -> {
			box.advance();
			if (box.info.getCurrUrl().length() == 0)
				return false;
			box.info.setState("PAUSED_PLAYBACK");
			return true;
		});
	}

	/** Play/pause key: pauses what plays, plays what is paused or stopped. */
	public boolean playpause() {
		return change(box -> {
			box.advance();
			if (box.info.getCurrUrl().length() == 0)
				return false;
			box.info.setState("PLAYING".equals(box.info.getState()) ? "PAUSED_PLAYBACK" : "PLAYING");
			return true;
		});
	}

	public boolean nextItem() {
		return change(box -> {
			box.advance();
			return box.step(1);
		});
	}

	public boolean prevItem() {
		return change(box -> {
			box.advance();
			return box.step(-1);
		});
	}

	/** Seeks to a percentage (0-100) of the current song; a live stream cannot seek. */
	public boolean seekPercentage(final Double percent) {
		if (percent == null)
			return false;
		return change(box -> {
			box.advance();
			int duration = SimulatedBoxes.toInt(box.info.getDuration());
			if (duration <= 0)
				return false;
			double p = Math.max(0, Math.min(100, percent.doubleValue()));
			box.info.setPosition(String.valueOf((int) (duration * p / 100)));
			return true;
		});
	}

	public boolean repeatSingle() {
		return setPlaymode("repeat-single");
	}

	public boolean repeatList() {
		return setPlaymode("repeat");
	}

	private boolean setPlaymode(final String mode) {
		return change(box -> {
			box.advance();
			box.info.setPlaymode(mode);
			return true;
		});
	}

	public boolean setVolume(final int volume) {
		return change(box -> {
			box.info.setVolume(String.valueOf(Math.max(0, Math.min(100, volume))));
			return true;
		});
	}

	/** Sets the box's power-off timer to the given seconds from now; 0 switches it off. */
	public boolean setPowerOffTime(int seconds) {
		final String time = seconds > 0 ? String.valueOf(seconds) : "";
		return change(box -> {
			box.info.setRemainingTime(time);
			box.info.setPowerOffTime(time);
			return true;
		});
	}

	/**
	 * Plays a song list: songsJson is {"con":[{songId,index,songName,playUrl,picUrl}...]}, index the
	 * "index" of the song to start with, position the second to start at. Names come URL-encoded
	 * and are reported back as they came.
	 */
	public boolean playSpecial(final String providerCode, final String providerName, final String columnId,
			final String columnName, String songsJson, final int index, final int position, String songCount) {
		final List<JSONObject> songs = SimulatedBoxes.Box.parseSongs(songsJson);
		if (songs.isEmpty())
			return false;
		return change(box -> {
			box.advance();
			box.songs.clear();
			box.songs.addAll(songs);
			box.columns.put(columnId, new ArrayList<JSONObject>(songs));
			box.info.setProviderCode(providerCode);
			box.info.setProviderName(providerName);
			box.info.setColumnId(columnId);
			box.info.setColumnName(columnName);
			box.playSong(listPos(songs, index), position);
			return true;
		});
	}

	/**
	 * Plays a subscribed channel from the song with the given index. The box plays the channel
	 * from the songs it holds for it (those last given for that column or fetched on a channel
	 * sync); a channel it holds nothing of it cannot play.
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

	/** Tells the box to fetch its subscribed channels (and their songs) again. */
	public boolean setChannelSync() {
		final Map<String, List<JSONObject>> channels = SimulatedBoxes.fetchChannels(deviceId);
		return change(box -> {
			box.columns.putAll(channels);
			box.channelSyncs++;
			return true;
		});
	}

	/** Tells the box to fetch its timed-play schedule again. */
	public boolean timePlaySync() {
		return change(box -> {
			box.timePlaySyncs++;
			return true;
		});
	}

	/** Sets the FM frequency the box's radio transmits on (87.5 - 108.0 MHz). */
	public boolean settingFm(final float fm) {
		if (fm < 87.5f || fm > 108.0f)
			return false;
		return change(box -> {
			box.fm = fm;
			return true;
		});
	}

	/** The name comes URL-encoded; the box keeps and reports it plain. */
	public boolean setDeviceName(final String name) {
		if (name == null || name.length() == 0)
			return false;
		return change(box -> {
			box.state.setDeviceName(SimulatedBoxes.urlDecode(name));
			return true;
		});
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
	public boolean setApWifiPwd(final String ssid, String authMode, String encrypType, final String pwd) {
		return change(box -> {
			box.apSsid = ssid;
			box.apPassword = pwd;
			return true;
		});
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
	public boolean checkUpgrade_my(final String url) {
		if (url == null || url.length() == 0)
			return false;
		return change(box -> {
			if (box.upgradeState >= 2 && box.upgradeState <= 4)
				return false;
			box.upgradeUrl = url;
			box.upgradeState = 2;
			return true;
		});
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
			case 3:
				box.upgradeState = state + 1;
				break;
			case 4:
				box.upgradeState = 9;
				break;
			case 9:
				box.upgradeState = 1;
				box.state.setSoftvers(versionOf(box.upgradeUrl));
				break;
			default:
				break;
			}
			return state;
		}
	}

	public boolean cancelUpgrade() {
		return change(box -> {
			if (box.upgradeState < 2 || box.upgradeState > 4)
				return false;
			box.upgradeState = 1;
			return true;
		});
	}

	public boolean rebootDevice() {
		return change(box -> {
			if (box.upgradeState < 2 || box.upgradeState > 4)
				box.upgradeState = 1;
			box.info.setState("STOPPED");
			box.info.setPosition("0");
			return true;
		});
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
