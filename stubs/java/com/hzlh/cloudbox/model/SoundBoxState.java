/*
 * Stand-in for the maker's cloud-box SDK (com.hzlh.cloudbox): a box as found on the network (identity, versions, Wi-Fi link).
 * Written from the app's callers; the simulated boxes of SimulatedBoxes fill it.
 */
package com.hzlh.cloudbox.model;

public class SoundBoxState implements java.io.Serializable, Cloneable {

	private String deviceid = "";
	private String deviceName = "";
	private String ipaddr = "";
	private String port = "";
	private String model = "";
	private String hwvers = "";
	private String softvers = "";
	private String protovers = "";
	private String wifi = "";
	private String features = "";
	private long lastTimes;

	/** A copy of this state (every field is a String or a number). */
	public SoundBoxState copy() {
		try {
			return (SoundBoxState) clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getIpaddr() {
		return ipaddr;
	}

	public void setIpaddr(String ipaddr) {
		this.ipaddr = ipaddr;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getHwvers() {
		return hwvers;
	}

	public void setHwvers(String hwvers) {
		this.hwvers = hwvers;
	}

	public String getSoftvers() {
		return softvers;
	}

	public void setSoftvers(String softvers) {
		this.softvers = softvers;
	}

	public String getProtovers() {
		return protovers;
	}

	public void setProtovers(String protovers) {
		this.protovers = protovers;
	}

	public String getWifi() {
		return wifi;
	}

	public void setWifi(String wifi) {
		this.wifi = wifi;
	}

	public void setFeatures(String features) {
		this.features = features;
	}

	public long getLastTimes() {
		return lastTimes;
	}

	public void setLastTimes(long lastTimes) {
		this.lastTimes = lastTimes;
	}

}
