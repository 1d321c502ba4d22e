/*
 * Backs the custom-channel list: one row per album plus a trailing confirm row. Each album row
 * shows the logo, the name and a choice mark, taken from the taps recorded in choices, else from
 * whether the album's id is in selfModeList. Tapping a logo previews that album:
 * playAlbumOrSongwithTips checks the network through LuboUtil, then playAlbumOrSong plays it
 * locally or on the cloud device and records it in playAlbum, which CustomFragment reads when
 * closing.
 */
package com.dravovel.zjyt.choiceness;

import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.classifycontent.AlbumMode;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.main1.MainActivity;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.mode.ZhiBo;
import com.dravovel.zjyt.myplayer.MyPlayer;
import com.dravovel.zjyt.player.MyRectangleView;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.service.PlayRuntimeVariable;
import com.dravovel.zjyt.service.PlayerConstant;
import com.dravovel.zjyt.user_action.UploadUserAction;
import com.dravovel.zjyt.util.DeviceUtil;
import com.dravovel.zjyt.util.LuboUtil;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class CustomListviewAdapter extends BaseAdapter {

    private List<AlbumMode> albumModeList = new ArrayList<AlbumMode>();
    
    /**
     * Albums already in the saved custom channel; this must be set before the first album row is
     * bound, because idInCustom iterates it.
     */
    private List<AlbumMode> selfModeList;

    /** Rows whose choice a tap has set, by position; the other rows follow the saved custom list. */
    SparseBooleanArray choices = new SparseBooleanArray();
    
    /**
     * Starts as a fresh AlbumMode and is replaced each time a different album is previewed;
     * CustomFragment compares rows against it with equals.
     */
    public AlbumMode playAlbum = new AlbumMode(); //从本列表中当前正在播放的专辑
	
	private ImageLoader mImageLoader;
	private LayoutInflater mInflater;

	MainActivity mainActivitty;
    public CustomListviewAdapter(MainActivity self) {
    	mainActivitty = self;
        // Cache the LayoutInflate to avoid asking for a new one each time.

    	mInflater = LayoutInflater.from(mainActivitty);
    	mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mainActivitty));
    }


    /**
     * @return 专辑数加上最后的确定按钮
     */
    @Override
    public int getCount() {
    	// With no albums loaded the count is 0, so the confirm row never shows alone; five albums
    	// give 6 rows, position 5 being the confirm row.
    	return albumModeList.size()==0?0:albumModeList.size()+1;
    }

    @Override
    public long getItemId(int position) {
    	return position;
    }

    @Override
    public Object getItem(int index) {
    	// The confirm row has no album, so a plain string is returned for it; callers must not
    	// cast every item to AlbumMode.
    	return (index<albumModeList.size())?albumModeList.get(index):"RelativeLayout";
    }

    
    @Override
    public int getViewTypeCount() {
    	return 2;
    }
    
    
    @Override
    public int getItemViewType(int position) {
    	// Type 0 is an album row and type 1 the confirm row; with two view types the ListView only
    	// offers recycled album rows to album positions.
    	return (position<albumModeList.size())?0:1;
    }
    
    
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v ;
		
    	// The confirm row is inflated anew each time and given no tag; CustomFragment relies on
    	// that missing tag to tell it from album rows.
    	if (getItemViewType(position) == 1) {
    		v = mInflater.inflate(R.layout.customlastitem, parent, false);
    		MyRectangleView surebutton = (MyRectangleView)v.findViewById(R.id.surebutton);
    		surebutton.setRectangleColor(0xff30c17b);
    		surebutton.settextStr("确定");
    		surebutton.setbFill(true);
    		surebutton.setbBigText(true);
    		surebutton.settextColor(0xffffffff);
        } else {
			if (convertView == null) {
				v = mInflater.inflate(R.layout.customlistview_item, parent,
						false);
			} else {
				v = convertView;
			}
			// A recycled row keeps its holder, so each view gets one holder, created the first
			// time it is bound.
			CustomListviewHolder holder = (CustomListviewHolder)v.getTag();
			if(holder==null){
				holder = new CustomListviewHolder();
				v.setTag(holder);
			}
			holder.playlistpic = (ImageView) v.findViewById(R.id.playlistpic);
			if(!StringUtils.isEmpty(albumModeList.get(position).getLogo())){
				mImageLoader.displayImage(
						albumModeList.get(position).getLogo(),
						holder.playlistpic);
			}else{
				holder.playlistpic.setImageResource(R.drawable.default_play);
			}
			// The listener is replaced on every bind because it captures this position; a recycled
			// view would otherwise preview the album of the row it last showed.
			holder.playlistpic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					playAlbumOrSongwithTips(albumModeList.get(position));
				}
			});
			holder.backgroundpic = (ImageView)v.findViewById(R.id.backgroundpic);
			holder.playlisttxt = (TextView)v.findViewById(R.id.playlisttxt);
			holder.playlisttxt.setText(albumModeList.get(position).getAlbumName());
			
			holder.chooselist = (ImageView)v.findViewById(R.id.chooselist);
			// Choice state is set again on every bind: from the row's taps, else from the saved
			// custom list, so a row that has scrolled away and back keeps its taps.
			if(choices.get(position, idInCustom(albumModeList.get(position).getId()))){
				holder.chooselist.setImageResource(R.drawable.choosed);
				holder.bChoosed = true;
			}else{
				holder.chooselist.setImageResource(R.drawable.quan);
				holder.bChoosed = false;
			}
		}
        return v;
    }
	
	
	static class CustomListviewHolder {
		ImageView playlistpic;
		ImageView backgroundpic;
		TextView playlisttxt;
		ImageView chooselist;
		/**
		 * Boxed, and set on every bind, so any bound album row has a non-null value that
		 * CustomFragment can unbox.
		 */
		Boolean bChoosed;
		
    }
	
	public void setAllitem(List<AlbumMode> list){
		albumModeList = list;
	}
	
	
	public void setselfModeList (List<AlbumMode> selfModeList){
		this.selfModeList = selfModeList;
	}
	
	private boolean idInCustom(String Id){
		for(AlbumMode  temp : selfModeList){
			// An empty id never counts as chosen, even if an entry in selfModeList also has an
			// empty id; the id itself must not be null.
			if(!Id.isEmpty()  && Id.equals(temp.getId())){
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * 
	 * 播放专辑歌曲之前的网络判断
	 * 
	 * @param curplayAlbum
	 */
	private void playAlbumOrSongwithTips(final AlbumMode curplayAlbum) {
		LuboUtil luboUtil = LuboUtil.getInstance(mainActivitty);
		// When PlayWithTips approves the URL, playback starts at once; otherwise a callback is
		// registered and the album plays only if it later reports true.
		if (luboUtil.PlayWithTips(curplayAlbum.getPlayUrl())) {
			playAlbumOrSong(curplayAlbum);
		} else {
			luboUtil
					.setgetUseMobileDataOrNot(new LuboUtil.getUseMobileDataOrNot() {
						@Override
						public void setusemobiledataornot(Boolean bUse) {
							if (bUse) {
								playAlbumOrSong(curplayAlbum);
							}
						}
					});
		}

	}

	
	
	private void playAlbumOrSong(AlbumMode curplayAlbum) {
		// Tapping the logo of the album already being previewed does nothing, judged by
		// AlbumMode.equals.
		if (!curplayAlbum.equals(playAlbum)) {
			playAlbum = curplayAlbum;
			mainActivitty.setCurPlayUrl(playAlbum.getPlayUrl());
			// Only type 4 albums are played: on the local device they become the current live item
			// in Constants, and on another device they go to playCloundZhibo; other types just
			// update playAlbum and the current URL.
			if (Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil.getInstance(
					mainActivitty).getCurDeviceId())
					&& "4".equals(playAlbum.getType())) {

				ZhiBo zhibo = new ZhiBo();
				zhibo.setId(playAlbum.getId());
				zhibo.setFm(playAlbum.getAlbumName());
				zhibo.setLogoUrl(playAlbum.getLogo());
				zhibo.setPlayUrl(playAlbum.getPlayUrl());
				zhibo.setName(playAlbum.getAlbumName());
				Constants.curZhiBo = zhibo;
				Constants.curColumnId = "-1";
				Constants.curColumnName = playAlbum.getAlbumName();
				Constants.curProCode = playAlbum.getProviderId();
				Constants.curProName = playAlbum.getProviderName();
				Constants.curPlayLogo = playAlbum.getLogo();
				Constants.curSongUrl = playAlbum.getPlayUrl();
				Constants.curSongName =playAlbum.getAlbumName();
				LuboUtil luboUtil = LuboUtil.getInstance(mainActivitty);
				// Albums with lubo type 1 are handed to LuboUtil with their lubo album id instead
				// of being played here through MyPlayer.
				if (playAlbum.getluboType() != null && playAlbum.getluboType().equals("1")) {
					
					Constants.luboType = playAlbum.getluboType();
					Constants.luboPlayUrl = playAlbum.getPlayUrl();
					luboUtil.setAcAndChnnelId(playAlbum.getluboAlbumId());
				} else {
					Constants.curSongUrl = playAlbum.getPlayUrl();
					MyPlayer.getInstance(mainActivitty).mPlay(PlayerConstant.PLAY_SINGLE_MODE,PlayRuntimeVariable.CurrentPlayType.LIVE,"");
				}
				UploadUserAction.UploadAction("0",
						playAlbum.getId(), playAlbum.getProviderId(), "1",
						"", "4");

			} else if ("4".equals(playAlbum.getType())) {
				playCloundZhibo(playAlbum.getPlayUrl());
			}
		}

	}
	
	
	/**
	 * 播放云端电台
	 */
	private void playCloundZhibo(final String playUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean suc = false;
				// Runs on its own thread; the device id comes from shared preferences, and the
				// device is asked to play only when FrameService finds it and it is online.
				String deviceId = SharePreferenceDataUtil
						.getSharedStringData(mainActivitty,
								"devid");
				DeviceDisplay device = FrameService.getCurrentDevice(deviceId,
						false);
				if (device != null && !device.isOffLine()) {
					suc = DeviceControlImpl.getInstance(deviceId).play(playUrl);
				} else {
					Log.i("debug111", "没有播放...");
				}
				if (!suc)
					// Toast 只能在主线程显示
					mainActivitty.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(mainActivitty, "播放失败", Toast.LENGTH_SHORT)
									.show();
						}
					});
			}
		}).start();
	}
}
