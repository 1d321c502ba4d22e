/*
 * Hosts the device search screen. A ring view runs a short progress animation, and its callback
 * rebuilds the visible device list from FrameService. Tapping an entry either switches the current
 * device or, for the current online device, opens a settings dialog. The settings branch may query
 * the server for whether the device has a password, then runs the password check, input and reset
 * dialogs before opening the settings screen. A broadcast receiver keeps the countdown length for
 * the selected device so that it can be passed to the timed-close screen.
 */
package com.dravovel.zjyt.searchdevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.device.DeviceListView;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.musichtml.MusicHtmlActivity;
import com.dravovel.zjyt.myplayer.MyPlayer;
import com.dravovel.zjyt.pingdao.PingDaoActivity;
import com.dravovel.zjyt.player.MyRectangleView;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.setting.PwdParseDataUtil;
import com.dravovel.zjyt.setting.SettingActivity1;
import com.dravovel.zjyt.timingplay.TimingCloseActivity;
import com.dravovel.zjyt.timingplay.TimingPlayActivity;
import com.dravovel.zjyt.util.CheckPassWordUtil;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.DeviceUtil;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.view.DialogShow;
import com.dravovel.zjyt.view.ICallBack;
import com.dravovel.zjyt.view.PwdInputDialog;
import com.dravovel.zjyt.view.SearchDevicesView;
import com.dravovel.zjyt.view.SearchSettingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SearchDeviceActivity extends CActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private SearchDevicesView searchDeviceView;
	private ImageView searchDevBackImg;
	private int progress = 0;
	/**
	 * Rows shown by the adapter. This list is refilled in place and never reassigned, so it stays
	 * the same instance handed to the adapter in LoadFram; item position pos maps to index pos - 1
	 * here.
	 */
	private List<DeviceDisplay> deviceList = new ArrayList<DeviceDisplay>();
	/**
	 * Scratch list used while rebuilding deviceList, so deviceList is only cleared once the
	 * filtered result is ready.
	 */
	private List<DeviceDisplay> tempdeviceList = new ArrayList<DeviceDisplay>();
	private DeviceListView listView;
	private SearchDeviceAdapter searchAdapter;
	private View searchDevListLly;
	private View noSearchDevListLly;

	private CutDownTimeReceiver cutdownReceiver;
	private String timeDeviceId = "";
	/**
	 * Countdown length in minutes for the stored device, set by CutDownTimeReceiver and passed to
	 * TimingCloseActivity.
	 */
	private int totalTime = 0;
	private TextView topTitleTxt;
	MyRectangleView fast_connect_ytb;
	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		// Binds every view, wires the listeners, starts or resumes the search state and registers
		// the countdown receiver that onDestroy unregisters.
		setContentView(R.layout.search_device_activity);
		searchDeviceView = (SearchDevicesView) findViewById(R.id.search_device_view);
		searchDeviceView.setWillNotDraw(false);
		searchDevListLly = findViewById(R.id.search_dev_list_lly);
		noSearchDevListLly = findViewById(R.id.no_search_dev_list_lly);
		listView = (DeviceListView) findViewById(R.id.search_device_list_view);
		searchAdapter = new SearchDeviceAdapter(this, deviceList);
		listView.setOnItemClickListener(this);
		searchDevBackImg = (ImageView) findViewById(R.id.search_dev_back_img);
		searchDevBackImg
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						SearchDeviceActivity.this.finish();
					}
				});
		
		findViewById(R.id.search_go_and_see_view).setOnClickListener(this);

		topTitleTxt = (TextView) findViewById(R.id.search_dev_title);
		
		
		fast_connect_ytb=(MyRectangleView) findViewById(R.id.fast_connect_ytb);
		fast_connect_ytb.setOnClickListener(this);
		fast_connect_ytb.setRectangleColor(0xff22ac38);
		fast_connect_ytb.settextStr("快连");

		listView.setAdapter(searchAdapter);
		searchAdapter
				.setSettingDevInf(new SearchDeviceAdapter.SettingDeviceInf() {

					@Override
					public void onClickSetting(int pos) {
						settingDevice(pos);
					}
				});
		searchDeviceView
				.setClickStart(new SearchDevicesView.OnClickCenterStart() {

					@Override
					public void onClickeStart(boolean isStart) {
						if (searchDeviceView.isSearching()) {
							searchDeviceView.setSearching(false);
						} else {
							startSearchDev();
						}
					}

					@Override
					public void onCallBack() {
						// Rebuilds the list from the service: removes empty ids and duplicate
						// local-play entries, then drops the local-play entry itself, because the
						// local player is not a selectable device here.
						tempdeviceList.clear();
						tempdeviceList.addAll(filterArrayList(FrameService
								.getDeviceList()));

						for (int i = 0; i < tempdeviceList.size(); i++) {
							if (tempdeviceList.get(i).getDevice().getDeviceid()
									.equals(Constants.LOCAL_PLAY_FLAG)) {
								tempdeviceList.remove(i);
							}
						}

						deviceList.clear();
						deviceList.addAll(tempdeviceList);
						
						// The title shows the name of whichever listed device matches the current
						// device id; if none match, it keeps its previous text.
						for (int j = 0; j < deviceList.size(); j++) {
							if(deviceList.get(j).getDevice().getDeviceid().equals(DeviceUtil.getInstance(SearchDeviceActivity.this).getCurDeviceId())){
								topTitleTxt.setText(deviceList.get(j).getDevice().getDeviceName());
							}
						}
						
						// Shows the list panel when at least one device remains, and the "no
						// devices" panel otherwise.
						if (deviceList != null && deviceList.size() > 0) {
							searchAdapter.notifyDataSetChanged();
							noSearchDevListLly.setVisibility(View.GONE);
							searchDevListLly.setVisibility(View.VISIBLE);
						} else {
							searchDevListLly.setVisibility(View.GONE);
							noSearchDevListLly.setVisibility(View.VISIBLE);
						}
					}
				});
		// The static flag makes only the first opening in the process run the progress animation;
		// later openings only mark the view as searching.
		if (Constants.IS_FIRST_SEARCH_YTB) {
			startSearchDev();
			Constants.IS_FIRST_SEARCH_YTB = false;
		} else {
			searchDeviceView.setSearching(true);
		}

		// Registered here and unregistered in onDestroy, so the pair stays balanced across the
		// activity lifetime.
		cutdownReceiver = new CutDownTimeReceiver();
		IntentFilter infoFilter = new IntentFilter(
				"android.cutdowntime.info");
		registerReceiver(cutdownReceiver, infoFilter);
	}

	/**
	 * Resets progress and steps it by 2 every 150 ms on a worker thread until it passes 30. The
	 * view gets 2, 4, …, 32, which is 16 updates over about 2.4 seconds.
	 */
	private void startSearchDev() {
		progress = 0;
		searchDeviceView.setSearching(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (progress <= 30) {
					if (progress <= 30) {
						progress += 2;
					}
					searchDeviceView.setProgress(progress);
					try {
						Thread.sleep(150);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	@Override
	protected void setId() {

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(cutdownReceiver);
		super.onDestroy();
	}

	/**
	 * Edits the given list in place and returns it. For each i, any later entry with an empty id
	 * is removed, and any later entry equal to entry i's id is removed only when that id is the
	 * local-play flag. Entry 0 is never removed, and duplicates of ordinary ids are kept.
	 */
	private List<DeviceDisplay> filterArrayList(List<DeviceDisplay> templist) {

		int len = templist.size();

		for (int i = 0; i < len - 1; i++) {
			DeviceDisplay temp = templist.get(i);

			for (int j = i + 1; j < len; j++) {
				if (StringUtils.isNotEmpty(templist.get(j).getDevice()
						.getDeviceid())) {
					if (temp.getDevice().getDeviceid()
							.equals(templist.get(j).getDevice().getDeviceid())) {

						if (templist.get(j).getDevice().getDeviceid()
								.equals(Constants.LOCAL_PLAY_FLAG)) {
							templist.remove(j);
							// Stepping j and len back after a removal keeps the next element,
							// which has shifted down into slot j, from being skipped.
							j--;
							len--;
						}

					}
				} else {
					templist.remove(j);
					j--;
					len--;
				}
			}
		}

		return templist;
	}

	/**
	 * The dialog reports a flag for the chosen action: 0 is timed play, 1 is timed close, 2 is
	 * channels and 3 is settings. pos is the list position, still one-based.
	 */
	private void settingDevice(int pos) {
		SearchSettingDialog searchSetting = new SearchSettingDialog(this, pos);
		searchSetting.show();
		searchSetting
				.setOnSettingDialogClickListener(new SearchSettingDialog.OnSettingDialogClickListener() {

					@Override
					public void onClickSetting(int flag, int pos) {
						switch (flag) {
						case 0:
							if (DeviceState.isDeviceState(SearchDeviceActivity.this)) {
								Intent intent = new Intent(
										SearchDeviceActivity.this,
										TimingPlayActivity.class);
								startActivity(intent);
							}
							searchSetting.dismiss();
							break;
						case 1:
							searchSetting.dismiss();
							if (DeviceState.isDeviceState(SearchDeviceActivity.this)) {
								Intent intent = new Intent(
										SearchDeviceActivity.this,
										TimingCloseActivity.class);
								// Minutes last received by CutDownTimeReceiver for the stored
								// device; 0 if no broadcast has arrived.
								intent.putExtra("totalTime", totalTime);
								startActivity(intent);
							}
							searchSetting.dismiss();
							break;
						case 2:
							jumpPinDao(pos);
							searchSetting.dismiss();
							break;
						case 3:
							 // When the phone is joined to the device's own network, the password
							 // check is skipped and settings open directly. Otherwise the server
							 // is asked whether the stored device has a password, behind a wait
							 // dialog of at most 10 seconds.
							 if(isCurrentConnWifi()){
								 if (DeviceState.isDeviceState(SearchDeviceActivity.this)) {
		                				Intent intent1=new Intent();
		                				intent1.setClass(SearchDeviceActivity.this, SettingActivity1.class);
		                				startActivity(intent1);
		                				overridePendingTransition(R.anim.new_push_right_in,R.anim.new_push_left_out);
		                			}
		                	}else{
		                		if (DeviceState.isDeviceState(SearchDeviceActivity.this)) {
		                			if (!DialogUtils.isShowWaitDialog()) {
										DialogUtils.showWaitDialog(
												SearchDeviceActivity.this, "加载中...",
												10 * 1000L);
									}
		                			String devId=SharePreferenceDataUtil.getSharedStringData(SearchDeviceActivity.this, "devid");
		                			getDevPwdState(devId);
		                		}
		                	}
							searchSetting.dismiss();
							break;
						default:
							break;
						}
					}

				});
	}
	
	/**
	 * Returns true only when the current SSID starts with "YT-". The quoted form is checked
	 * because getSSID may wrap the name in double quotes; for example, "\"YT-01\"" matches prefix1
	 * and "YT-01" matches prefix2.
	 */
	private boolean isCurrentConnWifi(){
		boolean flag=false;
		String prefix1 = "\"YT-";//加了ssid双引号
		String prefix2 = "YT-";//没加ssid双引号
		String str = "\"";
		 WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		 WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
		 if(wifiInfo!=null){
			 String ssid = wifiInfo.getSSID();//得到SSID
			 if(ssid!=null){
				 if(ssid.startsWith(str)){
					 flag=ssid.startsWith(prefix1);
				 }else{
					 flag=ssid.startsWith(prefix2);
				 }
			 }
		 }
	
		 return flag;
	}
	
	/**
	 * Posts the device id to the activation endpoint and passes the parsed reply to
	 * setActivationData. On failure only the superclass handler runs, so any wait dialog stays up
	 * until its own timeout.
	 */
	private void getDevPwdState(final String devId) {
		String url = HttpClentLinkNet.getInstants().getActivationPath();
		AjaxParams params = new AjaxParams();
		params.put("deviceId", devId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							setActivationData(
									PwdParseDataUtil
											.paraseActivationResult(String
													.valueOf(t)),
									devId);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	private PwdInputDialog dialog = null;
	private PwdInputDialog fdialog = null;

	/**
	 * An rt of "1" marks the device as password-protected. If no password is saved for it, the
	 * input dialog opens; otherwise the saved password is checked silently with isFirst false. Any
	 * other rt clears the flag and opens settings at once.
	 */
	public void setActivationData(HashMap<String, String> obj, final String devid) {
		String rt = obj.get("rt");

		if ("1".equals(rt)) {
			SharePreferenceDataUtil.setSharedBooleanData(this, devid + "setpwd",
					true);
			String pwdT = SharePreferenceDataUtil.getSharedStringData(this,
					devid + "pwd");
			if (StringUtils.isEmpty(pwdT)) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				dialog = new PwdInputDialog(this,
						1003);
				dialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {

					@Override
					public void onClickConfirmListener(String retInfo) {
						// isFirst is true because the password came from this dialog, so on
						// rejection checkPwd reuses the existing dialog instead of building a new
						// one.
						checkPwd(SearchDeviceActivity.this, retInfo, true);
						if (!DialogUtils.isShowWaitDialog()) {
							DialogUtils.showWaitDialog(
									SearchDeviceActivity.this, "加载中...", 10 * 1000L);
						}
					}

					@Override
					public void forgetPwdClick() {
						fdialog = new PwdInputDialog(SearchDeviceActivity.this,
								1002);
						fdialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {

							@Override
							public void onClickConfirmListener(String retInfo) {
								String deviceId = DeviceUtil.getInstance(
										SearchDeviceActivity.this)
										.getCurDeviceId();
								// the last six characters of the device id serve as the reset code
								String mac = deviceId.substring(
										deviceId.length() - 6,
										deviceId.length());
								// Requires the current device id to have at least six characters,
								// or substring throws; the match ignores case, so "A1B2C3" equals
								// "a1b2c3".
								if (mac.equalsIgnoreCase(retInfo)) {
									closePwdCheck(deviceId);
								} else {
									fdialog.setCallBackInfo(1002);
								}
							}

							@Override
							public void forgetPwdClick() {

							}

							@Override
							public void onClickCancel() {
								fdialog.myDismiss();
							}
						});
						fdialog.show();
					}

					@Override
					public void onClickCancel() {
						dialog.myDismiss();
					}
				});
				dialog.show();
			} else {
				checkPwd(SearchDeviceActivity.this, pwdT, false);
			}

		} else {
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			SharePreferenceDataUtil.setSharedBooleanData(this, devid + "setpwd",
					false);
			Intent intent1 = new Intent();
			intent1.setClass(this, SettingActivity1.class);
			startActivity(intent1);
			overridePendingTransition(R.anim.new_push_right_in,
					R.anim.new_push_left_out);
		}
	}

	/**
	 * Posts the device id to the password-cancel endpoint; a non-null reply is parsed and handled
	 * by canelPwdData.
	 */
	private void closePwdCheck(final String devId) {
		String url = HttpClentLinkNet.getInstants().getPwdCancelUrl();
		AjaxParams params = new AjaxParams();
		params.put("deviceId", devId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							canelPwdData(
									PwdParseDataUtil
											.paraseActivationResult(String
													.valueOf(t)),
									devId);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}
	
	/**
	 * On rt "1" the saved password is cleared and the protected flag is turned off, so the next
	 * settings attempt skips password entry; any other rt only shows a failure message.
	 */
	public void canelPwdData(HashMap<String,String> obj,final String devid){
		HashMap<String, String> valueMap= obj;
		String rt = valueMap.get("rt");
		if("1".equals(rt)){
			if (fdialog != null)
				fdialog.myDismiss();
			SharePreferenceDataUtil.setSharedStringData(this, devid+
				 "pwd","");
			SharePreferenceDataUtil.setSharedBooleanData(this,
					devid + "setpwd", false);
		 DialogShow.showNoticeDialog(this, "提示", "成功！原密码已被重置，密码功能已关闭！", new ICallBack() {
			 
            @Override
            public boolean OnCallBackDispath(boolean bSucceed,Object obj) {
                return false;
            }
        });
		}else{
			DialogShow.showMessage(this, "取消密码验证失败");
		}
		
	}

	/**
	 * result "1" closes both dialogs and opens settings, while "3" opens settings without closing
	 * them. Any other result with isFirst true marks the open dialog as wrong; with isFirst false,
	 * where a stored password failed, a fresh input dialog is built and shown.
	 */
	public void checkPwd(final Context cxt, String pwd, final boolean isFirst) {
		CheckPassWordUtil.getInstance(cxt, pwd).setCallback(
				new CheckPassWordUtil.CheckPwdCallBack() {

					@Override
					public void checkPwd(String result, String pwd) {
						if ("1".equals(result)) {
							if (dialog != null)
								dialog.dismiss();
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							Intent intent1 = new Intent();
							intent1.setClass(cxt, SettingActivity1.class);
							startActivity(intent1);
							overridePendingTransition(
									R.anim.new_push_right_in,
									R.anim.new_push_left_out);
						} else if ("3".equals(result)) {
							Intent intent1 = new Intent();
							intent1.setClass(cxt, SettingActivity1.class);
							startActivity(intent1);
							overridePendingTransition(
									R.anim.new_push_right_in,
									R.anim.new_push_left_out);
						} else if (isFirst) {
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							// Only reached from dialog input, so dialog has already been created
							// by setActivationData or by the branch below.
							dialog.setCallBackInfo(1003);
						} else {
							dialog = new PwdInputDialog(
									SearchDeviceActivity.this,
									1003);
							dialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {

								@Override
								public void onClickConfirmListener(String retInfo) {
									SearchDeviceActivity.this.checkPwd(SearchDeviceActivity.this,
											retInfo, true);
									if (!DialogUtils.isShowWaitDialog()) {
										DialogUtils.showWaitDialog(
												SearchDeviceActivity.this,
												"加载中...", 10 * 1000L);
									}
								}

								@Override
								public void forgetPwdClick() {
									fdialog = new PwdInputDialog(
											SearchDeviceActivity.this,
											1002);
									fdialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {

										@Override
										public void onClickConfirmListener(String retInfo) {
											String deviceId = DeviceUtil
													.getInstance(
															SearchDeviceActivity.this)
													.getCurDeviceId();
											// The same six-character reset code check as in
											// setActivationData's forget-password dialog.
											String mac = deviceId.substring(
													deviceId.length() - 6,
													deviceId.length());
											if (mac.equalsIgnoreCase(retInfo)) {
												closePwdCheck(deviceId);
											} else {
												fdialog.setCallBackInfo(1002);
											}

										}

										@Override
										public void forgetPwdClick() {

										}

										@Override
										public void onClickCancel() {
											fdialog.myDismiss();
										}
									});
									fdialog.show();
								}

								@Override
								public void onClickCancel() {
									dialog.myDismiss();
								}
							});
							dialog.show();
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Positions are one-based against deviceList, so position 1 is index 0. Tapping the
		// current device while it is online opens its settings dialog; any other tap selects that
		// device.
		final DeviceDisplay item = deviceList.get(pos - 1);

		if (item.getDevice().getDeviceid()
				.equals(DeviceUtil.getInstance(SearchDeviceActivity.this).getCurDeviceId())
				&& !item.isOffLine()) {
			settingDevice(pos);
		} else {
			selectDecvie(pos);
		}
	}

	/**
	 * Stops playback on the device being left, using the local player for the local-play id and
	 * otherwise a remote pause on a worker thread. It then stores the new id and broadcasts the
	 * change.
	 */
	private void selectDecvie(int pos) {
		if(DeviceUtil.getInstance(SearchDeviceActivity.this).getCurDeviceId().equals(Constants.LOCAL_PLAY_FLAG)){
		 MyPlayer.getInstance(SearchDeviceActivity.this).mStop();
		}else{
			new Thread(new Runnable() {

				@Override
				public void run() {
					DeviceControlImpl.getInstance(DeviceUtil.getInstance(SearchDeviceActivity.this).getCurDeviceId()).pause();
				}
			}).start();
		}
		SharePreferenceDataUtil.setSharedStringData(this, "devid", deviceList.get(pos -1).getDevice().getDeviceid());
		sendDeviceDisplay(deviceList.get(pos - 1));
		// An empty firmware URL goes with the state broadcast, and the cleared curLocalMusic drops
		// the last local track for the new device.
		sendDeviceIntent("");
		Constants.curLocalMusic="";
		topTitleTxt.setText(deviceList.get(pos -1).getDevice().getDeviceName());
		searchAdapter.notifyDataSetChanged();
	}

	private void sendDeviceDisplay(DeviceDisplay device) {

		// Broadcasts the selected DeviceDisplay as a serialized extra under "device".
		Intent infoIntent = new Intent("android.offlinemsg.info");
		Bundle bundle = new Bundle();
		bundle.putSerializable("device", device);
		infoIntent.putExtras(bundle);
		sendBroadcast(infoIntent);

	}

	private void sendDeviceIntent(String url) {
		Intent infoIntent = new Intent("android.device.state");
		infoIntent.putExtra("firmwareUrl", url);
		sendBroadcast(infoIntent);
	}

	/**
	 * pos is the one-based list position from the settings dialog, so index pos - 1 gives the
	 * device id passed to the channel screen.
	 */
	public void jumpPinDao(int pos) {
		Intent intent1 = new Intent();
		intent1.setClass(this, PingDaoActivity.class);
		intent1.putExtra("deviceId", deviceList.get(pos - 1).getDevice().getDeviceid());
		intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent1);
	}

	/**
	 * Accepts countdown broadcasts for the device stored under "devid" and ignores the others. The
	 * broadcast must carry a deviceId extra, since equals is called on it.
	 */
	private class CutDownTimeReceiver extends BroadcastReceiver {
		public CutDownTimeReceiver() {

		}

		@Override
		public void onReceive(Context context, Intent intent) {
			timeDeviceId = intent.getStringExtra("deviceId");

			if (timeDeviceId.equals(SharePreferenceDataUtil
					.getSharedStringData(SearchDeviceActivity.this, "devid"))) {
				// Integer division by 60 truncates; for example, a totalTime of 125 becomes 2.
				totalTime = intent.getIntExtra("totalTime", 0) / 60;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// One handler serves the two clickable views registered in LoadFram, and any other id is
		// ignored.
		switch (v.getId()) {
		case R.id.search_go_and_see_view:
			// Opens the web page screen with a fixed page address and title; the other extras are
			// fixed values read by MusicHtmlActivity.
			Intent intent = new Intent(this, MusicHtmlActivity.class);
			HttpClentLinkNet.getInstants();
			String url="https://wap.koudaitong.com/v2/goods/2olbxsrrntizk";
			String title="Cloud Sound/云听宝 魔悦无线连接wifi音箱智能多功能互联网音响";
			intent.putExtra("htmlurl", url);
			intent.putExtra("htmltitle",title);
			intent.putExtra("providerLogo", "-2");
			intent.putExtra("eventid", "");
			intent.putExtra("imgurl", "");
			intent.putExtra("linktype", "4");
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
			
		case R.id.fast_connect_ytb:
			Intent intentFastconnect=new Intent(this,FastConnectYtb1Activity.class);
			startActivity(intentFastconnect);
			break;

		default:
			break;
		}

	}

}
