/*
 * Broadcasts the Wi-Fi credentials through Elian smart connection and then polls FrameService's
 * device list once a second, for up to 45 ticks, for a device that came online after the search
 * began. startSearchDev records the devices already online in deviceList_old, starts the broadcast
 * and schedules runnable. Each tick removes duplicates from the current list, compares it with
 * that record, and then shows success, schedules another tick, or shows failure once the count
 * reaches zero. The result button's tag records the outcome: "0" means retry and "1" means return
 * to MainActivity. onDestroy cancels any pending tick and stops the broadcast.
 */
package com.dravovel.zjyt.searchdevice;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.main1.MainActivity;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.player.MyRectangleView;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.util.StringUtils;
import com.mediatek.elian.ElianNative;

import java.util.ArrayList;
import java.util.List;

public class FastConnectYtbResultActivity extends CActivity implements
		View.OnClickListener {

	MyRectangleView fast_connect_result_btn;
	TextView fast_connect_text_above, fast_connect_text_below;
	ImageView fast_connect_result_img;
	private ElianNative elian;

	private String fast_connect2_wifiname;
	private String fast_connect2_wifipwd;

	/**
	 * Ticks left in the current search; since ticks are one second apart, 45 gives roughly 45
	 * seconds before the failure screen appears.
	 */
	private int reSend = 45;
	
	private List<DeviceDisplay> deviceList = new ArrayList<DeviceDisplay>();
	private List<DeviceDisplay> deviceList_old = new ArrayList<DeviceDisplay>();
	private List<DeviceDisplay> tempdeviceList = new ArrayList<DeviceDisplay>();
	
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		public void run() {
			reSend--;
			// On the last tick the failure screen is shown and the button tag becomes "0" so a tap
			// restarts the search; nothing is posted again, so polling stops.
			if (reSend == 0) {
				fast_connect_result_img
						.setImageResource(R.drawable.ytb_searching_failed);
				fast_connect_text_above.setText("连接失败，请重试");
				fast_connect_text_below.setVisibility(View.GONE);
				fast_connect_result_btn.setVisibility(View.VISIBLE);
				fast_connect_result_btn.settextStr("重试");
				fast_connect_result_btn.invalidate();
				fast_connect_result_btn.setTag("0");
				elian.StopSmartConnection();
			} else {
				tempdeviceList.clear();
				tempdeviceList.addAll(filterArrayList(FrameService
						.getDeviceList()));
				deviceList.clear();

				// With a non-empty record, only online devices whose id is missing from it count.
				// For example, a record of {A} with A and B online makes B a success. With an
				// empty record, any online device counts.
				if (deviceList_old != null && deviceList_old.size() > 0) {// old改变后的逻辑
					for (int i = 0; i < tempdeviceList.size(); i++) {
						
						if (is_new_device(tempdeviceList.get(i).getDevice().getDeviceid()) && !tempdeviceList.get(i).isOffLine()) {
							deviceList.add(tempdeviceList.get(i));
							
						}
					}
				} else if (tempdeviceList != null && tempdeviceList.size() > 0) {// old改变前的逻辑
					for (int i = 0; i < tempdeviceList.size(); i++) {
						
						if (!tempdeviceList.get(i).isOffLine()) {
							deviceList.add(tempdeviceList.get(i));
							
						}
					}
				}
				
				if (deviceList != null && deviceList.size() > 0) {
					fast_connect_result_img.setImageResource(R.drawable.ytb_searching1);
					fast_connect_text_above.setText("连接成功");
					fast_connect_text_below.setVisibility(View.GONE);
					fast_connect_result_btn.setVisibility(View.VISIBLE);
					fast_connect_result_btn.settextStr("返回首页");
					fast_connect_result_btn.invalidate();
					fast_connect_result_btn.setTag("1");
					elian.StopSmartConnection();

				} else {
					// No new device yet, so the runnable posts itself again for the next second.
					handler.postDelayed(this, 1000);
				}
			}
		}
	};

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.fast_connect_ytb_result);

		fast_connect2_wifiname = this.getIntent().getExtras()
				.getString("fast_connect2_wifiname");
		fast_connect2_wifipwd = this.getIntent().getExtras()
				.getString("fast_connect2_wifipwd");

		fast_connect_result_img = (ImageView) findViewById(R.id.fast_connect_result_img);
		fast_connect_text_above = (TextView) findViewById(R.id.fast_connect_text_above);
		fast_connect_text_below = (TextView) findViewById(R.id.fast_connect_text_below);
		fast_connect_result_btn = (MyRectangleView) findViewById(R.id.fast_connect_result_btn);
		fast_connect_result_btn.setOnClickListener(this);
		fast_connect_result_btn.setRectangleColor(0xff30c17b);
		fast_connect_result_btn.setbFill(true);
		fast_connect_result_btn.settextColor(0xffffffff);

		findViewById(R.id.fast_connect_result_back).setOnClickListener(this);
		// elian has to exist before startSearchDev, which uses it straight away.
		elian = new ElianNative();
		startSearchDev();

	}

	@Override
	protected void setId() {

	}

	@Override
	protected void onDestroy() {
		// Removing the pending runnable stops ticks from updating views after the screen is gone.
		handler.removeCallbacks(runnable);
		elian.StopSmartConnection();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fast_connect_result_back:
			finish();
			break;
		case R.id.fast_connect_result_btn:
			if (v.getTag().equals("0")) {
				startSearchDev();
			} else {
				Intent intent = new Intent(this, MainActivity.class);
				// CLEAR_TOP finishes any activities above an existing MainActivity, which closes
				// this flow.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			break;
		}
	}

	private void startSearchDev() {
		// The counter is reset so a retry gets the full 45 ticks again.
		reSend = 45;
		handler.sendEmptyMessage(1000);
		elian.InitSmartConnection(null, 1, 1);
		elian.StartSmartConnection(fast_connect2_wifiname,
				fast_connect2_wifipwd, "");
		
		// remember the devices already online so only newly joined ones count as success
		tempdeviceList.clear();
		tempdeviceList.addAll(filterArrayList(FrameService.getDeviceList()));
		deviceList_old.clear();
		if (tempdeviceList.size() > 0) {
			for (int i = 0; i < tempdeviceList.size(); i++) {
				if (!tempdeviceList.get(i).isOffLine()) {
					deviceList_old.add(tempdeviceList.get(i));
				}
			}
		}
		// The first check runs one second after the broadcast starts.
		handler.postDelayed(runnable, 1000);
		fast_connect_result_img
				.setImageResource(R.drawable.ytb_searching_annimation);
		((Animatable) fast_connect_result_img.getDrawable()).start();
		fast_connect_text_above.setText("正在连接......");
		fast_connect_text_below.setVisibility(View.VISIBLE);
		fast_connect_text_below.setText("一分钟内听到叮咚声，连接成功");
		// The button stays hidden while a search is running, so a second search cannot be started
		// before the result.
		fast_connect_result_btn.setVisibility(View.GONE);
	}

	/**
	 * Removes entries in place from the passed list and returns that same list: later repeats of
	 * an id and any entry with an empty id after index 0. For example, ids A, empty, A, B become
	 * A, B. An empty or one-element list is returned unchanged.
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
						templist.remove(j);
						// After a removal, the next element shifts into slot j, so j and the bound
						// both step back to check it.
						j--;
						len--;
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
	 * Returns false as soon as any recorded device has this id; the id must not be null because
	 * equals is called on it.
	 */
	private boolean is_new_device(String id) {
		boolean is_new = true;
		for (int j = 0; j < deviceList_old.size(); j++) {
			if (id.equals(deviceList_old.get(j).getDevice().getDeviceid())) {
				is_new = false;
			}
		}
		return is_new;
	}
}
