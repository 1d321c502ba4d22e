/*
 * Screen that sets the current speaker's sleep timer from six fixed choices. It ticks the row that
 * matches the incoming totalTime extra. Tapping a row runs the device-state check and then starts
 * SetCloseTime with that row's index. The tick moves only when the speaker accepts the value.
 * MINUTES, LAYOUT_IDS and INDEX_IDS are parallel arrays indexed by the same row number.
 */
package com.dravovel.zjyt.timingplay;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;

/**
 * 定时关闭：给当前音箱设置睡眠定时(不开启/15/30/60/90/120分钟)。
 * "totalTime" 为音箱当前的定时时长(分钟)，0 表示未开启，对应的一项打勾。
 */
public class TimingCloseActivity extends CActivity implements View.OnClickListener {

	/** 每一项的定时时长(分钟)，0 为关闭定时 */
	private static final int[] MINUTES = { 0, 15, 30, 60, 90, 120 };

	/**
	 * Row layouts listed in the same order as MINUTES, so a row's position in this array is its
	 * index everywhere else.
	 */
	private static final int[] LAYOUT_IDS = { R.id.timingclose_layout_0, R.id.timingclose_layout_1,
			R.id.timingclose_layout_2, R.id.timingclose_layout_3, R.id.timingclose_layout_4,
			R.id.timingclose_layout_5 };

	private static final int[] INDEX_IDS = { R.id.timingclose_index_0, R.id.timingclose_index_1,
			R.id.timingclose_index_2, R.id.timingclose_index_3, R.id.timingclose_index_4,
			R.id.timingclose_index_5 };

	private ImageView[] indexImgs = new ImageView[INDEX_IDS.length];
	/**
	 * The ticked row. It changes only after a successful set.
	 */
	private int selectIndex = 0;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.timing_close_layout);
		findViewById(R.id.timing_close_back).setOnClickListener(this);
		for (int i = 0; i < LAYOUT_IDS.length; i++) {
			((RelativeLayout) findViewById(LAYOUT_IDS[i])).setOnClickListener(this);
			indexImgs[i] = (ImageView) findViewById(INDEX_IDS[i]);
		}
		int totalTime = getIntent().getIntExtra("totalTime", 0);
		selectIndex = 0;
		// A totalTime that is not in MINUTES leaves row 0 ticked. For example, 45 shows the timer
		// as off.
		for (int i = 0; i < MINUTES.length; i++) {
			if (MINUTES[i] == totalTime) {
				selectIndex = i;
			}
		}
		showSelect();
	}

	@Override
	protected void setId() {

	}

	@Override
	protected void InitView() {

	}

	private void showSelect() {
		for (int i = 0; i < indexImgs.length; i++) {
			indexImgs[i].setVisibility(i == selectIndex ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.timing_close_back) {
			finish();
			return;
		}
		for (int i = 0; i < LAYOUT_IDS.length; i++) {
			if (v.getId() == LAYOUT_IDS[i]) {
				// When the device-state check fails, nothing is sent and the tick stays where it
				// is.
				if (DeviceState.isDeviceState(this)) {
					if (!DialogUtils.isShowWaitDialog()) {
						// Shown unless a dialog is already up. onPostExecute dismisses it.
						DialogUtils.showWaitDialog(this, "加载中...", 10 * 1000L);
					}
					new SetCloseTime().execute(i);
				}
				break;
			}
		}
	}

	/**
	 * 把定时时长(秒)发给当前音箱
	 */
	private class SetCloseTime extends AsyncTask<Integer, Void, Boolean> {
		/**
		 * The index is saved in the background step so onPostExecute can apply the same row.
		 */
		private int index;

		@Override
		protected Boolean doInBackground(Integer... params) {
			index = params[0];
			// The device id comes from the stored "devid" preference. An empty id fails without
			// contacting any speaker.
			String deviceId = SharePreferenceDataUtil.getSharedStringData(TimingCloseActivity.this, "devid");
			if (StringUtils.isEmpty(deviceId)) {
				return false;
			}
			// Minutes are converted to seconds. For example, row 3 sends 60 × 60 = 3600, and row 0
			// sends 0, which turns the timer off.
			return DeviceControlImpl.getInstance(deviceId).setPowerOffTime(MINUTES[index] * 60);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			// On success the tick moves to the sent row and the toast names the new setting. On
			// failure the old tick stays.
			if (result) {
				selectIndex = index;
				showSelect();
				Toast.makeText(TimingCloseActivity.this,
						MINUTES[index] == 0 ? "已关闭定时" : MINUTES[index] + "分钟后音箱将自动关闭",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(TimingCloseActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
