/*
 * Stand-in for the maker's cloud-box SDK (com.hzlh.cloudbox): not an SDK class, the in-memory
 * "home network" behind the stand-in. It holds the simulated boxes that DeviceInfoListener finds
 * and DeviceControlImpl drives; each box keeps its own state and answers as a box would.
 *
 * Which boxes exist is a setting, read when this class is first used and again on reset():
 *   -Dcloudbox.devices=ID[:NAME[:pending]][;ID[:NAME[:pending]]...]
 *       a box that is on the network, or ("pending") one waiting for Wi-Fi set-up (fast connect);
 *   -Dcloudbox.wifi=SSID[:PASSWORD][;SSID[:PASSWORD]...]
 *       the Wi-Fi networks the boxes can see and join (first one: the network online boxes are on).
 * None by default. A test may call addBox / addPendingBox / setOnline / reset instead.
 */
package com.hzlh.cloudbox.deviceinfo;

import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.hzlh.cloudbox.model.SoundBoxInfo;
import com.hzlh.cloudbox.model.SoundBoxState;
import com.hzlh.cloudbox.model.WifiInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SimulatedBoxes {

	private static final String DEVICES_PROPERTY = "cloudbox.devices";
	private static final String WIFI_PROPERTY = "cloudbox.wifi";

	private static final Map<String, Box> boxes = new LinkedHashMap<String, Box>();
	/** ssid -> password ("" for an open network), as the boxes see them. */
	private static final Map<String, String> networks = new LinkedHashMap<String, String>();

	static {
		load();
	}

	private SimulatedBoxes() {
	}

	/** Forgets every box and network and reads the settings again. */
	public static synchronized void reset() {
		boxes.clear();
		networks.clear();
		load();
	}

	private static void load() {
		String wifi = System.getProperty(WIFI_PROPERTY, "");
		for (String entry : wifi.split(";")) {
			if (entry.trim().length() == 0)
				continue;
			int c = entry.indexOf(':');
			if (c < 0)
				networks.put(entry.trim(), "");
			else
				networks.put(entry.substring(0, c).trim(), entry.substring(c + 1));
		}
		String devices = System.getProperty(DEVICES_PROPERTY, "");
		for (String entry : devices.split(";")) {
			if (entry.trim().length() == 0)
				continue;
			String[] f = entry.split(":");
			String id = f[0].trim();
			String name = f.length > 1 && f[1].trim().length() > 0 ? f[1].trim() : id;
			if (f.length > 2 && "pending".equalsIgnoreCase(f[2].trim()))
				addPendingBox(id, name);
			else
				addBox(id, name);
		}
	}

	/** Adds a box that is on the home network and answers at once. */
	public static synchronized void addBox(String deviceId, String name) {
		Box box = newBox(deviceId, name);
		box.online = true;
		box.join(networks.isEmpty() ? "" : networks.keySet().iterator().next());
	}

	/** Adds a box waiting for Wi-Fi set-up: it is found only after provision() with a network it can join. */
	public static synchronized void addPendingBox(String deviceId, String name) {
		Box box = newBox(deviceId, name);
		box.pending = true;
		box.state.setWifi("false");
	}

	/** Adds a network the boxes can see and join. */
	public static synchronized void addNetwork(String ssid, String password) {
		networks.put(ssid, password == null ? "" : password);
	}

	/**
	 * Wi-Fi set-up (what the Elian provisioning sends): every pending box joins the given network
	 * and comes online, if it can see that network with that password (any network when none is
	 * configured).
	 */
	public static synchronized void provision(String ssid, String password) {
		if (!canJoin(ssid, password))
			return;
		for (Box box : boxes.values()) {
			if (box.pending) {
				box.join(ssid);
				box.online = true;
			}
		}
	}

	/** A box that goes silent (powered off, out of range) stops reporting; true brings it back. */
	public static synchronized void setOnline(String deviceId, boolean online) {
		Box box = boxes.get(deviceId);
		if (box != null)
			box.online = online;
	}

	public static synchronized Box getBox(String deviceId) {
		return deviceId == null ? null : boxes.get(deviceId);
	}

	/** The boxes that currently answer on the network. */
	public static synchronized List<Box> onlineBoxes() {
		List<Box> list = new ArrayList<Box>();
		for (Box box : boxes.values()) {
			if (box.online)
				list.add(box);
		}
		return list;
	}

	static synchronized boolean canJoin(String ssid, String password) {
		if (networks.isEmpty())
			return ssid != null && ssid.length() > 0;
		if (!networks.containsKey(ssid))
			return false;
		String pwd = networks.get(ssid);
		return pwd.length() == 0 || pwd.equals(password);
	}

	static synchronized List<WifiInfo> scanFor() {
		List<WifiInfo> list = new ArrayList<WifiInfo>();
		int signal = 90;
		for (Map.Entry<String, String> e : networks.entrySet()) {
			WifiInfo w = new WifiInfo();
			w.setSsid(e.getKey());
			boolean open = e.getValue().length() == 0;
			w.setAuth(open ? "OPEN" : "WPA2PSK");
			w.setAuthMode(open ? "NONE" : "WPA2PSK");
			w.setPairCipher(open ? "NONE" : "AES");
			w.setSignal(signal);
			signal = Math.max(10, signal - 15);
			list.add(w);
		}
		return list;
	}

	/** A box told to join a network (setWifiMode) joins it if it can. */
	static synchronized boolean provisionOne(Box box, String ssid, String password) {
		if (!canJoin(ssid, password))
			return false;
		box.join(ssid);
		return true;
	}

	/** The network a box is on, SSID in the form its firmware speaks; null when on none. */
	static synchronized WifiInfo currentWifi(Box box) {
		synchronized (box) {
			if (!"true".equals(box.state.getWifi()) || box.ssid.length() == 0)
				return null;
			WifiInfo w = null;
			for (WifiInfo seen : scanFor()) {
				if (seen.getSsid().equals(box.ssid))
					w = seen;
			}
			if (w == null) {
				w = new WifiInfo();
				w.setAuth("WPA2PSK");
				w.setAuthMode("WPA2PSK");
				w.setPairCipher("AES");
				w.setSignal(90);
			}
			w.setSsid(speaksEncodedSsid(box.state.getSoftvers()) ? encodeSsid(box.ssid) : box.ssid);
			return w;
		}
	}

	/** An SSID as a box's firmware takes it, read back to plain text. */
	static String decodeSsidFor(Box box, String ssid) {
		return speaksEncodedSsid(box.getState().getSoftvers()) ? decodeSsid(ssid) : ssid;
	}

	private static Box newBox(String deviceId, String name) {
		Box box = new Box();
		SoundBoxState s = box.state;
		s.setDeviceid(deviceId);
		s.setDeviceName(name);
		s.setIpaddr("127.0.0.1");
		s.setPort("0");
		s.setModel("YT-3C");
		s.setHwvers("V1.0");
		s.setSoftvers("2015-06-18 V2.1.0");
		s.setProtovers("2.0");
		s.setFeatures("");
		SoundBoxInfo i = box.info;
		i.setDeviceid(deviceId);
		i.setState("STOPPED");
		i.setVolume("30");
		i.setPlaymode("repeat");
		i.setPosition("0");
		i.setDuration("0");
		i.setRemainingTime("");
		i.setPowerOffTime("");
		boxes.put(deviceId, box);
		return box;
	}

	/**
	 * One simulated box: what it is (state), what it plays (info) and what it was told. The
	 * commands of DeviceControlImpl change it; a test reads it back through the getters.
	 */
	public static final class Box {
		final SoundBoxState state = new SoundBoxState();
		final SoundBoxInfo info = new SoundBoxInfo();
		volatile boolean online;
		boolean pending;
		String ssid = "";
		/** Songs of the current list: JSON objects with songId, index, songName, playUrl, picUrl. */
		final List<JSONObject> songs = new ArrayList<JSONObject>();
		/**
		 * Song lists the box holds per column: those it was given to play and those of its subscribed
		 * channels (fetched on a channel sync); a subscribed channel is played from them.
		 */
		final Map<String, List<JSONObject>> columns = new LinkedHashMap<String, List<JSONObject>>();
		int upgradeState = 1;
		String upgradeUrl = "";
		float fm;
		String apSsid = "";
		String apPassword = "";
		int channelSyncs;
		int timePlaySyncs;
		long progressAt = System.currentTimeMillis();

		public synchronized SoundBoxState getState() {
			return state.copy();
		}

		public synchronized SoundBoxInfo getInfo() {
			advance();
			return info.copy();
		}

		public boolean isOnline() {
			return online;
		}

		public synchronized String getSsid() {
			return ssid;
		}

		public synchronized float getFm() {
			return fm;
		}

		public synchronized String getApSsid() {
			return apSsid;
		}

		public synchronized String getApPassword() {
			return apPassword;
		}

		public synchronized String getUpgradeUrl() {
			return upgradeUrl;
		}

		public synchronized int getChannelSyncs() {
			return channelSyncs;
		}

		public synchronized int getTimePlaySyncs() {
			return timePlaySyncs;
		}

		/** The box is on the given network now. */
		synchronized void join(String network) {
			pending = false;
			ssid = network;
			state.setWifi("true");
		}

		/** Moves the play position on with the clock; at the end of a song goes on as the play mode says. */
		synchronized void advance() {
			long now = System.currentTimeMillis();
			long elapsed = (now - progressAt) / 1000;
			if (elapsed <= 0)
				return;
			progressAt += elapsed * 1000;
			if (!"PLAYING".equals(info.getState()))
				return;
			int duration = toInt(info.getDuration());
			if (duration <= 0)
				return;
			int pos = toInt(info.getPosition()) + (int) elapsed;
			if (pos < duration) {
				info.setPosition(String.valueOf(pos));
			} else if ("repeat-single".equals(info.getPlaymode()) || songs.size() < 2) {
				info.setPosition("0");
			} else {
				step(1);
			}
			String rem = info.getRemainingTime();
			if (rem != null && rem.length() > 0) {
				int left = toInt(rem) - (int) elapsed;
				if (left <= 0) {
					info.setRemainingTime("");
					info.setPowerOffTime("");
					info.setState("STOPPED");
				} else {
					info.setRemainingTime(String.valueOf(left));
				}
			}
		}

		/** Plays the song of the list at the given list position. */
		synchronized void playSong(int listPos, int position) {
			JSONObject song = songs.get(listPos);
			info.setSongId(song.optString("songId"));
			info.setIndex(song.optString("index"));
			info.setSongName(song.optString("songName"));
			info.setCurrUrl(song.optString("playUrl"));
			info.setSongPicUrl(song.optString("picUrl"));
			// A box learns a song's length when it opens the stream; the stand-in gives each song 240 s.
			info.setDuration("240");
			info.setPosition(String.valueOf(Math.max(0, position)));
			info.setState("PLAYING");
			progressAt = System.currentTimeMillis();
		}

		/** Next (+1) or previous (-1) song of the current list, wrapping round. */
		synchronized boolean step(int dir) {
			if (songs.isEmpty())
				return false;
			int cur = currentListPos();
			int next = (cur + dir + songs.size()) % songs.size();
			playSong(next, 0);
			return true;
		}

		synchronized int currentListPos() {
			for (int i = 0; i < songs.size(); i++) {
				if (songs.get(i).optString("index").equals(info.getIndex())
						&& songs.get(i).optString("playUrl").equals(info.getCurrUrl()))
					return i;
			}
			return 0;
		}

		static List<JSONObject> parseSongs(String songsJson) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			try {
				JSONArray con = new JSONObject(songsJson).getJSONArray("con");
				for (int i = 0; i < con.length(); i++)
					list.add(con.getJSONObject(i));
			} catch (Exception e) {
				// a list the box cannot read plays nothing
			}
			return list;
		}
	}

	/**
	 * A channel sync as the box does it: it asks the content server the app uses (BaseAddr) for its
	 * subscribed channels (/subscribe/list) and each channel's songs, all pages of the album detail.
	 * Returns the songs per channel id; a channel without songs (or a server out of reach) brings none.
	 */
	static Map<String, List<JSONObject>> fetchChannels(String deviceId) {
		Map<String, List<JSONObject>> channels = new LinkedHashMap<String, List<JSONObject>>();
		String base = HttpClentLinkNet.BaseAddr;
		try {
			JSONArray subs = fetch(base + "/subscribe/list/" + deviceId).getJSONArray("con");
			for (int i = 0; i < subs.length(); i++) {
				JSONObject sub = subs.getJSONObject(i);
				List<JSONObject> songs = new ArrayList<JSONObject>();
				int pages = 1;
				for (int page = 0; page < pages; page++) {
					JSONObject detail = fetch(base + "/wifimusicbox/demand/detail?providerCode="
							+ URLEncoder.encode(sub.optString("providerCode"), "UTF-8") + "&pid="
							+ URLEncoder.encode(sub.optString("columnId"), "UTF-8") + "&pageIndex=" + page);
					if (!"1".equals(detail.optString("rt")))
						break;
					pages = toInt(detail.optString("totalPage"));
					JSONArray con = detail.getJSONArray("con");
					for (int j = 0; j < con.length(); j++) {
						JSONObject item = con.getJSONObject(j);
						JSONObject song = new JSONObject();
						song.put("songId", item.optString("id"));
						song.put("index", item.optString("index"));
						song.put("songName", item.optString("name"));
						song.put("playUrl", item.optString("playUrl"));
						song.put("picUrl", detail.optString("logoUrl"));
						songs.add(song);
					}
				}
				if (!songs.isEmpty())
					channels.put(sub.optString("id"), songs);
			}
		} catch (Exception e) {
			// the box keeps what it has
		}
		return channels;
	}

	private static JSONObject fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return new JSONObject(out.toString("UTF-8"));
		} finally {
			in.close();
		}
	}

	static int toInt(String s) {
		try {
			return (int) Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	/** Names reach the box URL-encoded (UTF-8); the box keeps them plain. */
	static String urlDecode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/**
	 * Newer firmware (soft version dated 2014-09-29 or later) speaks SSIDs in "%hex" form: a CJK
	 * character as its GB2312 URL encoding, anything else as "%" plus the hex of each byte.
	 */
	static boolean speaksEncodedSsid(String softvers) {
		try {
			String date = softvers.substring(0, softvers.indexOf(" ")).replace("-", "");
			return Integer.parseInt(date) >= 20140929;
		} catch (Exception e) {
			return false;
		}
	}

	static String encodeSsid(String ssid) {
		StringBuilder sb = new StringBuilder();
		try {
			for (char c : ssid.toCharArray()) {
				Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
				if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
						|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
						|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
						|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
						|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
						|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
					sb.append(URLEncoder.encode(String.valueOf(c), "gb2312"));
				} else {
					for (byte b : String.valueOf(c).getBytes()) {
						sb.append('%').append(Integer.toHexString(b));
					}
				}
			}
		} catch (Exception e) {
			return ssid;
		}
		return sb.toString();
	}

	/** Reads an SSID that arrives in "%hex" form back into plain text. */
	static String decodeSsid(String ssid) {
		if (ssid == null || ssid.indexOf('%') < 0)
			return ssid;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String[] parts = ssid.split("%");
		for (String p : parts) {
			if (p.length() == 0)
				continue;
			if (p.length() < 2)
				return ssid;
			String hex = p.length() > 2 ? p.substring(p.length() - 2) : p;
			try {
				out.write(Integer.parseInt(hex, 16));
			} catch (NumberFormatException e) {
				return ssid;
			}
		}
		byte[] bytes = out.toByteArray();
		try {
			return Charset.forName("UTF-8").newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			return new String(bytes, Charset.forName("GB2312"));
		}
	}
}
