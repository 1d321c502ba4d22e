package com.dravovel.zjyt.player;

import com.dravovel.zjyt.mode.SingleSong;

import java.util.ArrayList;

/**
 * Holds the songs shown by the adapter together with the index of the song that is currently
 * playing.
 */
public class MusicListBean {
	private ArrayList<SingleSong> songlist =new ArrayList<SingleSong>();
	/**
	 * Index into songlist, or -1 when the currently playing URL is not on the loaded page.
	 */
	private int position;
	/**
	 * @return the songlist
	 */
	public ArrayList<SingleSong> getSonglist() {
		return songlist;
	}
	/**
	 * @param songlist the songlist to set
	 */
	public void setSonglist(ArrayList<SingleSong> songlist) {
		this.songlist = songlist;
	}
	/**
	 * @return the position
	 */
	public int getPosition() {
		return position;
	}
	/**
	 * @param position the position to set
	 */
	public void setPosition(int position) {
		this.position = position;
	}
	
}
