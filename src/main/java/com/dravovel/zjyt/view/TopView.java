/*
 * A title bar view that shows the current device's name and status, a play button whose frame
 * animation follows playback state, and search and back buttons. The constructor looks up the
 * current device, queues a status code (101 online, 102 or 103 offline) on mHandler, requests
 * firmware information and broadcasts a device change. mHandler turns each code into arrow and
 * name-colour updates. While the view is attached, two broadcast receivers refresh the shared
 * device field and a runnable polls every 1.5 s to keep the play state and animation in step. Flag
 * 105 switches the view into a mode with the arrow pointing up, the play area hidden, and a device
 * tap that closes the host activity.
 */
package com.dravovel.zjyt.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.device.DeviceListActivity;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.main1.MainActivity;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.mode.JsonResult;
import com.dravovel.zjyt.mode.UpdateItem;
import com.dravovel.zjyt.player.MyPlayerActivitys;
import com.dravovel.zjyt.searchhot.SearchHotFragment;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.setting.AboutMeParseUtil;
import com.dravovel.zjyt.util.DeviceUtil;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.util.TimerUtils;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 公共标题栏的解析及UI控制
 * 
 */
public class TopView extends LinearLayout {


    
	private TextView centerTxt;
	private RelativeLayout top_bg;
	public ImageView playImg;
	private ImageView topArrowImg;
	/**
	 * Must be assigned by the host before the search or back button is tapped, because their click
	 * listeners read its fragment manager and fragment list.
	 */
	public MainActivity activity;//主界面
	public ImageView main_search;
	public ImageView backbtnImg;
	public ImageView backbtnImgs;
	private Context cxt ;
	private TopCallBack callback = null;
	private LinearLayout playDiskLly;
	private LinearLayout deviceLly;
	private TextView devNameTxt;
	/**
	 * Starts at -1. The shown code gives only the value 105 special handling (see setFlag and the
	 * device click), and every other value behaves like the default.
	 */
	private int flag = -1;
    /**
     * Read from the preference key made of the device id plus "telnet". For an offline device it
     * chooses code 103 when true and 102 when false.
     */
    private boolean isTelnet = false;// 设备是否可管理
    private String proCode;
	// 当前选中设备
	private DeviceDisplay device = null;
	private DeviceOffLineReceiver deviceReceiver = null;
	private DeviceUpdateStateReceiver devUpdateStateReceiver=null;
	private AnimationDrawable animationDrawable = null;
	/**
	 * Filled by firmwareVersion from the "url" entry of the firmware response.
	 */
	private String hardUpdateUrl = "";
	private int index = 0;
	private SearchHotFragment searchFragment;
	/**
	 * Invoked by the backbtnImgs click, so it must be set through setBackListener before that
	 * button can be tapped.
	 */
	private setTopBackListener backListener;
	
	public TopView(final Context ct, AttributeSet attrs) {
		super(ct, attrs);
		cxt = ct;
		LayoutInflater inflater = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.top_view, this);
		
		centerTxt = (TextView) findViewById(R.id.center_txt);
		top_bg = (RelativeLayout) findViewById(R.id.top_bg);
		playImg = (ImageView) findViewById(R.id.play_img);
		playImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// tag is set by updatePlayState. "-1" means the last state was neither playing nor
				// paused, so a toast is shown instead of opening the player.
				if(tag.equals("-1")){
					Toast.makeText(ct, "暂无播放", Toast.LENGTH_SHORT).show();
				}else{
					Intent myPlayIntent = new Intent(ct, MyPlayerActivitys.class);
					ct.startActivity(myPlayIntent);
					((Activity) ct).overridePendingTransition(
							R.anim.new_push_right_in, R.anim.new_push_left_out);
				}
			}
		});
		topArrowImg = (ImageView) findViewById(R.id.top_arrow);
		main_search=(ImageView) findViewById(R.id.main_search);
		main_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 // Created lazily on the first tap and reused, so later taps reuse the same
				 // fragment instance.
				 if(searchFragment == null){
                 	searchFragment = new SearchHotFragment(ct);
                 }

                 FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                 // Hides the fragment the main activity has selected through selectIndex before
                 // the search fragment is shown.
                 transaction.hide(activity.fragments.get(activity.selectIndex));
                 // An already-added fragment only gets onResume and is not added again. Both paths
                 // go onto the back stack, so popBackStack from the back button undoes the hide
                 // and the add.
                 if(searchFragment.isAdded()){
                     System.out.println("isAdded>>1");
                	 searchFragment.onResume();
                 }else{
                     System.out.println("isAdded>>2");
                     transaction.add(R.id.scyt_mainFragment, searchFragment, "search");
                 }
                 transaction.addToBackStack(null);
                 transaction.commit();
			}
		});
		
		backbtnImg=(ImageView) findViewById(R.id.back_button);
		backbtnImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Reverses the last back-stack transaction, which brings back the fragment hidden
				// by the search tap.
				activity.getSupportFragmentManager().popBackStack();
				setBackBtnvisibility(View.GONE);
			}
		});		
		backbtnImgs=(ImageView) findViewById(R.id.back_buttons);
		backbtnImgs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				backListener.back();

			}
		});

		playDiskLly = (LinearLayout) findViewById(R.id.play_disk_lly_1);
		deviceLly = (LinearLayout) findViewById(R.id.device_name_lly);
		devNameTxt = (TextView) findViewById(R.id.device_name_txt);
		deviceLly.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(cxt, "user_action_devices");  
				// 手机设备点击动作
				// 防止多次点击，快速打开设备列表
				if (TimerUtils.isClickAllowed()) {

					// In mode 105 a tap closes the host activity with a slide-up-out animation
					// instead of opening the device list again.
					if (flag == 105) {
						stopAnim();
						((Activity) cxt).finish();
						((Activity) cxt).overridePendingTransition(
								0, R.anim.new_push_up_out);
					} else {
						stopAnim();
	                    Intent intent = new Intent(cxt,
	                            DeviceListActivity.class);
	                    // proCode is passed through as an extra. The result for request code 0xc8
	                    // (200) goes to the host activity's onActivityResult.
	                    intent.putExtra("proCode", proCode);
	                    ((Activity) cxt).startActivityForResult(intent, 0xc8);
	                    ((Activity) cxt).overridePendingTransition(
	                    		R.anim.new_push_up_in, 0);
					}
				}
			}
		});
		// The device id comes from the shared preference key "devid". The receivers and
		// startOrStopAnim call the same lookup with false instead of true.
		device = FrameService.getCurrentDevice(
                SharePreferenceDataUtil.getSharedStringData(ct, "devid"), true);
		if (device != null) {
			isTelnet = SharePreferenceDataUtil.getSharedBooleanData(ct,
                    device.getDevice().getDeviceid() + "telnet");
			// The status code is queued rather than applied here, so the UI update runs later on
			// the handler's looper. If no device is found, nothing is queued and the name stays as
			// inflated.
			if (device.isOffLine()) {
				if (isTelnet) {
					Message msg = new Message();
                    msg.what = 103;
                    mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
                    msg.what = 102;
                    mHandler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
                msg.what = 101;
                mHandler.sendMessage(msg);
			}
		}
		
		if(device!=null){
            sendDeviceVersionReq(device.getDevice().getModel(), device.getDevice().getHwvers(), device.getDevice().getSoftvers());
	    }
		
		// playImg's drawable must be an AnimationDrawable or this cast throws. setOneShot(false)
		// makes the frames loop.
		if (playImg != null && animationDrawable == null) {
			animationDrawable = (AnimationDrawable) playImg.getDrawable();
			animationDrawable.setOneShot(false);
		}
		// Syncs the animation with the current sound box state, then announces the device with the
		// "cloundbox.play.devchange" broadcast.
		startOrStopAnim();
		sendDevChange();
	}

	public void setBackBtnvisibility(int visibility){
		backbtnImg.setVisibility(visibility);
	}		
	
	public void setSearchBtnvisibility(int visibility){
		main_search.setVisibility(visibility);
	}		
	public void setBackBtnsvisibility(int visibility){
		backbtnImgs.setVisibility(visibility);
	}		

	/**
	 * 是否显示设备区
	 * @param bShow true 显示,false 隐藏
	 */
	public void setShowDevice(Boolean bShow,String name){
		// Showing the device area hides the centre title. Hiding it shows name instead. playImg is
		// made visible only when showing and is left as it is when hiding.
		if (bShow) {
			deviceLly.setVisibility(View.VISIBLE);
			playImg.setVisibility(View.VISIBLE);
			centerTxt.setVisibility(View.GONE);
		} else {
			deviceLly.setVisibility(View.GONE);
			centerTxt.setText(name);
			centerTxt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 是否显示设备区
	 * @param bShow true 显示,false 隐藏
	 */
	public void setShowDevices(Boolean bShow,String name){
		// Like setShowDevice, but it also switches the bar background and leaves playImg alone.
		if (bShow) {
			deviceLly.setVisibility(View.VISIBLE);
			centerTxt.setVisibility(View.GONE);
			top_bg.setBackgroundResource(R.color.all_bg_color);
		} else {
			deviceLly.setVisibility(View.GONE);
			centerTxt.setText(name);
			centerTxt.setVisibility(View.VISIBLE);
			top_bg.setBackgroundResource(R.color.login_bg_color);
		}
	}

	/**
	 * 设置Title显示的文字
	 * @param name
	 */
	public void setTitleText(String name){
		centerTxt.setText(name);
	}
	/**
	 * 设置回调事件
	 * 
	 * @param callback
	 */
	public void setCallBack(TopCallBack callback) {
		this.callback = callback;
	}

	/**
	 * Callback for menu clicks, stored by setCallBack.
	 */
	public interface TopCallBack {
		/**
		 * 点击菜单项目
		 */
		public void onMenueClick();
	}

	private void sendDevChange() {
		Intent infoIntent = new Intent("cloundbox.play.devchange");
		cxt.sendBroadcast(infoIntent);
	}

	private class DeviceOffLineReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// Unlike the constructor, this reads the current id from DeviceUtil. If the lookup
			// returns null, the field becomes null and no message is sent.
			device = FrameService.getCurrentDevice(
	                    DeviceUtil.getInstance(cxt).getCurDeviceId(), false);
			if (device != null) {
				isTelnet = SharePreferenceDataUtil.getSharedBooleanData(context,
						device.getDevice().getDeviceid() + "telnet");
				Message msg = new Message();
				if (device.offLine) {
					if (isTelnet) {
						msg.what = 103;
					} else {
						// 可代理无法远程遥控设备 已下线
						msg.what = 102;
					}
				} else {
					msg.what = 101;
				}
				mHandler.sendMessage(msg);
			}
		}
	}
	
	// 设备更新状态
		private class DeviceUpdateStateReceiver extends BroadcastReceiver {
			/**
			 * Handles "android.device.state": it reloads the device from the "devid" preference
			 * and requests its firmware information again.
			 */
			@Override
			public void onReceive(Context context, Intent intent) {
				device = FrameService.getCurrentDevice(
	                    SharePreferenceDataUtil.getSharedStringData(cxt, "devid"), true);
				if(device!=null){
                      sendDeviceVersionReq(device.getDevice().getModel(), device.getDevice().getHwvers(), device.getDevice().getSoftvers());
				}
	         }
		}
	
  // 注册推送消息接收器
	public void registerReceiverTopView() {
		// The null checks let attach call this repeatedly without registering twice.
		// unregisterReceiverTopView nulls the fields so the next attach registers fresh receivers.
		if (deviceReceiver == null) {
			deviceReceiver = new DeviceOffLineReceiver();
			IntentFilter infoFilter = new IntentFilter(
					"android.offlinemsg.info");
			cxt.registerReceiver(deviceReceiver, infoFilter);
		}
		if(devUpdateStateReceiver==null){
            devUpdateStateReceiver = new DeviceUpdateStateReceiver();
            IntentFilter infoFilter = new IntentFilter(
         		   "android.device.state");
            cxt.registerReceiver(devUpdateStateReceiver, infoFilter);		
		}
	}

	// 取消推送消息接收器
	public void unregisterReceiverTopView() {
		if (deviceReceiver != null) {
			cxt.unregisterReceiver(deviceReceiver);
			deviceReceiver = null;
		}
		if (devUpdateStateReceiver != null) {
			cxt.unregisterReceiver(devUpdateStateReceiver);
			devUpdateStateReceiver = null;
		}
	}

	/**
	 * Each attach re-syncs the animation, registers the receivers and re-requests firmware
	 * information.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startOrStopAnim();
		registerReceiverTopView();
		if(device!=null){
           sendDeviceVersionReq(device.getDevice().getModel(), device.getDevice().getHwvers(), device.getDevice().getSoftvers());
	    }
		// Removing first keeps a single polling loop even if the view is attached more than once.
		mHandler.removeCallbacks(runnable);
		mHandler.postDelayed(runnable, 1500);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(runnable);
		unregisterReceiverTopView();
	}

	public int getFlag() {
		return flag;
	}

	/**
	 * Only 105 queues a message. Setting another value later changes the device click and arrow
	 * choice but does not make playImg or the play area visible again.
	 */
	public void setFlag(int flag) {
		this.flag = flag;
		if (flag == 105) {
			Message msg = new Message();
			msg.what = 105;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds the view. Codes 101 to 104 point the arrow up when flag is 105 and down
	 * otherwise. 101 colours the name with login_bg_color, while 102 to 104 colour it black.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				if (device.getDevice() != null) {
					if (flag == 105) {
						topArrowImg
								.setBackgroundResource(R.drawable.top_up);
					} else {
						topArrowImg
								.setBackgroundResource(R.drawable.top_down);
					}
					if (DeviceUtil
                            .getInstance(cxt)
                            .getCurDeviceId()
                            .equals(Constants.LOCAL_PLAY_FLAG)) {
						devNameTxt.setText(device
								.getDevice().getDeviceName());
						
					} else {
						devNameTxt.setText(device
								.getDevice().getDeviceName());
					}
					devNameTxt.setTextColor(cxt
							.getResources()
							.getColor(R.color.login_bg_color));
				}

				break;
			case 102:
				// 可代理无法远程遥控设备 已下线
				if (device != null) {
					if (flag == 105) {
						topArrowImg
								.setBackgroundResource(R.drawable.top_up);
					} else {
						topArrowImg
								.setBackgroundResource(R.drawable.top_down);
					}
					devNameTxt.setText(device.getDevice().getDeviceName());
					devNameTxt.setTextColor(cxt.getResources().getColor(
							R.color.black));
				}
				break;
			case 103:
				// 可远程遥控设备 已下线
				if (device.getDevice() != null) {
					if (flag == 105) {
						topArrowImg
								.setBackgroundResource(R.drawable.top_up);
					} else {
						topArrowImg
								.setBackgroundResource(R.drawable.top_down);
					}
					devNameTxt.setText(device.getDevice().getDeviceName());
					devNameTxt.setTextColor(cxt.getResources().getColor(
							R.color.black));
				}

				break;
			case 104:
				if (device.getDevice() != null) {
					if (flag == 105) {
						topArrowImg
								.setBackgroundResource(R.drawable.top_up);
					} else {
						topArrowImg
								.setBackgroundResource(R.drawable.top_down);
					}
					devNameTxt.setText(device.getDevice().getDeviceName());
					devNameTxt.setTextColor(cxt.getResources().getColor(
							R.color.black));
				}

				break;
			case 105:
				// Mode 105 hides the play button and play area and stops the animation, whatever
				// the device state.
				topArrowImg.setBackgroundResource(R.drawable.top_up);
				stopAnim();
				playImg.setVisibility(View.GONE);
				playDiskLly.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}

	};
	
	/**
	 * 向服务器发起请求获取固件信息
	 * 获取固件相关信息
	 */
	public void sendDeviceVersionReq(String mode,String hardNo, String softNo){
		// Called from the constructor, on each attach and on every device state broadcast, so the
		// request may be sent several times.
		String url = HttpClentLinkNet.getInstants().getUpdateDevicePath();
		AjaxParams params = new AjaxParams();
		params.put("boxModel", mode);
		params.put("hardNo", hardNo);// 当前硬件版本号
		params.put("softNo", softNo);// 当前软件版本号
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// A null response is turned into an empty string before it is parsed.
						String str = "";
						if(t!=null){
							str = String.valueOf(t);
						}
						JsonResult<UpdateItem> updateDev = AboutMeParseUtil.getFirmwareVersion(str);
						firmwareVersion(updateDev);	
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Failure is only logged, so hardUpdateUrl keeps its previous value.
						Log.i("AboutMeActivity","获取固件信息失败！");
						super.onFailure(t, errorNo, strMsg);

					}
				});
	}
	
   /**
    * Stores the "url" entry from the parsed result's map.
    */
   private void firmwareVersion(JsonResult<UpdateItem> updateDev ){
		//硬件更新地址
		hardUpdateUrl = updateDev.getRetMap().get("url");
	}

	public String getProCode() {
		return proCode;
	}

	public void setProCode(String proCode) {
		this.proCode = proCode;
	}
	
	/**
	 * 开始播放动画
	 */
	public void startAnim(){
		// The isRunning check avoids restarting a running animation. If the constructor found no
		// drawable, it is fetched and looped here on first use.
		if(animationDrawable!=null){
			if(!animationDrawable.isRunning()){
				animationDrawable.start();
			}
		}else{
			if (playImg != null ) {
				animationDrawable = (AnimationDrawable) playImg.getDrawable();
				animationDrawable.setOneShot(false);
				animationDrawable.start();
			}
		}
	}
	
	/**
	 * 停止播放动画
	 */
	private void stopAnim(){
		if(animationDrawable!=null){
			animationDrawable.stop();
		}
	}
	
	/**
	 * 当界面加载完成后，判断如果是播放界面并有播放内容
	 * 则播放动画，暂停时停止动画
	 */
	private void startOrStopAnim(){
		// This local variable shadows the device field, so this check never changes the shared
		// device.
		DeviceDisplay device = FrameService.getCurrentDevice(DeviceUtil
                .getInstance(cxt).getCurDeviceId(), false);
		if(Constants.curSoundBox!=null){
			if(StringUtils.isNotEmpty(Constants.curSoundBox.getDeviceid())&&Constants.curSoundBox.getDeviceid().equals(DeviceUtil.getInstance(cxt).getCurDeviceId())){
				if(device!=null&&!device.isOffLine()){
					if("PLAYING".equals(Constants.curSoundBox.getState())){
						startAnim();
					}else{
						stopAnim();
					}
				}else{
			    	stopAnim();
			   }
			}else{
		    	stopAnim();
			}
		}else{
	    	stopAnim();
		}

	}
	private String tag = "-1";
	public void updatePlayState(String state){
		// "PLAYING" maps to "1", "PAUSED_PLAYBACK" to "0", and anything else, including null or
		// empty, to "-1". Only "-1" blocks the play button from opening the player.
		if(StringUtils.isNotEmpty(state)&&state.equals("PLAYING")){
			tag = "1";
		}else if(StringUtils.isNotEmpty(state)&&state.equals("PAUSED_PLAYBACK")){
			tag = "0";
		}else{
			tag = "-1";
		}
	}
	
	   public setTopBackListener getBackListener() {
			return backListener;
		}

		public void setBackListener(setTopBackListener backListener) {
			this.backListener = backListener;
		}

	/**
	 * Polls every 1.5 s and reposts itself each run, so once started by onAttachedToWindow it
	 * keeps going until onDetachedFromWindow removes it.
	 */
	private Runnable runnable = new Runnable() {

	   	        @Override
	   	        public void run() {
	   	            // State is refreshed only when the sound box belongs to the current device.
	   	            // Otherwise tag and the animation keep their last values until a later run
	   	            // matches.
	   	            if(DeviceUtil.getInstance(cxt).getCurDeviceId().equals(Constants.curSoundBox.getDeviceid())){//处理下放显示状态
	   	            	index = 0;
	   	               updatePlayState(Constants.curSoundBox.getState());
	   	               startOrStopAnim();
	   	            }
                    // Reposted on every run, whether or not the ids matched.
                    mHandler.postDelayed(this, 1500);
	   	        }
	   	    };
              /**
               * Implemented by the host to handle taps on backbtnImgs.
               */
              public interface setTopBackListener{
            	  abstract void back();
              }
}
