/*
 * Shared constants for the broadcast protocol between the player service and its pages: intent
 * actions, the keys of the command map carried under BROAD_INTENT_KEY_MAP, integer command and
 * status codes, and play status and mode values.
 */
package com.dravovel.zjyt.service;

public class PlayerConstant {
	// 发送什么数据和从xplayerservice服务中取出的关键字
	public static final String BROAD_INTENT_KEY_MAP = "xlyt_broadcast_key";
	/**
	 * XPlayerService casts the value under this key to Integer and switches on it, so it must be
	 * one of the int command codes below.
	 */
	public static final String BROAD_KEY_PLAY_STATES = "xlyt_play_states";
	/**
	 * MyHandler puts true here only for PLAY; STOP and PAUSE send false.
	 */
	public static final String BROAD_KEY_PLAY_UPDATE_FLAG= "xlyt_update_flag";
	/**
	 * In a seek command this is a percentage of the duration, or an absolute position when
	 * BROAD_PROGRESS_IS_CURLUBO is true; in progress broadcasts it is the current position as a
	 * decimal string.
	 */
	public static final String BROAD_PROGRESS_KEY_POSITION = "xlyt_position";
	public static final String BROAD_PROGRESS_KEY_TOTAL = "xlyt_total";
	/**
	 * Boolean passed straight to setLooping by the SET_ISLOOP command.
	 */
	public static final String BROAD_PROGRESS_IS_LOOP = "xlyt_is_loop";
	
	/**
	 * Boolean that makes a seek use the position as an absolute value instead of a percentage.
	 */
	public static final String BROAD_PROGRESS_IS_CURLUBO = "xlyt_is_lubo";
	
	// 广播XPlayerService服务对列表页发送的广播
	public static final String BROAD_ORIGINATOR_XPlayerService = "scyt_broadcast.originator.XPlayerService";
	// 广播点播列表页面对XPlayerService服务发送的广播
	public static final String BROAD_ORIGINATOR_PLAYLIST = "xlyt_broadcast.originator.playlist";
	// 广播播放页面对XPlayerService服务发送的广播
	public static final String BROAD_ORIGINATOR_PLAYPAGE = "xlyt_broadcast.originator.playpage";
	// 播放进度的广播
	public static final String BROAD_UPDATE_PROGRESS = "xlyt_com.hzlh.player.progress";
	
	// ================播放状态============================
	// 直播开始播放
	public static final String OPENING = "OPENING";
	// 加载中
	public static final String LOADING = "TRANSITIONING";
	// 播放中(状态层面的播放中)
	public static final String PLAYING = "PLAYING";
	// 暂停
	public static final String PAUSED = "PAUSED_PLAYBACK";
	// 停止
	public static final String STOPPED = "STOPPED";
	// 异常
	public static final String ERROR = "ERROR";
	// 直播结束
	public static final String EOS = "EOS";
	// 未知
	public static final String UNKOWN = "NO_MEDIA_PRESENT";

	
	
	// /////////////点播常量值//////////////
	public static final int PLAY = 20;
	/**
	 * PLAY, STOP and PAUSE serve both as incoming commands and as the status codes MyHandler
	 * broadcasts back.
	 */
	public static final int STOP = 21;
	public static final int PROGRAM_UPDATED = 24;
	public static final int PAUSE = 27;
	public static final int PLAYERROR = 50;
	/**
	 * MUTE pauses and UNMUTE resumes, using phone_curPlayStatus to remember whether the pause came
	 * from MUTE.
	 */
	public static final int MUTE = 22;
	public static final int UNMUTE = 23;
	
	public static final int PLAY_SEEKTO = 70;

	/**
	 * Sent as the state code by the service handler's 1001 message.
	 */
	public static final int USE_MOBILEDATA = 80;
	
	public static final int SET_ISLOOP = 90;
	
	public static final String M3U8_PLAYER = "m3u8_player";
	public static final String MP3_PLAYER = "mp3_player";
	
	
	// 播放状态，0为未播放,1为正在播放，2为暂停。
	public static final int PLAY_STATUS_OFF = 0;
	/**
	 * These three values are the ones stored in curPlayStatus and phone_curPlayStatus.
	 */
	public static final int PLAY_STATUS_ON = 1;
	public static final int PLAY_STATUS_PAUSE = 2;
	
	
	// 播放模式:50为单曲模式,51为列表模式。默认50

	public static final int PLAY_SINGLE_MODE = 50;
	/**
	 * PLAY_SINGLE_MODE is the initial value of curPlayMode.
	 */
	public static final int PLAY_LIST_MODE = 51;

	// 个别点播常量值
	public static final int LIVE = 301;
	public static final int DEMAND = 302;
	/** 本地 **/
	public static final int LOCAL = 303;
	/** 直播转点播 **/
	public static final int ONDEMAND_START = 25;
	public static final int ONDEMAND_PAUSE = 28;
	public static final int ONDEMAND_STOP = 26;
	public static final int ONDEMAND_RELEASE = 60;

	
	
}
