/*
 * Stand-in for the maker's cloud-box SDK (com.hzlh.cloudbox): a Wi-Fi network as a box sees it (scan list entry or its current link).
 * Written from the app's callers; the simulated boxes of SimulatedBoxes fill it.
 */
package com.hzlh.cloudbox.model;

public class WifiInfo implements java.io.Serializable {

	private String ssid = "";
	private String auth = "";
	private String authMode = "";
	private String pairCipher = "";
	private int signal;


	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getAuthMode() {
		return authMode;
	}

	public void setAuthMode(String authMode) {
		this.authMode = authMode;
	}

	public String getPairCipher() {
		return pairCipher;
	}

	public void setPairCipher(String pairCipher) {
		this.pairCipher = pairCipher;
	}

	public int getSignal() {
		return signal;
	}

	public void setSignal(int signal) {
		this.signal = signal;
	}

}
