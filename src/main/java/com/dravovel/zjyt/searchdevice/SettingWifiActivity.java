/*
 * Screen that lets the user pick a Wi-Fi network name. It starts a scan, waits one second behind a
 * wait dialog, then a handler message installs a new SetWifiAdapter built from the latest results
 * and dismisses the dialog. Pull-to-refresh repeats the same scan and delayed reload. Tapping a
 * row writes its SSID into a static field of FastConnectYtb2Activity and closes the screen.
 */
package com.dravovel.zjyt.searchdevice;

import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.device.DeviceListView;
import com.dravovel.zjyt.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingWifiActivity extends CActivity implements View.OnClickListener{
	
	private SetWifiAdapter setWifiAdapter;
	private DeviceListView wifiListview;
	private WifiAdmin mWifiAdmin;
	/**
	 * Reassigned on each reload before the new adapter is set, so the click listener indexes the
	 * list behind the current adapter.
	 */
	private List<ScanResult> scanResults = new ArrayList<ScanResult>();
	@Override
	protected void InitView() {}
	 
	@Override
	protected void LoadFram() {
		setContentView(R.layout.wifiset_activity);
		mWifiAdmin = new WifiAdmin(this);
		mWifiAdmin.startScan();
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中");
		}
		// The one-second delay gives the scan time to run before results are read when message
		// 1000 is handled below.
		handler.sendEmptyMessageDelayed(1000, 1000);

		wifiListview = (DeviceListView) this.findViewById(R.id.wifi_list);
		wifiListview.setonRefreshListener(new RefreshListener());
		
		wifiListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {

				// The clicked position is one higher than the matching index in scanResults, so
				// arg2 - 1 picks the tapped network.
				FastConnectYtb2Activity.wifi_name=scanResults.get(arg2-1).SSID;
				finish();
			}		
		});
	}
	
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// A null or empty result still installs an adapter over an empty list, which
				// clears the rows from the previous scan.
				scanResults = mWifiAdmin.getWifiList();
				if (scanResults != null && scanResults.size() > 0) {
					setWifiAdapter = new SetWifiAdapter(SettingWifiActivity.this,scanResults);
				} else {
					scanResults = new ArrayList<ScanResult>();
					setWifiAdapter = new SetWifiAdapter(SettingWifiActivity.this,scanResults);
				}
				wifiListview.setAdapter(setWifiAdapter);
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				break;
			default:
				break;
			}
		}
	};	

	
	public class RefreshListener implements DeviceListView.OnRefreshListener{

		public void onRefresh() {
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(SettingWifiActivity.this, "加载中");
			}
			mWifiAdmin.startScan();
			handler.sendEmptyMessageDelayed(1000, 1000);
			// Completion is signalled right away, while the new list only arrives with the delayed
			// message.
			wifiListview.onRefreshComplete();
		}
		
	}

	@Override
	protected void setId() {}
	
	@Override
	public void onClick(View v) {}
	
}
