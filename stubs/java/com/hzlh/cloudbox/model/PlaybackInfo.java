/*
 * Stand-in for the maker's cloud-box SDK (com.hzlh.cloudbox): a box's reply to a play-info query.
 * The app reads its public fields (names as the box sends them, URL-encoded).
 */
package com.hzlh.cloudbox.model;

public class PlaybackInfo implements java.io.Serializable {
	public String songName;
	public String providerCode;
	public String columnId;
	public String picUrl;
}
