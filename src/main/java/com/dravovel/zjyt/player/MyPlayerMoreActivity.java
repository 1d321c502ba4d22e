/*
 * Runs a full-width options panel for the player screen that ties together a volume bar, a
 * favourite toggle and a repeat-mode toggle. The volume bar, the two speaker icons and the
 * hardware volume keys all write the music stream volume and keep the bar in step with it. The
 * favourite state lives in the tag of player_favourite_image ("0" or "1"). Only setFvouriteUI
 * changes it, and it is reached from the initial check and from each PlayFavoriteUtil callback.
 * The repeat mode is read from and written to MyPlayerActivitys.playerModels.get(0): it changes
 * directly for local playback or through ModelTask for a remote device, and setPlayModeUI redraws
 * it.
 */
package com.dravovel.zjyt.player;

import android.app.Service;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.myplayer.MyPlayer;
import com.dravovel.zjyt.playpage.PlayFavoriteUtil;
import com.dravovel.zjyt.service.PlayRuntimeVariable;
import com.dravovel.zjyt.service.PlayerConstant;
import com.dravovel.zjyt.util.CommonTools;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPlayerMoreActivity extends CActivity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener{
	/**
	 * Highest index of the music stream, used as the seek bar maximum so bar progress maps one to
	 * one onto volume steps.
	 */
	int maxVolume;
	ImageView player_favourite_image;
	ImageView player_circle_image;
	/**
	 * Taken from the launching intent and false when absent; true routes favourite checks and
	 * toggles through the live-stream station calls instead of the song calls.
	 */
	boolean zhiBoFlag;
	TextView player_favourite_text;
	TextView player_circle_text;
	ImageView player_sound_min;
	ImageView player_sound_max;
	SeekBar player_voiceSeekBar;
	AudioManager mAudioManager;
	PlayFavoriteUtil playFavorite;

	@Override
	protected void InitView() {
		
		
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.myplayer_more);
		player_sound_min=(ImageView)findViewById(R.id.player_sound_min);
		player_sound_min.setOnClickListener(this);
		player_sound_max=(ImageView)findViewById(R.id.player_sound_max);
		player_sound_max.setOnClickListener(this);
		player_favourite_image=(ImageView)findViewById(R.id.player_favourite_image);
		// Starts as not favourited until a check result arrives; onClickFavorite reads this tag to
		// choose between adding and cancelling.
		player_favourite_image.setTag("0");
		findViewById(R.id.player_favourite).setOnClickListener(this);
		player_circle_image=(ImageView)findViewById(R.id.player_circle_image);
		
		// Repeat mode can only be toggled when the current model allows it; otherwise the row gets
		// no listener and setPlayModeUI greys it out.
		if(MyPlayerActivitys.playerModels.get(0).is_can)
		{	
			findViewById(R.id.player_circle).setOnClickListener(this);	
		}
		player_favourite_text=(TextView)findViewById(R.id.player_favourite_text);
		player_circle_text=(TextView)findViewById(R.id.player_circle_text);
		
		player_voiceSeekBar=(SeekBar)findViewById(R.id.player_voiceSeekBar);
		player_voiceSeekBar.setOnSeekBarChangeListener(this);

		findViewById(R.id.player_layout).setOnClickListener(this);
		findViewById(R.id.player_cancel_text).setOnClickListener(this);

		//获取AudioManager对象 
         mAudioManager = (AudioManager)this.getSystemService(Service.AUDIO_SERVICE);
        //获取系统最大音量 
           maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        //获取当前音量 
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        
        // With the bar maximum equal to the stream maximum, e.g. 15 steps and a current volume of
        // 7, the thumb starts at 7 of 15.
        player_voiceSeekBar.setMax(maxVolume);
        player_voiceSeekBar.setProgress(currentVolume);
        
        zhiBoFlag=getIntent().getBooleanExtra("zhiBoFlag", false);

		// Only the width of the window attributes is changed, so the panel spans the full screen
		// width.
		WindowManager.LayoutParams params=getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);

		initFavoriteUtil();
		// The initial favourite state is fetched only for a logged-in user. A live stream is
		// checked through checkStationFavorite, and a song through checkFavorite. Both paths end in
		// setFvouriteUI.
		if(Constants.isLogin&&Constants.userMode!=null)
		{
			if(zhiBoFlag)
			{
				checkStationFavorite();
			}
			else
			{
				playFavorite.checkFavorite(Constants.curSoundBox.getProviderCode(),Constants.curSoundBox.getSongId());
			}
		
		}

		setPlayModeUI();
	}

	@Override
	protected void setId() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.player_sound_min:
			// Setting progress also reaches onProgressChanged when the value changes; the direct
			// call below still sets the volume when the bar was already at 0 and no change is
			// reported.
			player_voiceSeekBar.setProgress(0);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC ,0,0); 
			break;
		case R.id.player_sound_max:
			
			player_voiceSeekBar.setProgress(maxVolume);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC ,maxVolume,0); 
			break;
		case R.id.player_favourite:
			
			onClickFavorite();
			
			break;
		case R.id.player_circle:
			//，2：单曲循环，1：列表循环
			if(!MyPlayerActivitys.playerModels.get(0).is_can)
			{
				return;
			}
			
			if(!DeviceState.isDeviceState(MyPlayerMoreActivity.this))
			{
				return;
			}
			
			
			String newPlayType ="";
			// Picks the mode opposite to the current one: type 0 asks for "2" (single repeat), any
			// other type asks for "1" (list repeat).
			if(MyPlayerActivitys.playerModels.get(0).type==0)
			{
	          newPlayType = "2";
			}
			else 
			{
				newPlayType = "1";
			}
					
			// Local playback switches the mode at once on the shared MyPlayer, the runtime mode
			// and the model; any other device id goes through ModelTask, which waits for the
			// device's answer before changing type.
			if(null != Constants.curSoundBox.getDeviceid() && Constants.curSoundBox.getDeviceid().equalsIgnoreCase(Constants.LOCAL_PLAY_FLAG)){
				if(newPlayType.equals("2")){
					PlayRuntimeVariable.curPlayMode = PlayerConstant.PLAY_SINGLE_MODE; 
					MyPlayerActivitys.playerModels.get(0).type=1;
					MyPlayer.getInstance(this).setIsLooping(true);
					Toast.makeText(this, "单曲循环", Toast.LENGTH_SHORT).show();
				}else{
					PlayRuntimeVariable.curPlayMode = PlayerConstant.PLAY_LIST_MODE; 
					MyPlayerActivitys.playerModels.get(0).type=0;
					MyPlayer.getInstance(this).setIsLooping(false);
					Toast.makeText(this, "列表循环", Toast.LENGTH_SHORT).show();
				}
				setPlayModeUI();
			}else{
				new ModelTask().execute(newPlayType);
			}
			
			break;
		case R.id.player_cancel_text:
			 finish();
			break;
		case R.id.player_layout:
			finish();
			break;
		default:
				
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		 // Runs for user drags and for programmatic setProgress calls alike, so every bar change
		 // writes the stream volume, with flags 0 so no system volume panel appears.
		 mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC ,progress, 0);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		
	}
	

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

            // Volume keys are consumed here: the stream moves one step with the system panel
            // shown, then the resulting volume is read back so the bar matches even at the limits.
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {

                     mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                                    AudioManager.FLAG_SHOW_UI);

                    int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                    player_voiceSeekBar.setProgress(currentVolume);

                    return true;

            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {

                     mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,

                                   AudioManager.FLAG_SHOW_UI);

                    int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                     player_voiceSeekBar.setProgress(currentVolume);

                    return true;
            } else
                    return super.onKeyDown(keyCode, event);
    }
	@Override
    	public boolean onKeyUp(int keyCode, KeyEvent event) {
                    // Key-up for the volume keys is consumed too, so those keys are not passed to
                    // the default handling.
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ) 
                            return true;
                    if( keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                            return true;
                else
                            return super.onKeyUp(keyCode, event);
            }

	/**
	 * Asks the server whether the current station is a favourite of the logged-in user, keyed by
	 * phone number and broadcast id; Constants.userMode and Constants.curZhiBo must already be
	 * set.
	 */
	private void checkStationFavorite(){
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("mobileId", Constants.userMode.getPhone());
		ajaxParams.put("broadcastingId", Constants.curZhiBo.getId());
		String url = HttpClentLinkNet.getInstants().getIsFavoriteUrl();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {

						super.onLoading(count, current);

					}

					@Override
					public void onSuccess(Object t) {
						// An rt of "0" means favourited and any other value shows the
						// not-favourited state; an empty body or bad JSON leaves the UI as it was.
						if (t != null && StringUtils.isNotEmpty(t.toString())) {
							String js = t.toString();
							try {
								JSONObject jsonObject = new JSONObject(js);
								String ret = jsonObject.getString("rt");
								setFvouriteUI("0".equals(ret) ? true : false);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Failure only defers to the base callback, so the panel keeps its initial
						// not-favourited state.
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * Chooses add or cancel from the image tag. For a live stream favoriteZhiBo is sent in both
	 * states and the ret value in its callback decides the resulting UI; for a song, add and
	 * cancel are separate calls. Users not logged in are handed to CommonTools.loginInfo instead.
	 */
	private void onClickFavorite()
	{
		if(Constants.isLogin&&Constants.userMode!=null)
		{
			
			if(player_favourite_image.getTag().equals("0"))
			{
				
				if(zhiBoFlag)
				{
					playFavorite.favoriteZhiBo(Constants.userMode
							.getPhone(), Constants.curZhiBo.getPlayUrl(), Constants.curZhiBo.getId(),Constants.curZhiBo.getName(),Constants.curZhiBo.getLogoUrl());
				}
				else
				{											
					playFavorite.favoriteSong(0,Constants.curSoundBox.getColumnId(),Constants.curSoundBox.getProviderCode(),
							Constants.curSoundBox.getProviderName(),Constants.curSoundBox.getColumnName(),
							Constants.curSoundBox.getSongId(),Constants.curSoundBox.getSongName(),
							Constants.curSoundBox.getCurrUrl(),Constants.curSoundBox.getSongPicUrl());
				}
			}
			else
			{
				
				
				if(zhiBoFlag)
				{
					playFavorite.favoriteZhiBo(Constants.userMode
							.getPhone(), Constants.curZhiBo.getPlayUrl(), Constants.curZhiBo.getId(),Constants.curZhiBo.getName(),Constants.curZhiBo.getLogoUrl());
				}
				else
				{
					playFavorite.cancelFavoriteSong(0,Constants.curSoundBox.getColumnId(),Constants.curSoundBox.getProviderCode(),
							Constants.curSoundBox.getSongId());
				}
			}
		}
		else
		{
			CommonTools.loginInfo(MyPlayerMoreActivity.this);
		}
	}
	/**
	 * Creates the helper and registers the listener that turns every result into a call to
	 * setFvouriteUI, so this must run before the favourite check in LoadFram.
	 */
	private void initFavoriteUtil()
	{
		playFavorite=new PlayFavoriteUtil(this);

		playFavorite.setFavoriteListener(new PlayFavoriteUtil.FavoriteListener() {
			
			@Override
			public void favoriteZhiBo(boolean isSuccess,String ret) {
				
				if(isSuccess)
				{
					// A ret of "1" means the station is now favourited; any other successful ret
					// is treated as cancelled.
					if(ret.equals("1"))
					{
						setFvouriteUI(true);
						Toast.makeText(MyPlayerMoreActivity.this, "收藏成功！",Toast.LENGTH_LONG).show();
					}
					else
					{
						setFvouriteUI(false);
						Toast.makeText(MyPlayerMoreActivity.this, "取消收藏！",Toast.LENGTH_SHORT).show();
					}

				}
				else
				{
					Toast.makeText(MyPlayerMoreActivity.this, "收藏失败！",Toast.LENGTH_SHORT).show();
				}
			}
			
			
			@Override
			public void favorite(boolean isSuccess,int post,String id) {
				
				if(isSuccess)
				{
					Toast.makeText(MyPlayerMoreActivity.this, "收藏成功！",Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(MyPlayerMoreActivity.this, "收藏失败！",Toast.LENGTH_SHORT).show();
				}
				
				// A failed add leaves the not-favourited state shown.
				setFvouriteUI(isSuccess);
			}
			
			@Override
			public void checkFavorite(boolean isfavorite) {
				setFvouriteUI(isfavorite);
			}
			
			@Override
			public void cancelFavorite(boolean isSuccess, int post,
					String columnId, String songId) {
				
				
				if(isSuccess)
				{
					Toast.makeText(MyPlayerMoreActivity.this, "已取消收藏！",Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(MyPlayerMoreActivity.this, "取消收藏失败！",Toast.LENGTH_SHORT).show();
				}
				// A successful cancel shows not favourited; a failed one keeps it shown as
				// favourited.
				setFvouriteUI(isSuccess?false:true);
			}
		});
		
	}


	/**
	 * Sole writer of the favourite state: the drawable and text display it, and the tag "1" or "0"
	 * is what onClickFavorite later reads.
	 */
	public void setFvouriteUI(boolean bFavourite)
	{
		if(bFavourite)
		{
			player_favourite_image.setImageResource(R.drawable.collection_yes);
			player_favourite_image.setTag("1");
			player_favourite_text.setText("已收藏");
		}
		else
		{
			player_favourite_image.setImageResource(R.drawable.collection_no);
			player_favourite_image.setTag("0");
			player_favourite_text.setText("收藏");
		}
	}
	
	/**
	 * Type 1 shows single-track repeat and any other type shows list repeat; when is_can is false
	 * the greyed drawables are used and the text colour is set, which happens only in that branch.
	 */
	public void setPlayModeUI()
	{
		if(MyPlayerActivitys.playerModels.get(0).is_can)
		{
			
			if(MyPlayerActivitys.playerModels.get(0).type==1)
			{
				player_circle_image.setImageResource(R.drawable.player_single_cycle);
				player_circle_text.setText("单曲循环");
				
			}
			else
			{
				player_circle_image.setImageResource(R.drawable.player_loop);
				player_circle_text.setText("列表循环");
			}
		}
		else
		{
			if(MyPlayerActivitys.playerModels.get(0).type==1)
			{
				player_circle_image.setImageResource(R.drawable.player_single_cycle_no);
				player_circle_text.setText("单曲循环");
				player_circle_text.setTextColor(getResources().getColor(R.color.c_a4a4a5));
				
			}
			else
			{
				player_circle_image.setImageResource(R.drawable.player_loop_no);
				player_circle_text.setText("列表循环");
				player_circle_text.setTextColor(getResources().getColor(R.color.c_a4a4a5));
			}
		}
	}
	
	/**
	 * Sends the repeat command to a remote device off the UI thread; params[0] is "2" for single
	 * repeat and anything else for list repeat.
	 */
	public class ModelTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}


		@Override
		protected Boolean doInBackground(String... params) {
			
			boolean suc=false;
			
			// With no device the task reports failure, so onPostExecute leaves type unchanged.
			if(device==null)
			{
				return false;
			}
			else
			{
				
				if(params[0].equals("2"))
				{
					// The controller is looked up by the device id stored under "devid" in shared
					// preferences.
					suc = DeviceControlImpl.getInstance(getCurDeviceId()).repeatSingle();
				}
				else
				{
				
					suc = DeviceControlImpl.getInstance(getCurDeviceId()).repeatList();
				
				}
				
		
			}
					return suc;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			// Flips type between 0 and 1 only when the device accepted the command; either way the
			// mode row is redrawn from type.
			if(MyPlayerActivitys.playerModels.get(0).type==0)
			{
				if(result)
				{
					MyPlayerActivitys.playerModels.get(0).type =1;
					Toast.makeText(MyPlayerMoreActivity.this, "单曲循环", Toast.LENGTH_SHORT).show();
				}
			}
			else 
			{
				if(result)
				{
					MyPlayerActivitys.playerModels.get(0).type =0;
					Toast.makeText(MyPlayerMoreActivity.this, "列表循环", Toast.LENGTH_SHORT).show();
				}
				
				
			}
			setPlayModeUI();

			
		}

	}
	
	/**
	 * Reads the saved device id from shared preferences; ModelTask depends on it to address the
	 * remote controller.
	 */
	private String getCurDeviceId() {
		return SharePreferenceDataUtil.getSharedStringData(
				MyPlayerMoreActivity.this, "devid");
	}
}
