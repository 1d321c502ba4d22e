/*
 * Second quick-connect screen, which collects the Wi-Fi name and password to send to the device.
 * InitView loads the Elian native library and fills in the SSID of the network the phone is
 * connected to. It writes to the TextView found in LoadFram, so it depends on LoadFram running
 * first. Tapping the name opens SettingWifiActivity, and the static wifi_name carries a picked
 * name back through onResume. Start checks the password and passes both strings as extras to
 * FastConnectYtbResultActivity.
 */
package com.dravovel.zjyt.searchdevice;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.player.MyRectangleView;
import com.mediatek.elian.ElianNative;

public class FastConnectYtb2Activity extends CActivity implements View.OnClickListener{

	private MyRectangleView fast_connect2_start;
	
	private TextView fast_connect2_wifiname;
	private EditText fast_connect2_wifipwd;
	private WifiManager mWifiManager;
	private String mConnectedSsid;
	
	/**
	 * Static slot shared across screens: set to null just before SettingWifiActivity opens, and
	 * copied into the name field on any resume while it is not null.
	 */
	public static String wifi_name = null;

	@Override
	protected void InitView() {
		// When the library fails to load, only a message is printed and setup continues.
		boolean result = ElianNative.LoadLib();
		if (result == false) {
			System.out.println("Error,can't load elianjni lib");
		}
		mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		// When Wi-Fi is off, the name field keeps its layout default.
		if (mWifiManager.isWifiEnabled()) {
				WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
				mConnectedSsid = wifiInfo.getSSID();
				// For example, a quoted SSID "Home" has length 6, and substring(1, 5) leaves Home.
				int iLen = mConnectedSsid.length();
				if (iLen != 0) {
					// strip the quotes Android puts around the SSID
					if (mConnectedSsid.startsWith("\"")
							&& mConnectedSsid.endsWith("\"")) {
						mConnectedSsid = mConnectedSsid
								.substring(1, iLen - 1);
					}
					fast_connect2_wifiname.setText(mConnectedSsid);
				}
		}
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.fast_connect_ytb2);
		
		findViewById(R.id.fast_connect2_back).setOnClickListener(this);
		
		fast_connect2_wifiname = (TextView) findViewById(R.id.fast_connect2_wifiname);
		fast_connect2_wifiname.setOnClickListener(this);
		fast_connect2_wifipwd = (EditText) findViewById(R.id.fast_connect2_wifipwd);
		fast_connect2_wifipwd.setOnClickListener(this);
		
		fast_connect2_start = (MyRectangleView) findViewById(R.id.fast_connect2_start);
		fast_connect2_start.setOnClickListener(this);
		fast_connect2_start.setRectangleColor(0xff30c17b);
		fast_connect2_start.settextStr("开始联网");
		fast_connect2_start.setbFill(true);
		fast_connect2_start.settextColor(0xffffffff);
	}

	@Override
	protected void setId() {
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.fast_connect2_back:
			finish();
			break;
		case R.id.fast_connect2_wifiname:
			// It is cleared first so a name picked earlier is not applied again if the picker
			// comes back without a choice.
			wifi_name = null;
			intent = new Intent(this,SettingWifiActivity.class);
			startActivity(intent);
			break;
		case R.id.fast_connect2_start:
			// Only the password is checked for emptiness; an empty network name passes through.
			if(fast_connect2_wifipwd.getText().toString().isEmpty()){
				Toast.makeText(this, "wifi密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			intent = new Intent(this, FastConnectYtbResultActivity.class);
			intent.putExtra("fast_connect2_wifiname", fast_connect2_wifiname.getText().toString());
			intent.putExtra("fast_connect2_wifipwd", fast_connect2_wifipwd.getText().toString());
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onResume() {
		// This runs on every resume, so a picked name replaces the SSID that InitView filled in.
		if(wifi_name != null){
			fast_connect2_wifiname.setText(wifi_name);
		}
		super.onResume();
	}
	
}
