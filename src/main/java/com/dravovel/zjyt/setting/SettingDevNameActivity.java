/*
 * Lets the user rename the current device and waits until the new name shows up in the cached
 * device record. LoadFram builds the screen, reads the device id from shared preferences and fills
 * the edit field with the current name. InitView then focuses that field and opens the soft
 * keyboard. Tapping confirm with a changed name shows a wait dialog and starts a worker thread
 * that sends the URL-encoded name to the device control. If that call succeeds, a second thread
 * polls the device record until the name matches. Both threads report to the UI thread through
 * mHandler: message 101 means success and closes the screen, 102 means failure and shows a toast.
 */
package com.dravovel.zjyt.setting;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.zjyt.CntCenteApp;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.player.MyRectangleView;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.util.Util;

import java.util.Timer;
import java.util.TimerTask;

public class SettingDevNameActivity extends CActivity implements View.OnClickListener{
	
	private MyRectangleView confirmBtn;
	private EditText devNameEdt;//设备名称输入框
	private String devId = "";//设备id
	private String oldNameStr = "";//原设备名称
	private String newNameStr = "";//新设备名称
	private String ecoderName = "";//转码新设备名称
	/**
	 * Keeps the polling loop in checkName running; changeName sets it back to true before each new
	 * poll.
	 */
	private boolean flag = true;//循环标志
	/**
	 * Volatile so the polling thread sees the write that onDestroy makes on the UI thread.
	 */
	private volatile boolean destroyed = false;

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.setting_name_back://返回按钮
				finish();
				break;
				
			case R.id.set_name_confirm:// 更改设备名称
				// When the device state check fails, the click does nothing.
				if(DeviceState.isDeviceState(this)){
					newNameStr = devNameEdt.getText().toString().trim();
					
					// Names are compared after trimming, so " Box " against an old name "Box"
					// counts as unchanged and sends nothing.
					if(oldNameStr != null && !oldNameStr.equals(newNameStr)){
						
						// Avoids stacking a second wait dialog on repeated taps.
						if(!DialogUtils.isShowWaitDialog()){
							DialogUtils.showWaitDialog(SettingDevNameActivity.this, "加载中...", -1L);
						}
						changeName(newNameStr);
					}
				}
				break;
				
		}
	}

	@Override
	protected void InitView() {
		getFocus();
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.set_name_activity);
		
		findViewById(R.id.setting_name_back).setOnClickListener(this);
		confirmBtn = (MyRectangleView) findViewById(R.id.set_name_confirm);
		confirmBtn.setOnClickListener(this);
		confirmBtn.setRectangleColor(0xff30c17b);
		confirmBtn.settextStr("确定");
		confirmBtn.setbFill(true);
		confirmBtn.settextColor(0xffffffff);
		confirmBtn.setbBigText(true);
		
		
		devNameEdt = (EditText) findViewById(R.id.dev_name_edt);
		
		
		// If no device is found for this id, oldNameStr stays empty and the field starts blank.
		devId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		DeviceDisplay device = FrameService.getCurrentDevice(devId, false);
		if(device != null && device.getDevice() != null){
			oldNameStr = device.getDevice().getDeviceName();
		}
		
		devNameEdt.setText(oldNameStr);
	}

	@Override
	protected void setId() {
		id = CntCenteApp.getApplication().getActivityId("SettingDevNameActivity");
	}
	
	
	private void getFocus(){
		
		devNameEdt.setFocusable(true);  
		devNameEdt.setFocusableInTouchMode(true); 
		devNameEdt.requestFocus();  
		//延时弹出软键盘
		Timer timer = new Timer();
		// The 50 ms delay gives the field time to take focus before the keyboard is shown; the
		// task runs on the Timer's thread, not the UI thread.
		timer.schedule(new TimerTask() {
		    @Override  
		    public void run() {  
		        InputMethodManager inputManager =  
		            (InputMethodManager) devNameEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		        inputManager.showSoftInput(devNameEdt, 0);  
		    }  
		
		}, 50L); 
	}
	

	//更改设备名称
	private void changeName(final String name){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				boolean suc = false;
				// Encoding and the device call run off the UI thread; an empty encoded name counts
				// as failure and produces message 102.
				ecoderName = Util.getURLEncode(name);
				if(StringUtils.isNotEmpty(ecoderName)){
					suc = DeviceControlImpl.getInstance(devId).setDeviceName(ecoderName);
				}
				if(suc){
					flag = true;
					checkName();
				}else{
					//设置失败
					Message msg = new Message();
					msg.what = 102;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	//检测设置是否成功
	private void checkName(){
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Polls every 3 seconds until the device reports the new name or the screen is
				// destroyed.
				while(flag && !destroyed){
					
					try {
						// The sleep comes before the first check, so success is reported no sooner
						// than about 3 seconds after the set call; an interrupt is only logged and
						// the loop carries on.
						Thread.sleep(3000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					devId = SharePreferenceDataUtil.getSharedStringData(SettingDevNameActivity.this, "devid");
					DeviceDisplay device = FrameService.getCurrentDevice(devId, false);
					if(device != null && device.getDevice() != null){
						
						// Compares with the plain trimmed name, not the encoded one; if the device
						// record is missing, the loop simply tries again.
						if(newNameStr.equals(device.getDevice().getDeviceName())){
							flag = false;
							if(DialogUtils.isShowWaitDialog()){
								DialogUtils.dismissDialog();
							}
							//消息通知主线程设置成功
							Message msg = new Message();
							msg.what = 101;
							mHandler.sendMessage(msg);
							newNameStr = device.getDevice().getDeviceName();
						}else{
							flag = true;
						}
					}
				}
			}
		}).start();
		
	}
	
	/**
	 * Created on the UI thread, so messages sent from the worker threads are handled there and may
	 * touch views.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what){
				case 101://更改成功
					oldNameStr = newNameStr;
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					Toast.makeText(SettingDevNameActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
					finish();
					break;
				case 102://更改失败
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					Toast.makeText(SettingDevNameActivity.this, "设置失败，请重试", Toast.LENGTH_SHORT).show();
					break;
			
			}
		};
	};
	
	@Override
	protected void onDestroy() {
		
		
		// Ends the polling loop at its next check, which can come up to 3 seconds after the screen
		// closes.
		destroyed = true;
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		
		super.onDestroy();
	}
	
	
}
