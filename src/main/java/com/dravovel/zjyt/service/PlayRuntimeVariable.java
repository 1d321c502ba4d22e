/*
 * Static playback state shared across the app and read and written by XPlayerService: server and
 * phone play status as PLAY_STATUS_* values, the play mode, and the kind of audio now playing.
 */
package com.dravovel.zjyt.service;

/**
 * 用于判断当前是播放的点播还是直播。
 */
public class PlayRuntimeVariable {

	/*
	 * 服务端播放状态
	 */
	public static int curPlayStatus = 0;
	/*
	 * 手机端播放状态
	 */
	public static int phone_curPlayStatus = 0;
	
	/*
	 * 播放模式。
	 */
	public static int curPlayMode = PlayerConstant.PLAY_SINGLE_MODE;
	
	public static  CurrentPlayType currentPlayType = CurrentPlayType.NO_PLAY;
	
	/**
	 * Each kind pairs a Chinese label with a numeric code from 0 to 5.
	 */
	public static enum CurrentPlayType{
		//没有播放
		NO_PLAY("没有播放",0),
		//点播
		ON_DEMAND("点播",1),
		//直播
		LIVE("直播",2),
		//本地音频播放
		LOCAL("本地音频",3),
		//直播转点播
		REPLAY("直播转点播",4),
		//AAC播放
		AAC_PLAY("AAC播放",5);
		
		private String des;
		private int type;
		
		private CurrentPlayType(String des,int type){
			this.des = des;
			this.type = type;
		}
		public String getDes() {
			return des;
		}
		public int getType() {
			return type;
		}
		
	}
	
	
}
