/*
 * Plays a channel's time-scheduled programme list. It fetches the schedule from the server, finds
 * the entry whose time window contains the current time, and chooses either a network stream or a
 * cached mp3 in the public Downloads directory. It then starts the shared MyPlayer and seeks to
 * the current offset. A background thread from sendZhiBo polls every two seconds while
 * Constants.luboType is "1", re-evaluating the entry and queuing Wi-Fi-only downloads of the
 * current and next address groups. Receivers track connectivity, download completion and player
 * state, and setAcAndChnnelId must follow getInstance to fetch and register them.
 */
package com.dravovel.zjyt.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.myplayer.MyPlayer;
import com.dravovel.zjyt.service.PlayRuntimeVariable;
import com.dravovel.zjyt.service.PlayerConstant;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose run method is the polling loop; state is shared between that thread, the HTTP
 * callback and the broadcast receivers.
 */
public class LuboUtil implements Runnable{
	
	/*
	 *@func 写一个单例模式的工具类。用户管理录播逻辑、
	 */
	private static LuboUtil uniqueInstance = null;

	//录播模式的网络状态监听器
	private NetworkStatesListener netreceiver;
	
	
	/**
	 * Queried afresh at each decision, so Wi-Fi versus mobile choices reflect the network at that
	 * moment.
	 */
	private ConnectivityManager conn;
	
	/**
	 * Static so deleteMp3Cache can use it; DownloadManager saves cache files here and playback
	 * reads them back by name.
	 */
	static File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	private String channelId="";
	private Thread pollThread;
	/**
	 * Window of the last matched entry; both start as the construction time, so the first
	 * non-forced lookup always rescans.
	 */
	Date curstartDate = new Date();
	Date curendDate = new Date();
	
	/**
	 * One schedule entry with raw JSON strings; programDate and startTime/endTime are concatenated
	 * unseparated before parsing, so they must fit "yyyy-MM-dd" and "HH:mm:ss".
	 */
	public class songItem {
		String name;
		String startTime;
		String endTime;
		String programDate;
		String broadcastAddress;
		public String getname() {
			return name;
		}
		public void setname(String name) {
			this.name = name;
		}
		public String getstartTime() {
			return startTime;
		}
		public void setstartTime(String startTime) {
			this.startTime = startTime;
		}
		public String getendTime() {
			return endTime;
		}
		public void setendTime(String endTime) {
			this.endTime = endTime;
		}
		public String getprogramDate() {
			return programDate;
		}
		public void setprogramDate(String programDate) {
			this.programDate = programDate;
		}
		public String getbroadcastAddress() {
			return broadcastAddress;
		}
		public void setbroadcastAddress(String broadcastAddress) {
			this.broadcastAddress = broadcastAddress;
		}
		
	}
	
	/**
	 * Describes one run of adjacent entries sharing a broadcastAddress; mp3Name is
	 * "firstStart;lastEnd.mp3", the cache file for that run.
	 */
	public class playUrl{
		String mp3Name;
		String broadcastAddress;
	}
	
	/**
	 * Current run and the run after it, set by getcurrentSongIndex; secondMp3 is null when the
	 * current run reaches the end of the list.
	 */
	private playUrl firstMp3;
	private playUrl secondMp3;
	
	/**
	 * Cleared and refilled on each successful fetch; runs are formed by adjacency in this list
	 * order.
	 */
	ArrayList<songItem> songItemList = new ArrayList<LuboUtil.songItem>();
	
	private String curPlayingSongName = "";
	
	public String getcurPlayingSongName(){
		return curPlayingSongName;
	}
	
	private getCurrentSong getcurSong;
	/**
	 * Called with the matched entry after each fetch and whenever polling finds a newly current
	 * entry.
	 */
	public interface getCurrentSong{
		public void getcurrentsong(songItem cursongitem);
	}
	public getCurrentSong getgetcurSong() {
		return getcurSong;
	}
	public void setgetcurSong(getCurrentSong getcurSong) {
		this.getcurSong = getcurSong;
	}
	
	private getUseMobileDataOrNot usemobiledataornot ;
	/**
	 * Receives the answer from the mobile-data dialog; getcurrentSongIndex installs one that
	 * starts playback only on a yes.
	 */
	public interface getUseMobileDataOrNot{
		public void setusemobiledataornot(Boolean bUse);
	}
	public getUseMobileDataOrNot getUseMobileDataOrNot() {
		return usemobiledataornot;
	}
	public void setgetUseMobileDataOrNot(getUseMobileDataOrNot usemobiledataornot) {
		this.usemobiledataornot = usemobiledataornot;
	}

	
	DownloadComplete onComplete;
	/**
	 * Download gate: false from enqueue until DownloadComplete sees curdwnId, so at most one cache
	 * download of this class is pending.
	 */
	Boolean bDownloadFinish = true;
	long curdwnId;
	
	PlayStateListener playstateListener;
	
	
	//Dialog Tips Send
	private Handler handler = new Handler(){
    	public void handleMessage(Message msg){
    		switch(msg.what){
    		// Shows the continue/cancel data-usage prompt over the resumed activity; with no such
    		// activity nothing is shown and bAlertDialogShow stays true.
    		case 1436:
    			Activity curActivity = getActivity();
    			if(curActivity!=null){
    				AlertDialog.Builder builder = new AlertDialog.Builder(curActivity);
        			builder.setTitle("流量提醒").setMessage("当前使用流量播放，是否继续？")
        					.setCancelable(true).setPositiveButton("继续", new DialogInterface.OnClickListener() {

        						@Override
        						public void onClick(DialogInterface dialog, int which) {
        							// Saving disableNetwork=true makes PlayWithTips skip the
        							// prompt on later plays.
        							SharePreferenceDataUtil.setSharedBooleanData(activity, "disableNetwork", true);
        							bAlertDialogShow = false;
        							usemobiledataornot.setusemobiledataornot(true);
        							dialog.dismiss();
        						}
        					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

        						@Override
        						public void onClick(DialogInterface dialog, int which) {
        							bAlertDialogShow = false;
        							usemobiledataornot.setusemobiledataornot(false);
        							dialog.dismiss();
        						}
        					});
        			AlertDialog dialog = builder.create();
        			// Dismissing by cancel only clears the flag; the callback is not called, so
        			// playback does not start.
        			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        				
        				@Override
        				public void onCancel(DialogInterface dialog) {
        					bAlertDialogShow = false;
        				}
        			});
        			dialog.show();
    			}
    			break;
    		case 1437:
    			Toast.makeText(activity, "缓存已经播放完毕，请联网继续收听", Toast.LENGTH_SHORT).show();
    			break;
    		}
    	}
    	
	};
	/**
	 * True from the moment PlayWithTips posts a prompt until it is answered or cancelled,
	 * suppressing duplicate prompts.
	 */
	Boolean bAlertDialogShow=false;
	
	Boolean bWifiConnected;
	/**
	 * Last known connectivity, so the receiver pauses only on a connected-to-disconnected
	 * transition.
	 */
	Boolean bcurConnected =true;
	
	//获取当前activity
	public static Activity getActivity() {  
        try {  
            Class activityThreadClass = Class.forName("android.app.ActivityThread");  
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);  
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");  
            activitiesField.setAccessible(true);  
            Map activities = (Map) activitiesField.get(activityThread);  
            for (Object activityRecord : activities.values()) {  
                Class activityRecordClass = activityRecord.getClass();  
                Field pausedField = activityRecordClass.getDeclaredField("paused");  
                pausedField.setAccessible(true);  
                if (!pausedField.getBoolean(activityRecord)){  
                    Field activityField = activityRecordClass.getDeclaredField("activity");  
                    activityField.setAccessible(true);  
                    return (Activity) activityField.get(activityRecord);  
                }  
            }  
        } catch (ClassNotFoundException e) {  
            e.printStackTrace();  
        } catch (IllegalAccessException e) {  
            e.printStackTrace();  
        } catch (IllegalArgumentException e) {  
            e.printStackTrace();  
        } catch (InvocationTargetException e) {  
            e.printStackTrace();  
        } catch (NoSuchMethodException e) {  
            e.printStackTrace();  
        } catch (NoSuchFieldException e) {  
            e.printStackTrace();  
        }  
        return null;  
}
	
	Context activity;
	
	
	private LuboUtil(Context activity){
		this.activity = activity;
		
		conn = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		netreceiver = new NetworkStatesListener();
		IntentFilter networkfilter = new IntentFilter(  
	            "android.net.conn.CONNECTIVITY_CHANGE");  
		activity.registerReceiver(netreceiver, networkfilter);

	}
	
	/**
	 * The first caller's context is kept for the singleton's life; later arguments are ignored.
	 */
	public static LuboUtil getInstance(Context activity){
		if(uniqueInstance == null){
			uniqueInstance = new LuboUtil(activity);
		}
		return uniqueInstance;
	}
	
	/*
	 * 收到网络状态相应并进行一定的处理的广播
	 */
	private class NetworkStatesListener extends BroadcastReceiver  
    {  
        @Override  
        public void onReceive(Context context, Intent intent)  
        {  
            synchronized (this)  
            {  
                
                // Reconnecting only sets the flag; playback is not resumed here.
                NetworkInfo networkInfo = conn.getActiveNetworkInfo();
                if (networkInfo != null  
                        && networkInfo.isConnected())  
                {  
                	bcurConnected = true;   
                }  
                else  
                {  
                	if(bcurConnected){
                		MyPlayer.getInstance(activity).mPause();	
                	}
                	bcurConnected = false;
                }  
            }  
        }  
    }
	
	/*
	 * 设置频道号，录播网络要返回歌曲信息
	 */
	public void setAcAndChnnelId(String channelId){
		this.channelId= channelId;
		
		NetworkInfo networkInfo = conn.getActiveNetworkInfo();
		
		// Snapshot before sendZhiBo so the first lookup chooses its URL against current
		// connectivity.
		bcurConnected = (networkInfo != null && networkInfo.isConnected());
		bWifiConnected = (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI); 
		sendZhiBo();
		
		
		// Ensures the Downloads directory exists for DownloadManager destinations and for
		// deleteMp3Cache's listing.
		path.mkdirs();
		//注册下载完成的监听事件.
		onComplete = new DownloadComplete();
	    final IntentFilter filter = new IntentFilter(
	            DownloadManager.ACTION_DOWNLOAD_COMPLETE);
	    activity.registerReceiver(onComplete, filter);
	    
	    
	    //注册播放开始事件
	    playstateListener = new PlayStateListener();
	    IntentFilter playstatefilter = new IntentFilter(  
	    		"scyt_broadcast.originator.XPlayerService");  
		activity.registerReceiver(playstateListener, playstatefilter);
	}
	
		
	/*
	 * 向服务器发送获取节目指令
	 */
	public void sendZhiBo(){
		String url =HttpClentLinkNet.getInstants().getSongList()+ this.channelId;
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				String result = "";
				if (t!=null) {
					result = t.toString();
				}

				if (StringUtils.isNotEmpty(result)) {
					try {
						JSONObject cp = new JSONObject(result);
						if (cp != null) {
							// Expects rt "1" and a con array; a missing key throws at that entry,
							// ending the loop, and entries already added remain.
							if (cp.has("rt") && cp.getString("rt").equals("1")) {

								songItemList.clear();

								JSONArray columnArray = cp.getJSONArray("con");

								for (int i = 0; i < columnArray.length(); i++) {
									JSONObject typeItemArray = columnArray
											.getJSONObject(i);

									songItem songitem = new songItem();
									songitem.setname(typeItemArray
											.getString("name"));
									songitem.setstartTime(typeItemArray
											.getString("startTime"));
									songitem.setendTime(typeItemArray
											.getString("endTime"));
									songitem.setprogramDate(typeItemArray
											.getString("programDate"));
									songitem.setbroadcastAddress(typeItemArray
											.getString("broadcastAddress"));
									songItemList.add(songitem);
								}
								// Forced rescan so a new schedule applies at once even when now
								// lies inside the old window; this may also start playback.
								int index = getcurrentSongIndex(true);
								if(index != -1){
									if(getcurSong != null){
										getcurSong.getcurrentsong(songItemList.get(index));
									}
								}
								
							}

						}
					} catch (JSONException e) {
						
					}
				}
			}
		});
		// One polling thread at a time; it loops while Constants.luboType is "1".
		if (pollThread == null || !pollThread.isAlive()) {
			pollThread = new Thread(this);
			pollThread.start();
		}
	}
	
	
	 
	/*
	 * 录播模式歌曲下载线程
	 */
	@Override
	public void run() {
		// Clears old run files first so stale ones are not taken as cache for the new schedule.
		deleteMp3Cache();
		//录播模式下每两秒监测一次，并进行下载。
		while(Constants.luboType.equals("1"))
		{
			// With false this returns -1 while now stays inside the current window, so the
			// callback fires only when a new entry becomes current.
			int index = getcurrentSongIndex(false);
			if(index!=-1){
				if(getcurSong != null){
					getcurSong.getcurrentsong(songItemList.get(index));
				}
			}
			synchronized(LuboUtil.this)
			{
				// If the current run's file is missing its download is enqueued first; the gate
				// then holds back the next run until that one completes.
				if(firstMp3!=null){
					if(!new File(path+"//"+firstMp3.mp3Name).exists()){	
						startDownload(firstMp3);
					}
				}
				if(secondMp3!=null){
					if(!new File(path+"//"+secondMp3.mp3Name).exists()){	
						startDownload(secondMp3);
					}
				}
				
			}
			try {
				// luboType is checked once per tick, so the loop ends up to two seconds after it
				// changes.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	
	
	private void startDownload(playUrl curPlayUrl){
		NetworkInfo netInfo = conn.getActiveNetworkInfo();
		// Downloads start only on Wi-Fi with no download of this class pending, restricted to
		// Wi-Fi without roaming and without a notification.
		if(netInfo!=null && (netInfo.getType()==ConnectivityManager.TYPE_WIFI)&&bDownloadFinish){
			Uri nowuri = Uri.parse(curPlayUrl.broadcastAddress);
			DownloadManager.Request req = new DownloadManager.Request(nowuri);
					req.setAllowedNetworkTypes(
					DownloadManager.Request.NETWORK_WIFI)
					.setAllowedOverRoaming(false)
					.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
					.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, curPlayUrl.mp3Name);
			
			DownloadManager mgr = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
			curdwnId = mgr.enqueue(req);	
			bDownloadFinish = false;
		}
		
	}
	
	
	/**
	 * Millisecond offset into the current run, consumed and reset to 0 by PlayStateListener on the
	 * next LIVE play event.
	 */
	static int seekTime=0;
	
	/**
	 * Returns the first entry with start < now < end, strictly, or -1. A match updates the window,
	 * name, runs and seekTime and either plays or prompts; when bChange is false and now is inside
	 * the cached window it returns -1 at once.
	 */
	public int getcurrentSongIndex(Boolean bChange){
		Date curDate = new Date();
		// Example: window 10:00:00 to 10:30:00 and now 10:15:00 skips the scan; now exactly
		// 10:30:00 fails before() and rescans.
		if(bChange || !curDate.after(curstartDate) || !curDate.before(curendDate))
		{
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");// 首先要有一个能转化格式的对象
			for(int i =0; i<songItemList.size();i++){
				Date startDte;
				Date endDate;
				try {
					// An unparsable entry is caught below and skipped; the loop moves on.
					startDte = sdf.parse(songItemList.get(i).getprogramDate()+songItemList.get(i).getstartTime());
					endDate = sdf.parse(songItemList.get(i).getprogramDate()+songItemList.get(i).getendTime());
								//判断是否在此时间段中
					if(curDate.after(startDte) && curDate.before(endDate)){
							curstartDate = startDte;
							curendDate = endDate;
							curPlayingSongName = songItemList.get(i).getname();
							firstMp3 = getMp3playUrlByIndex(i);
							secondMp3 = getMp3playUrlByIndex(getNextbroadcastAddressIndex(i));
							//录播模式下，用这个url地址进行播放。
							String nowSongUrl = "";
							
							//向前找到同一播放地址的第一首节目，用它的开始时间计算跳转位置
							String curbroadcastAddress = songItemList.get(i).getbroadcastAddress();
							// The loop stops at the nearest earlier index with another address, or
							// -1, so m+1 is the run's first entry; addresses A,B,B,B with i=3 give
							// m=0 and m+1=1.
							int m = i;
							for(;m>=0;m--){
								if(curbroadcastAddress.equals(songItemList.get(m).getbroadcastAddress())){
									continue;
								}
								else{
									break;
								}
							}
							
							Date songstartDte = sdf.parse(songItemList.get(m+1).getprogramDate()+songItemList.get(m+1).getstartTime());
							
							// The file or stream covers the whole run, so the offset counts from
							// the run's start; start 10:00:00 and now 10:02:30 give 150000.
							seekTime = (int)(curDate.getTime() - songstartDte.getTime());
							
							//优先播放第一个地址
							NetworkInfo netInfo = conn.getActiveNetworkInfo();
							//如果当前网络是wifi,就直接获取网络播放就OK了
							if(netInfo!=null && netInfo.isConnected() && netInfo.getType()==ConnectivityManager.TYPE_WIFI){
								nowSongUrl = firstMp3.broadcastAddress;
							}
							//如果非WiFi,检查当前缓存
							else if(new File(path + "//"+ firstMp3.mp3Name).exists() && (secondMp3 == null || new File(path+"//"+secondMp3.mp3Name).exists())){
								nowSongUrl = path + "//"+ firstMp3.mp3Name;
							}
							else if(netInfo!=null && netInfo.isConnected()){
								nowSongUrl = firstMp3.broadcastAddress;
							}

							else {
								Message msg = new Message();
								msg.what = 1437;
								handler.sendMessage(msg);
							}
							

							//判断是否在使用流量，在使用流量的时候，需要给用户提示
							if(PlayWithTips(nowSongUrl)){
								Constants.curSongUrl = nowSongUrl;
								MyPlayer.getInstance(activity).mPlay(PlayerConstant.PLAY_SINGLE_MODE,PlayRuntimeVariable.CurrentPlayType.LIVE,"");
							}
							else{
								if(!nowSongUrl.isEmpty()){
									final String finalnowSongUrl = nowSongUrl;
									setgetUseMobileDataOrNot(new getUseMobileDataOrNot() {
										
										@Override
										public void setusemobiledataornot(Boolean bUse) {
											if(bUse){
												Constants.curSongUrl = finalnowSongUrl;
												MyPlayer.getInstance(activity).mPlay(PlayerConstant.PLAY_SINGLE_MODE,PlayRuntimeVariable.CurrentPlayType.LIVE,"");	
											}
										}
									});									
								}

							}
		
							
							Log.e("lubo_debug", "Constants.curSongUrl"+Constants.curSongUrl);
							
							return i;
						}
					} catch (ParseException e) {
					
						e.printStackTrace();
				}
		}
			return -1;
	}
		else{
			return -1;
		}
		
	}
	
	/*
	 * @func 通过节目序号，判断相同url的连续歌曲，并返回数据。
	 */
	public playUrl getMp3playUrlByIndex(int i){
		playUrl firstUrl = new playUrl(); 
		if(i>=songItemList.size())
		{
			firstUrl = null;
			return firstUrl;
		}
		String curbroadcastAddress = songItemList.get(i).getbroadcastAddress();
		int m = i;
		for(;m>=0;m--){
			if(curbroadcastAddress.equals(songItemList.get(m).getbroadcastAddress())){
				continue;
			}
			else{
				break;
			}
		}
		int k = i+1;
		for(;k<songItemList.size();k++){
			if(curbroadcastAddress.equals(songItemList.get(k).getbroadcastAddress())){
				continue;
			}
			else{
				break;
			}
		}
		
		firstUrl.mp3Name = songItemList.get(m+1).getstartTime()+";"+songItemList.get(k-1).getendTime()+".mp3";
		firstUrl.broadcastAddress = curbroadcastAddress;
		return firstUrl;
	}
	
	/*
	 * @func 通过预先查找相同链接的歌曲的方式，找到下一个第一个播放地址不同的歌曲的序号
	 */
	public int getNextbroadcastAddressIndex(int i){
		String curbroadcastAddress = songItemList.get(i).getbroadcastAddress();
		int k = i+1;
		for(;k<songItemList.size();k++){
			if(curbroadcastAddress.equals(songItemList.get(k).getbroadcastAddress())){
				continue;
			}
			else{
				break;
			}
		}
		return k;
	}

	
	/*
	 * 收到下载完成的广播
	 */
	private class DownloadComplete extends BroadcastReceiver  
    {  
        @Override  
        public void onReceive(Context context, Intent intent)  
        {  
        	// A missing extra yields 0; only the id this class enqueued reopens the gate, so other
        	// downloads are ignored.
        	Long dwnId = intent.getLongExtra(
			 DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        	if(dwnId==curdwnId){
        		bDownloadFinish = true;
        	}
            
        }
    }
	
	/*
	 * 删除按时间段命名的mp3缓存文件
	 */
	public static void deleteMp3Cache(){
		// list() returns null when the directory is missing or unreadable; only names shaped like
		// "HH:mm:ss;HH:mm:ss.mp3" are deleted, leaving other downloads alone.
		String []filelist = path.list();
		if(filelist == null){
			return;
		}
		int i = 0;
		for(;i<filelist.length;i++){
			if(filelist[i].matches("[0-2][0-9]:[0-5][0-9]:[0-5][0-9];[0-2][0-9]:[0-5][0-9]:[0-5][0-9].mp3")){
				File file = new File(path + "//"+ filelist[i]);
				file.delete();
			}
		}
	}
	
	
	/*
	 * 是否播放。在流量状态下，提示用户是否播放
	 */
	public Boolean PlayWithTips(String playUrl){
		Boolean disableNetwork = SharePreferenceDataUtil.getSharedBooleanData(activity, "disableNetwork");
		NetworkInfo netInfo = conn.getActiveNetworkInfo();
		//如果已经在流量播放中，不再弹出流量播放提示框
		if(!disableNetwork&&!bAlertDialogShow){
			//如果不是wifi，并且是网络播放，进行提醒播放。
			if(netInfo!=null && (netInfo.getType()==ConnectivityManager.TYPE_MOBILE)&&playUrl.startsWith("http://"))
			{
				Message msg = new Message();
				msg.what = 1436;
				handler.sendMessage(msg);
				bAlertDialogShow =true;
				return false;

			}
		}
		return true;
	}
	

	//歌曲播放开始事件，如果是录播，设置用户跳转
	private class PlayStateListener extends BroadcastReceiver  
    {  
        @Override  
        public void onReceive(Context context, Intent intent)  
        {  
        	Bundle b = intent.getExtras();  
        	HashMap map = (HashMap) b.get("xlyt_broadcast_key");      
        	Object states = map.get("xlyt_play_states");
        	if(states!=null){
        		// On play in LIVE mode the pending offset is applied once and cleared, so later
        		// plays start at the beginning.
        		if((Integer)states==PlayerConstant.PLAY){
        			switch(PlayRuntimeVariable.currentPlayType)
        			{
        			case LIVE:
        				if(seekTime>0)
        				{
        					MyPlayer.getInstance(activity).mSeekTo(seekTime,true);
                			seekTime = 0;
        				}
        				break;
        			default:
        				break;
        			}
        		}
        		else if((Integer)states== PlayerConstant.USE_MOBILEDATA){
        			getcurrentSongIndex(true);
        		}
        	}
            
        }
    }
	 
	 
}
