/*
 * Turns playback commands into broadcasts: each public control method packs a PlayerConstant state
 * code, plus any arguments, into a HashMap under "xlyt_broadcast_key" on one reused Intent with
 * the action "xlyt_broadcast.originator.playpage", and sends it through the stored Context. The
 * play path reads and writes shared static state in PlayRuntimeVariable and Constants. mPlay
 * records the play type, mode and local music, checks the network, and asks LuboUtil whether to go
 * on. play() then picks the URL from Constants by play type. mPreSong and mNextSong first move
 * Constants.curSong through Constants.curSongList and then call play().
 */
package com.dravovel.zjyt.myplayer;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.mode.SingleSong;
import com.dravovel.zjyt.service.PlayRuntimeVariable;
import com.dravovel.zjyt.service.PlayerConstant;
import com.dravovel.zjyt.util.LuboUtil;
import com.dravovel.zjyt.util.StringUtils;

import java.util.HashMap;

public class MyPlayer {
	
	/**
	 * Created lazily by getInstance, so the context passed to the first call is the one kept for
	 * all later calls.
	 */
	private static MyPlayer instance = null;
	
	private Context context;
	
	/**
	 * One Intent serves every command; each method overwrites its "xlyt_broadcast_key" extra
	 * before sending, so the extra always holds the latest command's map.
	 */
	private Intent broadCastIntent;

	public MyPlayer(Context context){
		this.context = context;
		broadCastIntent = new Intent("xlyt_broadcast.originator.playpage");
	}
	
	 /**
	  * Once an instance exists the context argument is ignored; the public constructor still lets
	  * callers build separate instances outside this one.
	  */
	 public  static MyPlayer getInstance(Context context) {  
	    	if(instance == null){  
	    		instance = new MyPlayer(context);
	    	}  
	        return instance;  
	 } 
	 
	/**
	 * from is stored as PlayRuntimeVariable.curPlayMode and localMusic as Constants.curLocalMusic.
	 * PlayWithTips is given Constants.curSongUrl; when it returns false, play() runs only if the
	 * registered callback later reports true.
	 */
	public void mPlay(int from,PlayRuntimeVariable.CurrentPlayType cType,String localMusic) {
		ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conn.getActiveNetworkInfo(); 
		// Unless playing local music, without an active, connected network the play state is left
		// untouched and only a toast is shown.
		if(cType != PlayRuntimeVariable.CurrentPlayType.LOCAL && (networkInfo == null || !networkInfo.isConnected())){
			Toast.makeText(context, "请连接网络继续收听", Toast.LENGTH_SHORT).show();
		}else{
			// The type must be recorded before play(), because play() switches on
			// PlayRuntimeVariable.currentPlayType.
			PlayRuntimeVariable.currentPlayType = cType;
			PlayRuntimeVariable.curPlayMode = from;
			Constants.curLocalMusic = localMusic;
			LuboUtil luboUtil = LuboUtil.getInstance(context);
			boolean isparpare = luboUtil.PlayWithTips(Constants.curSongUrl);
			if(isparpare)
				play();
			else{
				// play only once the user allows mobile data
				luboUtil.setgetUseMobileDataOrNot(new LuboUtil.getUseMobileDataOrNot() {
					
					@Override
					public void setusemobiledataornot(Boolean b) {
						if (b)
							play();
					}
				});
			}	
		}
		
	}
	
	/**
	 * Sends only the PAUSE state; mStop, mute and unmute follow the same pattern with their own
	 * state code.
	 */
	public void mPause(){
		HashMap<String,Object> bundle = new HashMap<String,Object>();
		bundle.put("xlyt_play_states", PlayerConstant.PAUSE);
		broadCastIntent.putExtra("xlyt_broadcast_key", bundle);
		context.sendBroadcast(broadCastIntent);
	}
	
	public void mStop(){
		HashMap<String,Object> bundle = new HashMap<String,Object>();
		bundle.put("xlyt_play_states", PlayerConstant.STOP);
		broadCastIntent.putExtra("xlyt_broadcast_key", bundle);
		context.sendBroadcast(broadCastIntent);
	}
	
	/**
	 * The target position goes in as "xlyt_position" and the flag as "xlyt_is_lubo", next to
	 * PLAY_SEEKTO.
	 */
	public void mSeekTo(int mesc,Boolean bLubo){
		HashMap<String,Object> bundle = new HashMap<String,Object>();
		bundle.put("xlyt_play_states", PlayerConstant.PLAY_SEEKTO);
		bundle.put("xlyt_position", mesc);
		bundle.put("xlyt_is_lubo", bLubo);
		broadCastIntent.putExtra("xlyt_broadcast_key", bundle);
		context.sendBroadcast(broadCastIntent);
	}
	
	/**
	 * getPreSong also updates Constants.curSongUrl and curSongName. With a null or empty
	 * curSongList it returns null, curSong becomes null, and play() then sends nothing for
	 * ON_DEMAND or LOCAL.
	 */
	public void mPreSong() {
		Constants.curSong = getPreSong();
		play();
	}
	
	public void mNextSong(){
		Constants.curSong = getNextSong();
		play();
	}
	
	public void mute(){
		HashMap<String,Object> bundle = new HashMap<String,Object>();
		bundle.put("xlyt_play_states", PlayerConstant.MUTE);
		broadCastIntent.putExtra("xlyt_broadcast_key", bundle);
		context.sendBroadcast(broadCastIntent);
	}
	
	public void unmute(){
		HashMap<String,Object> bundle = new HashMap<String,Object>();
		bundle.put("xlyt_play_states", PlayerConstant.UNMUTE);
		broadCastIntent.putExtra("xlyt_broadcast_key", bundle);
		context.sendBroadcast(broadCastIntent);
	}
	
	public void setIsLooping(Boolean bLoop){
		HashMap<String,Object> bundle = new HashMap<String,Object>();
		bundle.put("xlyt_play_states", PlayerConstant.SET_ISLOOP);
		bundle.put("xlyt_is_loop", bLoop);
		broadCastIntent.putExtra("xlyt_broadcast_key", bundle);
		context.sendBroadcast(broadCastIntent);
	}
	
	/**
	 * Sends PLAY with a URL chosen by play type. ON_DEMAND and LOCAL need curSong with a non-empty
	 * URL, and LIVE and AAC_PLAY need curZhiBo with one. When the required object is null or its
	 * URL is empty, nothing is sent, and any other type falls into the empty default.
	 */
	private void play(){
		HashMap<String,Object> bundle = new HashMap<String,Object>();
		switch(PlayRuntimeVariable.currentPlayType){
			case ON_DEMAND:
				//收听点播
				if(Constants.curSong != null && StringUtils.isNotEmpty(Constants.curSong.getPlayUrl())){
					PlayRuntimeVariable.currentPlayType = PlayRuntimeVariable.CurrentPlayType.ON_DEMAND;
					bundle.put("xlyt_play_states", PlayerConstant.PLAY);
					bundle.put("url", Constants.curSong.getPlayUrl());
					broadCastIntent.putExtra("xlyt_broadcast_key", bundle);
					context.sendBroadcast(broadCastIntent);
				}
				
				break;
			case LOCAL:
				//收听本地音乐
				if(Constants.curSong != null && StringUtils.isNotEmpty(Constants.curSong.getPlayUrl())){
					PlayRuntimeVariable.currentPlayType = PlayRuntimeVariable.CurrentPlayType.LOCAL;
					bundle.put("xlyt_play_states", PlayerConstant.PLAY);
					bundle.put("url", Constants.curSong.getPlayUrl());
					broadCastIntent.putExtra("xlyt_broadcast_key", bundle);
					context.sendBroadcast(broadCastIntent);
				}
				
				break;
			case LIVE:
				//收听分的播放列表中的正在直播的节目
				if(Constants.curZhiBo != null && StringUtils.isNotEmpty(Constants.curZhiBo.getPlayUrl())){
					PlayRuntimeVariable.currentPlayType = PlayRuntimeVariable.CurrentPlayType.LIVE;
					bundle.put("xlyt_play_states", PlayerConstant.PLAY);
					// With luboType "1" the LIVE case sends Constants.curSongUrl instead of the
					// live item's URL. curZhiBo's URL must still be non-empty to reach this point.
					if(Constants.luboType.equals("1")){
						bundle.put("url", Constants.curSongUrl);
					}else{
						bundle.put("url", Constants.curZhiBo.getPlayUrl());
					}
					
					broadCastIntent.putExtra("xlyt_broadcast_key", bundle);
					context.sendBroadcast(broadCastIntent);
				}
				break;
			case AAC_PLAY:
				if(Constants.curZhiBo != null && StringUtils.isNotEmpty(Constants.curZhiBo.getPlayUrl())){
					PlayRuntimeVariable.currentPlayType = PlayRuntimeVariable.CurrentPlayType.AAC_PLAY;
					bundle.put("xlyt_play_states", PlayerConstant.PLAY);
					bundle.put("url", Constants.curZhiBo.getPlayUrl());
					broadCastIntent.putExtra("xlyt_broadcast_key", bundle);
					context.sendBroadcast(broadCastIntent);
				}
				break;
			default:
				
		}
	}
	
	/**
	 * Finds curSong's index by matching play URLs; the last match wins, and with no match j stays
	 * 0. It then steps back one and wraps from 0 to the end. With 4 songs and curSong at index 0
	 * it returns index 3; at index 2 it returns index 1. Constants.curSong must be non-null
	 * whenever the list is non-empty, because its URL is read in the loop.
	 */
	private SingleSong getPreSong() {
		SingleSong preSong = null;
		if (Constants.curSongList != null
				&& Constants.curSongList.size() > 0) {
			int j = 0;
			for (int i = 0; i < Constants.curSongList.size(); i++) {
				if (Constants.curSongList.get(i).getPlayUrl()
						.equals(Constants.curSong.getPlayUrl())) {
					j = i;
				}
			}

			if (j > 0) {
				j--;
			} else {
				j = Constants.curSongList.size() - 1;
			}

			
			preSong = Constants.curSongList.get(j);
			if (preSong != null) {
				Constants.curSongUrl = preSong.getPlayUrl();
				Constants.curSongName = preSong.getSongName();
			}
		}
		return preSong;
	}
	
	/**
	 * Same lookup as getPreSong but steps forward, wrapping from the last item to 0. With 4 songs,
	 * index 3 gives index 0, and no match gives index 1. With a single song, j stays 0 and get(0)
	 * returns that same song.
	 */
	private SingleSong getNextSong() {
		SingleSong nextSong = null;
		if (Constants.curSongList != null
				&& Constants.curSongList.size() > 0) {
			int j = 0;
			for (int i = 0; i < Constants.curSongList.size(); i++) {
				if (Constants.curSongList.get(i).getPlayUrl()
						.equals(Constants.curSong.getPlayUrl())) {
					j = i;
				}
			}

			if (j < Constants.curSongList.size() - 1) {
				j++;
				nextSong = Constants.curSongList.get(j);
			} else {
				nextSong = Constants.curSongList.get(0);
			}
			if (nextSong != null) {
				Constants.curSongUrl = nextSong.getPlayUrl();
				Constants.curSongName = nextSong.getSongName();
			}
		}
		
		return nextSong;
	}
	
}
