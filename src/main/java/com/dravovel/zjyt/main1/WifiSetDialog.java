/*
 * Looks up the current speaker by the stored "devid" and names it in the prompt. Each of the three
 * choices, and the back key, ends the screen through back, so the caller always gets a result
 * carrying the devlist flag.
 */
package com.dravovel.zjyt.main1;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.setting.WifiSettingActivity;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;

/**
 * 当前音箱尚未设置WiFi时的提示(以activity形式弹出，请求码200)。
 * 返回结果码 201，"devlist" 为 true 表示去设置了WiFi，回来后主界面重新检查并把当前歌曲推送给音箱；
 * false 表示暂不设置，主界面继续本地播放。
 */
public class WifiSetDialog extends CActivity implements View.OnClickListener {

	private static final int RESULT_WIFI_SET = 201;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.wifi_setting_dialog_lly);
		TextView devNameTxt = (TextView) findViewById(R.id.wifi_set_device_name_txt);
		String devId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		// A missing device, or missing device info, leaves the name empty, so the prompt shows
		// empty quotes.
		DeviceDisplay dev = FrameService.getCurrentDevice(devId, false);
		String name = (dev != null && dev.getDevice() != null) ? dev.getDevice().getDeviceName() : "";
		devNameTxt.setText("音箱“" + name + "”还没有设置WiFi，设置后音箱可以直接通过家里的WiFi联网播放。");
		((LinearLayout) findViewById(R.id.at_once_setting_lly)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.no_remind_lly)).setOnClickListener(this);
		((LinearLayout) findViewById(R.id.next_remind_lly)).setOnClickListener(this);
	}

	@Override
	protected void setId() {

	}

	@Override
	protected void InitView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.at_once_setting_lly:// 立即设置
			// The setup screen is launched here, not by the caller; this screen then finishes with
			// devlist true.
			startActivity(new Intent(this, WifiSettingActivity.class));
			back(true);
			break;
		case R.id.no_remind_lly:// 不再提醒
			String devId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
			// Stored per speaker: the key is the device id followed by
			// SHARE_PREFERENCE_KEY_WIFI_SET, so the "1" silences the prompt only for this speaker.
			SharePreferenceDataUtil.setSharedStringData(this, devId + Constants.SHARE_PREFERENCE_KEY_WIFI_SET, "1");
			back(false);
			break;
		case R.id.next_remind_lly:// 下次提醒
			back(false);
			break;
		}
	}

	private void back(boolean devlist) {
		Intent data = new Intent();
		data.putExtra("devlist", devlist);
		setResult(RESULT_WIFI_SET, data);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled like "remind next time", so leaving this way still sets the result, with
		// devlist false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
