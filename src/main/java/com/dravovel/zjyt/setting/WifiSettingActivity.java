/*
 * Lets the user pick a wireless network for the device whose id is stored under the devid
 * preference, and sends that network's credentials to the device. A background scan fills
 * newWifiList, sorted strongest first, and handler message 804 copies it into the adapter's list;
 * getWifiInfo then looks for the network the device is already on and reports it with message 801.
 * Clicking a row hands the SSID, password and security fields to setWifiPwd, which starts a 30
 * second timeout and a polling thread. The attempt ends with 801 when the device reports the
 * chosen SSID, or with 803 on a wifi-off report or on timeout. Worker threads and the UI thread
 * share plain fields without locking.
 */
package com.dravovel.zjyt.setting;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.hzlh.cloudbox.model.WifiInfo;
import com.dravovel.zjyt.CntCenteApp;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.device.DeviceListView;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.view.PwdInputDialog;
import com.dravovel.zjyt.view.SettingTopView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WifiSettingActivity extends CActivity implements AdapterView.OnItemClickListener {

	private SettingTopView topView;
	private DeviceListView wifiListview;

	private WifiHotAdapter wifiAdapter;
	/**
	 * Backing list held by wifiAdapter; it is refilled from newWifiList on the UI thread in
	 * mHandler.
	 */
	private List<WifiInfo> wifilist = new ArrayList<WifiInfo>();

	
	private PwdInputDialog dialog;
	
	private LinearLayout failLly;
	
	/**
	 * Timeout timer for one connection attempt; cleanModeTimerTask cancels it once a result
	 * arrives.
	 */
	private Timer timerout;
    private TimerTask taskout;

    /**
     * Keeps the polling loop in checkWifiState running; success, failure, the timeout task and
     * cleanModeTimerTask paths set it false.
     */
    private boolean flag = true;
    
	private String devId;
	
	private DeviceDisplay device;
	
	/**
	 * Index into wifilist of the row being connected or found connected; the adapter's setSelect
	 * uses it.
	 */
	private int position;
	
	private WifiInfo wifiInfo = null;
	
	/**
	 * Latest scan result, replaced on each scan; it is null when the scan call returns null.
	 */
	private List<WifiInfo> newWifiList = new ArrayList<WifiInfo>();
	
	private boolean refreshflag = true;
	
	/**
	 * Makes the first pass of checkWifiState wait 10 seconds before polling.
	 */
	private boolean checkWifiFlag = true;
	
	//此变量用于限制wifi列表的每一个子项
	private boolean wifiItemFlag = true;
	
	/**
	 * SSID exactly as sent to the device, URL-encoded on newer software, so checkWifiState can
	 * compare it with the device's reported SSID.
	 */
	private String ssid = "";
	@Override
	protected void InitView() {
	}

	@Override
	protected void LoadFram() {
		// Reads devId before anything else, because every device call on this screen is keyed by
		// it.
		setContentView(R.layout.wifiset_activity);
		devId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		if(StringUtils.isNotEmpty(devId)){
			device = FrameService.getCurrentDevice(devId, false);
		}
		topView = (SettingTopView) findViewById(R.id.wifiset_top);
		topView.setTitleStr("设置无线网络");
		topView.setRefreshFlag(1002);
		topView.setCallBack(new SettingTopView.SetCallBack() {
			@Override
			public void onRefresh() {
				// Both refresh paths empty the visible list first, so a stale scan is not shown
				// while a new one runs.
				wifilist.clear();
                wifiAdapter.notifyDataSetChanged();
				if(DeviceState.isDeviceState(WifiSettingActivity.this)){
					startFindBox();
				}

			}
			@Override
			public void onBackClick() {
				WifiSettingActivity.this.finish();
			}
		});
		
		failLly = (LinearLayout) findViewById(R.id.load_fail_lly);
		failLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				wifilist.clear();
                wifiAdapter.notifyDataSetChanged();
				if(DeviceState.isDeviceState(WifiSettingActivity.this)){
					startFindBox();
				}
			}
		});
		
		wifiListview = (DeviceListView) findViewById(R.id.wifi_list);
		wifiListview.setonRefreshListener(new RefreshListener());
		wifiAdapter = new WifiHotAdapter(this, wifilist);
		wifiListview.setAdapter(wifiAdapter);

		// Shows the wait dialog only if none is up; the 804 handler dismisses it.
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(WifiSettingActivity.this, "加载中...", -1L);
		}
		
		wifiListview.setOnItemClickListener(this);
		// The first scan calls getWifiList directly, so it does not go through the refreshflag
		// check in startFindBox.
		getWifiList();
	}

	@Override
	protected void setId() {
		id = CntCenteApp.getApplication().getActivityId(
				"WifiSettingActivity");

	}


	/**
	 * 获取wifi连接信息
	 * */
	private void getWifiInfo(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				device = FrameService.getCurrentDevice(devId, false);
					// Only runs a lookup when the device reports wifi as "true"; Boolean.valueOf
					// gives false for any other text, including null.
					if(device.getDevice() != null){
						boolean isConn =Boolean.valueOf(device.getDevice().getWifi());
						if(isConn){
						    WifiInfo wifi =  DeviceControlImpl.getInstance(devId).getWifiInfo();
						    if(wifilist != null && wifilist.size() > 0){
			                    for(int i = 0 ; i < wifilist.size();i++){
			                    	 if(wifilist.get(i) != null && wifi != null){
			                    		 String wssid = wifilist.get(i).getSsid();
			                    		 // On newer device software the device reports SSIDs
			                    		 // encoded by urlEcode, so each scanned SSID is encoded
			                    		 // the same way before comparing.
			                    		 if(isNewSoftver()){
			                    			 wssid = urlEcode(wifilist.get(i).getSsid()).trim();
			                    		 }
			                    		 if(wifi.getSsid().equals(wssid)){
			                    			 // A match records the row and lets message 801 mark
			                    			 // it as connected.
			                    			 position = i;
			                    			 Message msg = new Message();
												msg.what = 801;
												mHandler.sendMessage(msg);
			                    		 }
			                    	 }
			                    }
			                }
						}
					}
			}
		})
		.start();
	}
	/**
     * 获取wifi列表
     */
    private void getWifiList() {
    	new Thread(new Runnable() {
			@Override
			public void run() {
			    // Runs on a worker thread and writes newWifiList without locking; the UI
			    // thread copies it into the adapter list in handleMessage, so result handling
			    // always goes through mHandler.
			    newWifiList = DeviceControlImpl.getInstance(devId).ScanWifiLists();
			    if (newWifiList != null) {
                    //按信号强度进行排序
                    Collections.sort(newWifiList,new WifiInfoComparator());
                }
				Message msg = new Message();
				msg.what = 804;
				mHandler.sendMessage(msg);
			}
		})
		.start();
    }
    
    /**
     * @description wifi信号量排序
     */
	public class WifiInfoComparator implements Comparator<WifiInfo>{
			@Override
			public int compare(WifiInfo p1, WifiInfo p2) {
				// Sorts in descending signal order: with p1 = 40 and p2 = 70 the result is 30, so
				// p2 comes first.
				return (p2.getSignal() - p1.getSignal());
			}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int pos,
			long arg3) {
		// wifiItemFlag blocks further clicks until a result message, cancel or back key sets it
		// true again.
		if (DeviceState.isDeviceState(WifiSettingActivity.this) && wifiItemFlag) {
			wifiItemFlag = false;
			// The clicked position is one more than the wifilist index, so 1 is subtracted to pick
			// the row.
			position = pos - 1;
			wifiInfo = wifilist.get(pos - 1);
			// An open network needs no password and is sent with an empty one straight away.
			if ("open".equalsIgnoreCase(wifiInfo.getAuth())) {
				Message msg = new Message();
                msg.what = 802;
                mHandler.sendMessage(msg);
                refreshflag = false;
				setWifiPwd(position, "");
			} else {
                dialog = new PwdInputDialog(WifiSettingActivity.this,
                        1001);
                dialog.setsText(wifilist
                        .get(pos - 1).getSsid());
                dialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {
                    @Override
                    public void onClickConfirmListener(String retInfo) {
                        int length = retInfo.trim().length();
                        if ("WEP".equalsIgnoreCase(wifiInfo.getAuthMode())) {
                            // A WEP key is accepted only with 5, 13 or 16 characters after
                            // trimming; any other length keeps the dialog open with a prompt.
                            if (length == 5 || length == 13 || length == 16) {
                                Message msg = new Message();
                                msg.what = 802;
                                mHandler.sendMessage(msg);
                                refreshflag = false;
                                setWifiPwd(position, retInfo);
                                dialog.myDismiss();
                            } else {
                                dialog.setCallBackInfo(1004);
                            }
                        } else {
                            // Other security modes accept 8 to 63 characters; a 7-character entry
                            // stays in the dialog.
                            if (length > 7 && length < 64) {
                                Message msg = new Message();
                                msg.what = 802;
                                mHandler.sendMessage(msg);
                                setWifiPwd(position, retInfo);
                                dialog.myDismiss();
                            } else {
                                dialog.setCallBackInfo(1004);
                            }
                        }
                    }

                    @Override
                    public void onClickCancel() {
                    	wifiItemFlag = true;
                        dialog.myDismiss();
                    }

                    @Override
                    public void forgetPwdClick() {
                    }
                });
                dialog.show();
			}
		}
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			// Connected: marks the row, stops the polling and timeout, and stores "1" under the
			// key devId + "wifiset".
			case 801:
				wifiItemFlag = true;
				// The refill only happens when both lists are non-empty, so an empty scan result
				// does not wipe the shown list.
				if(wifilist != null && wifilist.size() > 0 && newWifiList != null && newWifiList.size() > 0){
					wifilist.clear();
					wifilist.addAll(newWifiList);
					wifiAdapter.setSelect(position, 101);
                    wifiAdapter.notifyDataSetChanged();
                    refreshflag = true;
                    flag = false;
                    cleanModeTimerTask();
                    devId = SharePreferenceDataUtil.getSharedStringData(WifiSettingActivity.this, "devid");
                    SharePreferenceDataUtil.setSharedStringData(WifiSettingActivity.this,devId+"wifiset","1");
				}
				break;
			// Marks the chosen row while the connection attempt is in progress.
			case 802:
				if(wifilist != null && wifilist.size() > 0 && newWifiList != null && newWifiList.size() > 0){
					wifilist.clear();
					wifilist.addAll(newWifiList);
					wifiAdapter.setSelect(position, 102);
                    wifiAdapter.notifyDataSetChanged();
				}
				break;
			// Failure, whether from a wifi-off report or the 30 second timeout, shows a toast,
			// refills the list and re-enables refresh.
			case 803:
				Toast.makeText(WifiSettingActivity.this, "设置失败，请重试", Toast.LENGTH_SHORT).show();
				wifilist.clear();
				if(newWifiList != null && newWifiList.size() > 0 && newWifiList != null && newWifiList.size() > 0){
					wifilist.addAll(newWifiList);
				}
				wifiAdapter.setSelect(position, 103);
                wifiAdapter.notifyDataSetChanged();
                refreshflag = true;
                flag = false;
                cleanModeTimerTask();
				break;
			// Scan finished: results are appended to wifilist, which the refresh paths have
			// already cleared.
			case 804:
				if (newWifiList != null) {
					wifilist.addAll(newWifiList);
				}
				if(wifilist != null && wifilist.size() > 0 && newWifiList != null && newWifiList.size() > 0){
					refreshflag = true;
					failLly.setVisibility(View.GONE);
				    wifiAdapter.setSelect(-1,-1);
		            wifiAdapter.notifyDataSetChanged();
		            // Only after the list is shown can getWifiInfo match the connected SSID
		            // against its rows.
		            getWifiInfo();
		            if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
				} else {
					refreshflag = true;
					failLly.setVisibility(View.VISIBLE);
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
				}
				break;
			default:
				break;
			}

		};
	};
	
	/**
	 * 设置wifi密码
	 * 
	 * @param pwd
	 */
	private void setWifiPwd(final int pos,final String pwd) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The timer is created before the device call, so a setWifiMode call that blocks
				// still ends with 803 after 30 seconds.
				timerout = new Timer();
                taskout = new TimerTask() {
                    @Override
                    public void run() {
                    	flag = false;
                    	Message msg = new Message();
						msg.what = 803;
						mHandler.sendMessage(msg);
                    }
                };
                timerout.schedule(taskout, 1000*30);//30秒超时
                
				// Reads the row by index from the worker thread, so the list must not change
				// between the click and this read.
				WifiInfo wifi = wifilist.get(pos);
				ssid = wifi.getSsid();
				if(isNewSoftver()){
					ssid = urlEcode(ssid);
				}
				 DeviceControlImpl.getInstance(devId).setWifiMode(ssid,wifi.getAuth(), pwd, -1,wifi.getAuthMode(), wifi.getPairCipher());
				
				// Both flags are set after the device call, just before polling starts, so the
				// loop begins with its 10 second wait.
				flag = true;
				checkWifiFlag = true;
				checkWifiState();
			}
		}).start();
	}
	/**
	 * wifi连接失败检测检测
	 */
	private void checkWifiState(){
		new Thread(new Runnable() {
            @Override
            public void run() {
                // Timing: one 10 second wait, then a check every 3 seconds until flag is false.
                while (flag) {
                	Log.i("dev20140704", "1===check state....");
                	if (checkWifiFlag) {
						try {
							Thread.sleep(1000 * 10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						checkWifiFlag = false;
					}
                	Log.i("dev20140704", "2===check state....");
                	DeviceDisplay device = FrameService.getCurrentDevice(devId,false);
                	// getCurrentDevice must return a non-null device here; device details are
                	// checked before they are read.
                	if (!device.isOffLine() && device.getDevice() != null) {
						boolean isConn = Boolean.valueOf(device.getDevice().getWifi());
						if (isConn) {
							WifiInfo wifi = DeviceControlImpl.getInstance(devId).getWifiInfo();
							if (device != null && device.getDevice() != null && wifi != null) {
	                                if (Boolean.valueOf(device.getDevice().getWifi())) {
	                                	// Success needs the reported SSID to equal the stored ssid
	                                	// field; a different SSID keeps the loop polling.
	                                	if(wifi.getSsid().equals(ssid)){
	                                		flag = false;
	                                		Message msg = new Message();
											msg.what = 801;
											mHandler.sendMessage(msg);
	                                	}
	                                    
	                                } else {//wifi连接失败
	                                	flag = false;
	                                	Message msg = new Message();
										msg.what = 803;
										mHandler.sendMessage(msg);
	                                }
	                            }
	                        }
	                    }
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		})
		.start();
	}
	
	/**
     * 启动搜索设备
     */
    private void startFindBox() {
    	 // The wait dialog is shown even when a scan is already running, so the user sees loading
    	 // until 804 arrives.
    	 if(!DialogUtils.isShowWaitDialog()){
             DialogUtils.showWaitDialog(WifiSettingActivity.this, "加载中...", -1L);
         }
        // refreshflag stops overlapping scans: it is cleared here and set again by 804, 801 or
        // 803.
        if (refreshflag) {
            refreshflag = false;
            getWifiList();
        }
    }
    
    private void cleanModeTimerTask() {
        if (taskout != null) {
            // Cancels both the task and the timer and drops the references; purge removes
            // cancelled tasks from the timer's queue.
            taskout.cancel();
            taskout = null;
        }
        if (timerout != null) {
            timerout.cancel();
            timerout.purge();
            timerout = null;
        }
    }
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	 		if (event.getAction() == KeyEvent.ACTION_DOWN
	 				&& KeyEvent.KEYCODE_BACK == keyCode) {
	 			wifiItemFlag = true;
	 			if(dialog != null){
	            	 if(dialog.isShowing()){
	                     dialog.dismiss();
	                 }else{
	                	 finish();
	                 }
	            }else{
	            	finish();
	            }
	 	        
	 		}
	 		return true;
	 	}
	 /**
	     * 字符串转成ASCII码
	     * 
	     * @param value
	     * @return
	     */
	    public static String string2ASCII(String value) {
	        String result = null;
	        if (value != null && !"".equals(value)) {
	            char[] chars = value.toCharArray();
	            int[] num = new int[chars.length];
	            StringBuffer sb = new StringBuffer();
	            for (int i = 0; i < chars.length; i++) {
	                sb.append(char2ASCII(chars[i]));
	            }
	            result = sb.toString();
	        }
	        return result;
	    }

	    /**
	     * 字符转成ASCII码
	     * 
	     * @param s
	     * @return
	     */
	    public static int char2ASCII(char s) {
	        return (int) s;
	    }
	    /**
	     * Treats CJK ideographs, CJK punctuation, fullwidth forms and general punctuation as
	     * characters to encode with gb2312.
	     */
	    private static boolean isChinese(char c) {
	        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
	         if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS 
	             || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS  
	             || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A 
	             || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B 
	             || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION 
	             || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS 
	             || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION ) { 
	             return true;
	         } 
	         return false;
	        }
	    /*
	    对需要编码的字符串进行转换
	     */
	    public static  String urlEcode(String str1){ 
	    	// Starts with one space that the final trim removes; encoded output contains no raw
	    	// spaces, so nothing else is trimmed.
	    	String str = " ";
	          try { 
		          char[] strArr = str1.toCharArray();  
		          for(int i=0; i<strArr.length; i++){  
		              String ss = (strArr[i] + "") ;
		              byte[] b = ss.getBytes();  
		              if(isChinese(strArr[i]))
		              {
		                  // A CJK character is encoded with URLEncoder in gb2312, producing %XX
		                  // pairs.
		                  String s = URLEncoder.encode(ss,"gb2312");
		                  str= str+s;
		              }else{  
		              // Other characters become "%" plus the hex of each byte from getBytes with
		              // the platform charset: "a" gives "%61".
		              for (int j = 0; j < b.length; j++) {  
		                  Integer ii = new Integer( b[j]);  
		                  String strTmp = Integer.toHexString(b[j]);  
		                  str = str + "%" + strTmp;  
		              }  
		             }  
		          }
		         
		          
		       } 
		      catch (Exception e) { 
		       } 
	       return str.trim(); 
	     } 
	    /**
		 * 返回软件版本小于20140929的，不走URL编码流程
		 * @return
		 */
		public boolean isNewSoftver(){
			boolean isNew = false;
			DeviceDisplay device = FrameService.getCurrentDevice(devId, false);
			// Takes the text before the first space, removes the dashes and compares the digits as
			// an integer: "12-34 x" gives 1234, which is below the threshold, so false.
			String softver = device.getDevice().getSoftvers();
			String[] ver = softver.substring(0, softver.indexOf(" ")).split("-");
			 StringBuffer sb=new StringBuffer();
			 for (int i = 0; i < ver.length; i++) {
				sb.append(ver[i]);
			}
			if(Integer.valueOf(sb.toString())>=20140929){
				isNew = true;
			}else{
				isNew = false;
			}
			return isNew;
		}
	/**
	 * @description 顶部刷新回调
	 */
	public class RefreshListener implements DeviceListView.OnRefreshListener {
		@Override
		public void onRefresh() {
		    // The pull-down refresh clears the list, starts a scan if the device check passes, and
		    // ends the pull animation at once without waiting for results.
		    wifilist.clear();
            wifiAdapter.notifyDataSetChanged();
            if(DeviceState.isDeviceState(WifiSettingActivity.this)){
				startFindBox();
			}
			wifiListview.onRefreshComplete();
		}
	}
}
