/*
 * Settings screen for the speaker whose id is stored under "devid" in shared preferences. LoadFram
 * binds the rows and registers two broadcast receivers, and onResume refreshes the name, the
 * car-only section and the firmware badge on every return. Tapping a row opens a sub-screen, but
 * only when DeviceState.isDeviceState allows it. The firmware row goes through an HTTP version
 * query, then an upgrade-state check on a worker thread, then mHandle, which starts the matching
 * firmware screen. The countdown broadcasts and the FM dialog's worker thread report back through
 * mHandle as well, so every view update runs on the thread that created the activity.
 */
package com.dravovel.zjyt.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.hzlh.cloudbox.model.SoundBoxState;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.db.CloudBoxDao;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.mode.JsonResult;
import com.dravovel.zjyt.mode.UpdateItem;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.single.MyFrameLayout;
import com.dravovel.zjyt.timingplay.TimingCloseActivity;
import com.dravovel.zjyt.timingplay.TimingPlayActivity;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.DeviceUtil;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.util.TimerUtils;
import com.dravovel.zjyt.view.DialogShow;
import com.dravovel.zjyt.view.FMInputDialog;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SettingActivity1 extends CActivity implements View.OnClickListener {
	private RelativeLayout devNameRly;
	private RelativeLayout wifiRly;
	private RelativeLayout pwdRly;
	private RelativeLayout firwareRly;
	private RelativeLayout apSettingRly;//ap配网
	private RelativeLayout timingpPlay;
	private RelativeLayout timingClose;//定时关闭
	private RelativeLayout fmSetting;
	private LinearLayout settingPart4;
	private TextView  closeTime;//定时关闭时间
	private TextView deviceNameTxt;
	private ImageView telnetBtn;
	/**
	 * Mirrors the stored devId + "telnet" flag, which decides whether this device is kept in the
	 * local CloudBoxDao list and which switch icon is shown.
	 */
	private boolean isTelnet = false;
	private String devId = "";
	/**
	 * Set from the device record in onResume, and used as the stored name when the telnet switch
	 * inserts the device into the local list.
	 */
	private String deviceName = "";
	private TextView firmwareVersion;//固件版本
	private ImageView setFirmwareNew;//新固件标识
	/**
	 * Filled from the "url" entry of the server's version reply. It is non-empty only when a newer
	 * firmware exists, and it is passed to both firmware screens.
	 */
	private String hardUpdateUrl = "";
	/**
	 * Firmware version number from the same reply's "softNo" entry. It is distinct from the softNo
	 * parameter of sendDeviceVersionReq, which carries the device's current version.
	 */
	private String softNo = "";
	private int flag = -1;
	/**
	 * Upgrade state code written by the worker thread in getFirmwareState before it sends message
	 * 802, so the handler reads the new value.
	 */
	private String stateFlag = "";
	private boolean firmwareBadgeOnly = false;
	private MyFrameLayout settingTipsFly;
	private View settingTipsView;
	private View settingTipsBgView;
	private CutDownTimeReceiver cutdownReceiver = null;
	/**
	 * Remaining countdown seconds from the latest broadcast for the selected device;
	 * updateCloseTime formats it as mm:ss.
	 */
	private int curTime = 0;
	/**
	 * Total countdown length in whole minutes (broadcast seconds divided by 60). It is handed to
	 * TimingCloseActivity.
	 */
	private int totalTime = 0;
	/**
	 * Device id of the last countdown broadcast, compared by the offline receiver so only that
	 * device's countdown is cleared.
	 */
	private String timeDeviceId = "";
	

	/**
	 * Created on the activity's thread, so messages posted by the worker threads and receivers run
	 * here. 801 and 802 close the wait dialog and open the firmware screen, 803 and 804 show or
	 * clear the countdown, and 805 and 806 report the FM result.
	 */
	private Handler mHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			switch(msg.what){
			case 801:
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				Intent intent = new Intent(SettingActivity1.this, FirmwareActivity.class);
				intent.putExtra("firmwareUrl", hardUpdateUrl);
				intent.putExtra("softNo", softNo);
				// FirmwareActivity is always opened here with "isSuccess" set to "false".
				intent.putExtra("isSuccess", "false");
				startActivity(intent);
				break;
			case 802:
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				Intent intent1 = new Intent(SettingActivity1.this, FirmwareStateActivity.class);
				intent1.putExtra("firmwareUrl", hardUpdateUrl);
				intent1.putExtra("softNo", softNo);
				intent1.putExtra("state", stateFlag);
				startActivity(intent1);
				break;
			case 803:
				updateCloseTime();
				break;
			case 804:
				closeTime.setText("");
				closeTime.setVisibility(View.GONE);
				break;
				case 805:
					Toast.makeText(SettingActivity1.this, "设置成功！",
							Toast.LENGTH_LONG).show();
						break;
				
				case 806:
					Toast.makeText(SettingActivity1.this, "设置失败！",
							Toast.LENGTH_LONG).show();
						break;
			default:
				break;
			}
		};
	};

	@Override
	protected void InitView() {
	}

	@Override
	protected void LoadFram() {
		// Must run before any findViewById call, since every bound view comes from this layout.
		setContentView(R.layout.setting_activity1);
		devNameRly = (RelativeLayout) findViewById(R.id.index_1);
		wifiRly = (RelativeLayout) findViewById(R.id.index_2);
		pwdRly = (RelativeLayout) findViewById(R.id.index_3);
		firwareRly = (RelativeLayout) findViewById(R.id.index_4);
		apSettingRly = (RelativeLayout) findViewById(R.id.index_6);
		timingpPlay = (RelativeLayout) findViewById(R.id.index_7);
		timingClose = (RelativeLayout) findViewById(R.id.index_8);
		fmSetting = (RelativeLayout) findViewById(R.id.index_9);
		
		settingPart4 = (LinearLayout) findViewById(R.id.setting_part4);
		findViewById(R.id.setting_activity_back_img).setOnClickListener(this);
		closeTime = (TextView) findViewById(R.id.set_close_time);
		deviceNameTxt = (TextView) findViewById(R.id.set_device_name_txt);
		telnetBtn = (ImageView) findViewById(R.id.set_telnet_btn);
		// The switch icon reflects the stored flag for the device selected when the screen loads;
		// onResume re-reads both values later.
		devId = SharePreferenceDataUtil.getSharedStringData(SettingActivity1.this, "devid");
		isTelnet = SharePreferenceDataUtil.getSharedBooleanData(SettingActivity1.this, devId + "telnet");
		if(isTelnet){
			telnetBtn.setBackgroundResource(R.drawable.wifi_open);
		}else{
			telnetBtn.setBackgroundResource(R.drawable.wifi_close);
		}
		
		firmwareVersion = (TextView) findViewById(R.id.set_firmware_version);
		setFirmwareNew = (ImageView) findViewById(R.id.set_firmware_new);
		settingTipsFly = (MyFrameLayout) findViewById(R.id.setting_tips_fly);
		settingTipsView = findViewById(R.id.setting_tips_view);
		settingTipsBgView = findViewById(R.id.setting_tips_bg_view);
		boolean isFisrt = SharePreferenceDataUtil.getSharedBooleanData(SettingActivity1.this, "issettingtips");
		if(isFisrt){
			settingTipsFly.setVisibility(View.GONE);
		}else{
			settingTipsFly.setVisibility(View.GONE);
		}
		// Tapping the tip view hides the overlay and stores "issettingtips" as true.
		settingTipsView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				settingTipsFly.setVisibility(View.GONE);
				
				SharePreferenceDataUtil.setSharedBooleanData(SettingActivity1.this, "issettingtips", true);
			}
		});
		// Attaching a listener makes the background view clickable, so taps on it are consumed
		// while the overlay is shown instead of reaching the rows beneath.
		settingTipsBgView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	
		
		telnetBtn.setOnClickListener(this);
		devNameRly.setOnClickListener(this);
		wifiRly.setOnClickListener(this);
		pwdRly.setOnClickListener(this);
		firwareRly.setOnClickListener(this);
		apSettingRly.setOnClickListener(this);
		timingpPlay.setOnClickListener(this);
		timingClose.setOnClickListener(this);
		fmSetting.setOnClickListener(this);
		
		// Both receivers are registered when the layout loads and unregistered at destroy. The
		// countdown receiver fills curTime and totalTime, and the offline receiver clears the
		// countdown.
		cutdownReceiver = new CutDownTimeReceiver();
		IntentFilter cutdownFilter = new IntentFilter("android.cutdowntime.info");
		registerReceiver(cutdownReceiver, cutdownFilter);
		
		deviceofflineReceiver = new DeviceOffLineReceiver();
		IntentFilter offlineFilter = new IntentFilter("android.offlinemsg.info");
		registerReceiver(deviceofflineReceiver, offlineFilter);
	}

	@Override
	protected void setId() {
	}

	@Override
	protected void onDestroy() {
		// Both receivers are registered in LoadFram, so these calls expect LoadFram to have run.
		unregisterReceiver(cutdownReceiver);
		unregisterReceiver(deviceofflineReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.index_1:// 设置设备名称 
			// When the device-state check fails, the tap does nothing further here.
			if(DeviceState.isDeviceState(SettingActivity1.this)){
				Intent intent = new Intent(SettingActivity1.this, SettingDevNameActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.index_2:// 连接wifi 
			if(DeviceState.isDeviceState(SettingActivity1.this)){
				Intent intent = new Intent(SettingActivity1.this, WifiSettingActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.index_3:// 密码设置
			if(DeviceState.isDeviceState(SettingActivity1.this)){
				Intent intent = new Intent(SettingActivity1.this, SettingPwdActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.index_6:// AP配网 
			if(DeviceState.isDeviceState(SettingActivity1.this)){
				Intent intent = new Intent(SettingActivity1.this, ApSettingActivity.class);
				startActivity(intent);
			}
			break;
		
		case R.id.index_4:// 固件更新
			// The firmware request is sent only when TimerUtils.isClickAllowed() returns true.
			// devId is read again here in case the selected device changed since the screen
			// loaded.
			if (TimerUtils.isClickAllowed()) {
					devId = SharePreferenceDataUtil.getSharedStringData(SettingActivity1.this, "devid");
					// A null device or device record skips the request, so the tap then has no
					// effect.
					device = FrameService.getCurrentDevice(devId, false);
					if (device != null && device.getDevice() != null) {
							firmwareBadgeOnly = false;
							sendDeviceVersionReq(device.getDevice().getModel(), device.getDevice().getHwvers(), device.getDevice().getSoftvers());
					}
			}
			
			break;
		// Toggles the stored devId + "telnet" flag. Turning it off deletes the device from the
		// local database, and turning it on inserts it.
		case R.id.set_telnet_btn: // 切换设备是否保存到本地音箱列表
			if(StringUtils.isNotEmpty(devId)){//判断内存中有设备
				isTelnet = SharePreferenceDataUtil.getSharedBooleanData(SettingActivity1.this, devId + "telnet");
				if(isTelnet){
					SharePreferenceDataUtil.setSharedBooleanData(SettingActivity1.this, devId + "telnet", false);
					telnetBtn.setBackgroundResource(R.drawable.wifi_close);
					CloudBoxDao.deleteBox(SettingActivity1.this, devId);
				}else{
					SharePreferenceDataUtil.setSharedBooleanData(SettingActivity1.this, devId + "telnet", true);
					telnetBtn.setBackgroundResource(R.drawable.wifi_open);
					if (device != null) {
						Log.i("test", "音箱ip : " + device.getDevice().getIpaddr());
						ArrayList<SoundBoxState> boxs = CloudBoxDao.queryAllBox(SettingActivity1.this);
						// Skips the insert when the id is already stored or equals
						// Constants.LOCAL_PLAY_FLAG, so a repeated toggle does not add duplicates.
						if (!(havaDevInDB(boxs, device.getDevice().getDeviceid())) && !(Constants.LOCAL_PLAY_FLAG.equals(device.getDevice().getDeviceid()))) {
								CloudBoxDao.insertBox(SettingActivity1.this, devId, deviceName);
						}
					} else {
						Log.i("boxlog", "---> CatogeryMusicActivity 音箱为null...");
					}
				}
			}else{
				DialogShow.showNoticeDialog(SettingActivity1.this, "提示",
						getResources().getString(R.string.not_find_device_state), null);
			}
			break;
		case R.id.setting_activity_back_img:
			finish();
			break;
		case R.id.index_7:// 定时播放控制
			if(DeviceState.isDeviceState(SettingActivity1.this)){
				Intent intent = new Intent(SettingActivity1.this, TimingPlayActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.index_8://定时关闭
			if(DeviceState.isDeviceState(SettingActivity1.this)){
				Intent intent = new Intent(SettingActivity1.this, TimingCloseActivity.class);
				// Passes the countdown length in minutes, as last received by CutDownTimeReceiver;
				// it is 0 before any broadcast arrives.
				intent.putExtra("totalTime", totalTime);
				startActivity(intent);
			}
			break;
		case R.id.index_9://电台设置
			if(DeviceState.isDeviceState(SettingActivity1.this)){
				final FMInputDialog fmdialog = new FMInputDialog(SettingActivity1.this);
			fmdialog.setOnDialogClickListener(new FMInputDialog.OnDialogClickListener() {
				
			
				@Override
				public void onClickConfirmListener(final String retInfo) {
					// The FM call runs off the UI thread, and its outcome returns through mHandle
					// as message 805 or 806 so the toast is shown on the activity's thread.
					new Thread(new Runnable() {
						public  void run() {
							// An empty entry falls back to 87.5. FMInputDialog passes on only text
							// that Float.valueOf parses, from 87.5 to 108.0.
							float fm = 87.5f;;
							if(StringUtils.isNotEmpty(retInfo)){
								 fm = Float.valueOf(retInfo);
							}
							// Reads the device id again at confirm time, so the FM setting goes to
							// whichever device is selected at that moment.
							String deviceId = SharePreferenceDataUtil.getSharedStringData(SettingActivity1.this, "devid");
							boolean flag = DeviceControlImpl.getInstance(deviceId).settingFm(fm);
							if(flag){
								Message msg = new Message();
								msg.what = 805;
								mHandle.sendMessage(msg);
								fmdialog.myDismiss();
							}else{
								Message msg = new Message();
								msg.what = 806;
								mHandle.sendMessage(msg);
								fmdialog.myDismiss();
							}
						};
					}).start();
				}
				@Override
				public void onClickCancel() {
					fmdialog.myDismiss();
				}
			});
			fmdialog.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Re-reads the selection on every return, since a sub-screen may have changed the device
		// or its name.
		devId = SharePreferenceDataUtil.getSharedStringData(SettingActivity1.this, "devid");
		isTelnet = SharePreferenceDataUtil.getSharedBooleanData(SettingActivity1.this, devId + "telnet");
		String version = "";
		String mode = "";
		// When no device record is found, version and mode stay empty, so the car section stays
		// hidden and the version text is cleared.
		DeviceDisplay device = FrameService.getCurrentDevice(devId, false);
		if (device != null) {
			if (device.getDevice() != null) {
				deviceName = device.getDevice().getDeviceName();
				version = device.getDevice().getSoftvers();
				mode = device.getDevice().getModel();
			}
		}
		
		if (StringUtils.isNotEmpty(deviceName)) {
			deviceNameTxt.setText(deviceName);
			// The section and its two divider lines are shown only for a model equal to "YT-CAR",
			// ignoring case; for example, "yt-car" also matches.
			if(StringUtils.isNotEmpty(mode) && mode.equalsIgnoreCase("YT-CAR")){
				settingPart4.setVisibility(View.VISIBLE);
				findViewById(R.id.setting_line7).setVisibility(View.VISIBLE);
				findViewById(R.id.setting_line8).setVisibility(View.VISIBLE);
			}else{
				settingPart4.setVisibility(View.GONE);
				findViewById(R.id.setting_line7).setVisibility(View.GONE);
				findViewById(R.id.setting_line8).setVisibility(View.GONE);
			}
		} else {
			settingPart4.setVisibility(View.GONE);
			findViewById(R.id.setting_line7).setVisibility(View.GONE);
			findViewById(R.id.setting_line8).setVisibility(View.GONE);
		}
		// Query made for the badge only. Its reply goes to showFirmwareBadge because
		// firmwareBadgeOnly is true.
		if (device != null && device.getDevice() != null) {
				firmwareBadgeOnly = true;
				sendDeviceVersionReq(device.getDevice().getModel(), device.getDevice().getHwvers(), device.getDevice().getSoftvers());
		}
		
		firmwareVersion.setText(version);
		firmwareVersion.setVisibility(View.VISIBLE);
		super.onResume();
	}
	
	
	/**
	 * Linear scan comparing each stored box's device id with id. It returns false for an empty
	 * list.
	 */
	public boolean havaDevInDB(ArrayList<SoundBoxState> boxs, String id) {
		for (SoundBoxState box : boxs) {
			if (box.getDeviceid().equals(id)) {
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with a slide-out animation, and the event is still passed on to the
		// superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
			overridePendingTransition(0, R.anim.new_push_right_out);
		}
		return super.onKeyDown(keyCode, event);
	};
	
	/**
	 * Posts boxModel, hardNo and softNo to the update path. The reply text is parsed by
	 * AboutMeParseUtil.getFirmwareVersion, and a null reply is parsed as an empty string.
	 */
	public void sendDeviceVersionReq(String mode, String hardNo, String softNo) {
		String url = HttpClentLinkNet.getInstants().getUpdateDevicePath();
		AjaxParams params = new AjaxParams();
		params.put("boxModel", mode);
		params.put("hardNo", hardNo);
		params.put("softNo", softNo);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String versionText = "";
				if (t != null) {
					versionText = String.valueOf(t);
				}
				// onResume sets firmwareBadgeOnly to true, so the reply there only refreshes the "new
				// firmware" badge. A tap on the firmware row sets it to false, and the reply then
				// starts the upgrade flow. Both requests share this flag, so the last writer
				// decides how a late reply is handled.
				if (firmwareBadgeOnly) {
					showFirmwareBadge(AboutMeParseUtil.getFirmwareVersion(versionText));
				} else {
					startFirmwareUpgrade(AboutMeParseUtil.getFirmwareVersion(versionText));
				}
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.i("AboutMeActivity", "获取固件信息失败！");
				// Every failed query shows this toast, including the silent badge query from
				// onResume.
				Toast.makeText(SettingActivity1.this, "获取固件信息失败，请重试！", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	
	/**
	 * Stores the reply's url and softNo, then checks device state again, because the reply arrives
	 * after a network round trip.
	 */
	private void startFirmwareUpgrade(JsonResult<UpdateItem> updateDev){
		hardUpdateUrl = updateDev.getRetMap().get("url");
		softNo = updateDev.getRetMap().get("softNo");
		if(DeviceState.isDeviceState(SettingActivity1.this)){
			updateFirmware(hardUpdateUrl);
		}
	}

	private void updateFirmware(final String url) {
		// An empty url means no newer firmware, so the user sees the "already latest" toast
		// instead of a state check.
		if(StringUtils.isNotEmpty(url)){
			if (!DialogUtils.isShowWaitDialog()) {
				// The wait dialog stays up until mHandle handles message 801 or 802 from
				// getFirmwareState.
				DialogUtils.showWaitDialog(SettingActivity1.this, "加载中...", -1L);
			}
				getFirmwareState();
		}else{
			Toast.makeText(SettingActivity1.this, "已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}

	private boolean isCurrentConnWifi() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String ssid = "";
		if (wifiInfo != null) {
			ssid = wifiInfo.getSSID();
		}
		return ssid.startsWith("YT-");
	}
	
	/**
	 * Asks the device for its upgrade state on a worker thread, because the call talks to the
	 * device. The result goes to mHandle: 801 opens FirmwareActivity, and 802 opens
	 * FirmwareStateActivity with the state code.
	 */
	public void getFirmwareState() {
		new Thread(new Runnable() {
			public void run() {
				// Uses the device field set by the firmware row tap and devId as re-read there.
				int state = DeviceControlImpl.getInstance(devId).checkUpgradeState_my(device.getDevice());
				// 这些状态表示当前没有进行中的升级，进入升级页面；否则进入升级状态页面
				if (state == 1 || state == 0 || state == 5 || state == 6 || state == 7 || state == 8) {
					Message msg = new Message();
					msg.what = 801;
					mHandle.sendMessage(msg);
				} else {
					stateFlag = state + "";
					Message msg = new Message();
					msg.what = 802;
					mHandle.sendMessage(msg);
				}
			};
			
		}).start();
	}
	
	
	/**
	 * With a non-empty url, the "new" badge replaces the version text. Otherwise the badge becomes
	 * INVISIBLE (still taking up its space) and the version text shows. Either way the url is
	 * broadcast.
	 */
	public void showFirmwareBadge(JsonResult<UpdateItem> updateDev){
		hardUpdateUrl = updateDev.getRetMap().get("url");
		softNo = updateDev.getRetMap().get("softNo");
		if(StringUtils.isNotEmpty(hardUpdateUrl)){
			setFirmwareNew.setVisibility(View.VISIBLE);
			firmwareVersion.setVisibility(View.GONE);
		}else{
			setFirmwareNew.setVisibility(View.INVISIBLE);
			firmwareVersion.setVisibility(View.VISIBLE);
		}
		sendDeviceIntent(hardUpdateUrl);
	}
	
	private void sendDeviceIntent(String url){
		// Broadcasts the update url on "android.device.state", even when it is empty.
		Intent infoIntent = new Intent("android.device.state");
		infoIntent.putExtra("firmwareUrl", url);
		sendBroadcast(infoIntent);
	}
	/**
	 * Accepts countdown broadcasts only for the currently selected device. For example, totalTime
	 * 1800 becomes 30 minutes, and 90 truncates to 1.
	 */
	private class CutDownTimeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			timeDeviceId = intent.getStringExtra("deviceId");
			if (timeDeviceId.equals(SharePreferenceDataUtil.getSharedStringData(SettingActivity1.this, "devid"))) {
				curTime = intent.getIntExtra("curTime", 0);
				totalTime = intent.getIntExtra("totalTime", 0) / 60;
				mHandle.sendEmptyMessage(803);
			}

		}
	}
	/**
	 * 更新关闭时间
	 */
	public void updateCloseTime() {
		// The text is shown only when both times are positive and the broadcast's device is still
		// the selected one. Every other case clears and hides it.
		if (totalTime > 0) {
			if (curTime > 0) {
				if (timeDeviceId.equals(SharePreferenceDataUtil.getSharedStringData(SettingActivity1.this, "devid"))) {
					closeTime.setVisibility(View.VISIBLE);
					
					// Example: curTime 125 gives m = 2 and s = 5, shown as "(02:05)". Minutes are
					// not capped at 59, so 6000 gives "(100:00)".
					int m = curTime / 60;
					int s = curTime % 60;
					String mStr = m + "";
					if (m < 10) {
						mStr = "0" + mStr;
					}
					String sStr = s + "";
					if (s < 10) {
						sStr = "0" + sStr;
					}
					String timeStr = "(" + mStr + ":" + sStr + ")";
					closeTime.setText(timeStr);
				} else {
					closeTime.setText("");
					closeTime.setVisibility(View.GONE);
				}

			} else {
				closeTime.setText("");
				closeTime.setVisibility(View.GONE);
			}
		} else {
			closeTime.setText("");
			closeTime.setVisibility(View.GONE);
		}
	}
	private DeviceOffLineReceiver deviceofflineReceiver = null;

	
	/**
	 * 设备离线的广播接收器
	 * 
	 */
	public class DeviceOffLineReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Looks up the current device through DeviceUtil. The countdown is cleared only when
			// that device is offline and matches the one in the last countdown broadcast.
			DeviceDisplay dis = FrameService.getCurrentDevice(DeviceUtil.getInstance(SettingActivity1.this).getCurDeviceId(), false);
			if (dis != null && dis.offLine) {
				if (timeDeviceId.equals(dis.getDevice().getDeviceid())) {
					mHandle.sendEmptyMessage(804);
				}

			}
		}
	}
}
