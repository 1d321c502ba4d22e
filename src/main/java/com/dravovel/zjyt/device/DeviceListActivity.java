/*
 * Shows the phone and every known speaker, lets the user switch the playback target, and reports
 * the choice to the opener. On each resume loadDevices rebuilds boxList from FrameService, then
 * fetches the current speaker's channels into songList, and DeviceAdapter shares both lists. A
 * choice goes through selectDevice, which calls changeDevice only when the id differs, and then
 * back, which sets the result and closes the screen.
 */
package com.dravovel.zjyt.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.mode.JsonResult;
import com.dravovel.zjyt.mode.PingDaoItem;
import com.dravovel.zjyt.myplayer.MyPlayer;
import com.dravovel.zjyt.pingdao.PingDaoParseDataUtil;
import com.dravovel.zjyt.searchdevice.SearchDeviceActivity;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.util.DeviceUtil;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.view.TopView;

import net.tsz.afinal.http.AjaxCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表(从标题栏的设备名下拉打开，请求码 200)：本机和找到的云听宝。
 * 当前设备排在第一位，它下面列出当前音箱订阅的频道，点频道直接在音箱上播放。
 * 选择设备后以结果码 201 返回，"devlist" 为 true 表示换到了在线的音箱，主界面随后把当前歌曲推送过去。
 */
public class DeviceListActivity extends CActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Result code the opener gets for every device choice.
	 */
	private static final int RESULT_DEVICE = 201;

	private TopView topView;
	private LinearLayout phoneLly;
	private TextView phoneNameTv;
	private ImageView phoneStateIcon;
	private LinearLayout devListLly;
	private LinearLayout devNoListLly;
	private ListView deviceListView;
	private DeviceAdapter deviceAdapter;
	/**
	 * Holds only speakers, with the current one first. The adapter holds these same list objects,
	 * so they are cleared and refilled in place, never replaced.
	 */
	private List<DeviceDisplay> boxList = new ArrayList<DeviceDisplay>();
	private List<PingDaoItem> songList = new ArrayList<PingDaoItem>();

	@Override
	protected void LoadFram() {
		setContentView(R.layout.device_center);
		topView = (TopView) findViewById(R.id.device_top_view);
		topView.setProCode(getIntent().getStringExtra("proCode"));
		topView.setSearchBtnvisibility(View.GONE);
		// 105：标题栏在设备列表页中，再点设备名关闭本页
		topView.setFlag(105);

		phoneLly = (LinearLayout) findViewById(R.id.phone_lly);
		phoneLly.setOnClickListener(this);
		phoneNameTv = (TextView) findViewById(R.id.phone_name_tv);
		phoneStateIcon = (ImageView) findViewById(R.id.phone_state_icon);
		devListLly = (LinearLayout) findViewById(R.id.dev_list_lly);
		devNoListLly = (LinearLayout) findViewById(R.id.dev_no_list_lly);
		findViewById(R.id.connect_device_txt).setOnClickListener(this);
		deviceListView = (ListView) findViewById(R.id.device_list_view);
		// The adapter is attached in loadDevices only when a speaker exists; otherwise the empty
		// layout shows.
		deviceAdapter = new DeviceAdapter(this, boxList, songList);
		deviceListView.setOnItemClickListener(this);
	}

	@Override
	protected void setId() {

	}

	@Override
	protected void InitView() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (topView != null) {
			topView.registerReceiverTopView();
		}
		// Runs on every resume, so returning from SearchDeviceActivity shows any newly found
		// speakers.
		loadDevices();
	}

	@Override
	protected void onPause() {
		if (topView != null) {
			topView.unregisterReceiverTopView();
		}
		super.onPause();
	}

	private String getCurDeviceId() {
		return DeviceUtil.getInstance(this).getCurDeviceId();
	}

	/**
	 * 从 FrameService 取设备列表：本机单独显示，音箱按当前设备在前排列
	 */
	private void loadDevices() {
		String curId = getCurDeviceId();
		String phoneName = "本机";
		boxList.clear();
		List<DeviceDisplay> all = FrameService.getDeviceList();
		if (all != null) {
			synchronized (all) {
				for (DeviceDisplay d : all) {
					if (d == null || d.getDevice() == null) {
						continue;
					}
					String id = d.getDevice().getDeviceid();
					// The phone entry is not listed. It only gives the name for the phone row, and
					// "本机" stays when that entry has no name.
					if (Constants.LOCAL_PLAY_FLAG.equals(id)) {
						if (StringUtils.isNotEmpty(d.getDevice().getDeviceName())) {
							phoneName = d.getDevice().getDeviceName();
						}
						continue;
					}
					// Later entries with an id already listed are dropped. For example, [phone, A,
					// B(current), A] gives [B, A]: A is appended, B is put at index 0, and the
					// second A is skipped.
					boolean found = false;
					for (DeviceDisplay b : boxList) {
						if (b.getDevice().getDeviceid().equals(id)) {
							found = true;
						}
					}
					if (found) {
						continue;
					}
					if (id.equals(curId)) {
						boxList.add(0, d);
					} else {
						boxList.add(d);
					}
				}
			}
		}
		phoneNameTv.setText(phoneName);
		// The check icon marks the phone only when it is the current device.
		boolean localCur = Constants.LOCAL_PLAY_FLAG.equals(curId);
		phoneStateIcon.setVisibility(localCur ? View.VISIBLE : View.INVISIBLE);

		if (boxList.size() > 0) {
			devListLly.setVisibility(View.VISIBLE);
			devNoListLly.setVisibility(View.GONE);
			deviceListView.setAdapter(deviceAdapter);
			deviceAdapter.notifyDataSetChanged();
			// Cleared before the request, so a failed or skipped fetch leaves no channels from an
			// earlier visit.
			songList.clear();
			// Channels are fetched only when the current device is a speaker that reached the
			// front and is online.
			if (!localCur && boxList.get(0).getDevice().getDeviceid().equals(curId)
					&& !boxList.get(0).isOffLine()) {
				getPingDaoList(curId);
			}
		} else {
			devListLly.setVisibility(View.GONE);
			devNoListLly.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 当前音箱订阅的频道
	 */
	private void getPingDaoList(String deviceId) {
		String url = HttpClentLinkNet.getInstants().getPingDaoPath(deviceId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				if (t == null) {
					return;
				}
				JsonResult<PingDaoItem> result = PingDaoParseDataUtil.getPingDaoData(String.valueOf(t), -1);
				// Replaced rather than appended, since repeated resumes can each start a request.
				songList.clear();
				if (result != null && result.getList() != null) {
					songList.addAll(result.getList());
				}
				deviceAdapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 位置 1 是当前音箱的频道列表
		if (position == 1) {
			return;
		}
		// Row 0 is boxList[0], and rows after the channel row are shifted by one, so row 2 is
		// boxList[1].
		DeviceDisplay item = position == 0 ? boxList.get(0) : boxList.get(position - 1);
		selectDevice(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_lly:
			// Uses the phone's DeviceDisplay when the service has one. Otherwise it switches by id
			// alone, which sends no device-info broadcast, and reports devlist false.
			DeviceDisplay local = FrameService.getCurrentDevice(Constants.LOCAL_PLAY_FLAG, false);
			if (local != null) {
				selectDevice(local);
			} else {
				changeDevice(Constants.LOCAL_PLAY_FLAG, null);
				back(false);
			}
			break;
		case R.id.connect_device_txt:
			startActivity(new Intent(this, SearchDeviceActivity.class));
			break;
		}
	}

	private void selectDevice(DeviceDisplay item) {
		String newId = item.getDevice().getDeviceid();
		// Choosing the current device again changes nothing but still closes the screen.
		if (!newId.equals(getCurDeviceId())) {
			changeDevice(newId, item);
		}
		boolean isBox = !Constants.LOCAL_PLAY_FLAG.equals(newId);
		// The phone and offline speakers report false.
		back(isBox && !item.isOffLine());
	}

	/**
	 * 停掉原设备上的播放，记下新设备并通知其他页面
	 */
	private void changeDevice(String newId, DeviceDisplay item) {
		// Read before "devid" is written, so it still names the device being left.
		final String oldId = getCurDeviceId();
		if (Constants.LOCAL_PLAY_FLAG.equals(oldId)) {
			MyPlayer.getInstance(this).mStop();
		} else if (StringUtils.isNotEmpty(oldId)) {
			// The old speaker is paused on a separate thread so the UI thread does not wait on
			// DeviceControlImpl.
			new Thread(new Runnable() {
				@Override
				public void run() {
					DeviceControlImpl.getInstance(oldId).pause();
				}
			}).start();
		}
		SharePreferenceDataUtil.setSharedStringData(this, "devid", newId);
		Constants.curLocalMusic = "";
		if (item != null) {
			// Device details are broadcast only when a DeviceDisplay is known.
			Intent infoIntent = new Intent("android.offlinemsg.info");
			Bundle bundle = new Bundle();
			bundle.putSerializable("device", item);
			infoIntent.putExtras(bundle);
			sendBroadcast(infoIntent);
		}
		Intent stateIntent = new Intent("android.device.state");
		stateIntent.putExtra("firmwareUrl", "");
		sendBroadcast(stateIntent);
		sendBroadcast(new Intent("cloundbox.play.devchange"));
	}

	private void back(boolean devlist) {
		Intent data = new Intent();
		data.putExtra("devlist", devlist);
		setResult(RESULT_DEVICE, data);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Every close, Back included, slides out with new_push_up_out.
		overridePendingTransition(0, R.anim.new_push_up_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes without setResult, so the opener gets the default canceled result and no
		// device change.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
