/*
 * Shows a five-step firmware upgrade progress screen for the device whose ID is stored in shared
 * preferences under "devid". While flag is true, a background thread polls DeviceControlImpl every
 * 5 seconds. sendMsg turns each new state code into a message number, and mHandler applies the
 * matching UI change on the thread that created it. The single button's tag picks its action (1
 * cancels the upgrade, 2 returns to FirmwareActivity, 3 reboots), and handler cases rewrite the
 * tag as the flow moves on. Terminal outcomes clear flag to stop polling, and 90-second timers
 * post failure messages unless writeFlag or rebootflag was cleared first.
 */
package com.dravovel.zjyt.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.player.MyRectangleView;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.util.TimerUtils;
import com.dravovel.zjyt.util.Util;
import com.dravovel.zjyt.view.SettingTopView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * FirmwareStateActivity 固件升级流程提示
 */
public class FirmwareStateActivity extends CActivity {
	private SettingTopView topView;// title
	/**
	 * Five step circles. Each handler stage repaints every earlier circle and line orange, so a
	 * screen opened directly at a later state still shows the whole path behind it.
	 */
	private TextView step_txt_1, step_txt_2, step_txt_3, step_txt_4, step_txt_5; // 状态圆形
	private View view_1, view_2, view_3, view_4, view_5, view_6, view_7, view_8; // 状态圆形之间的线
	private TextView updateMsgTxt; // 固件升级消息
	private ProgressBar updateProgressBar; // 进度条
	private String devId = ""; // 设备ID
	private LinearLayout firmwareLly;
	/**
	 * Keeps the polling loop alive and guards the one-time exits in cases 112 and 113. Any
	 * terminal outcome, back navigation, a successful cancel or onDestroy sets it false.
	 */
	private boolean flag = true;// 线程控制标记
	/**
	 * Last state code read by the polling thread. If the device is missing or offline it keeps its
	 * previous value, and sendMsg then drops the repeat.
	 */
	private int state = 0;
	/**
	 * State code that sendMsg last acted on. It starts at 0, so a first poll that returns 0 is
	 * ignored.
	 */
	private int initState = 0;
	private MyRectangleView firmwareBtn; // 按钮
	private String hardUpdateUrl = ""; // 固件升级url
	private String softNo = ""; // 固件升级版本号
	private String initStateStr = ""; // 升级进度
	/**
	 * Cleared only by message 112, which stops the reboot timer from reporting a timeout after the
	 * upgrade has been confirmed.
	 */
	private boolean rebootflag = true;
	/**
	 * Cleared by message 104 (write succeeded), which stops the 90-second write timer from posting
	 * failure 107.
	 */
	private boolean writeFlag = true;

	@Override
	protected void InitView() {
		step_txt_1 = (TextView) findViewById(R.id.state_1);
		step_txt_2 = (TextView) findViewById(R.id.state_2);
		step_txt_3 = (TextView) findViewById(R.id.state_3);
		step_txt_4 = (TextView) findViewById(R.id.state_4);
		step_txt_5 = (TextView) findViewById(R.id.state_5);
		view_1 = findViewById(R.id.line_1);
		view_2 = findViewById(R.id.line_2);
		view_3 = findViewById(R.id.line_3);
		view_4 = findViewById(R.id.line_4);
		view_5 = findViewById(R.id.line_5);
		view_6 = findViewById(R.id.line_6);
		view_7 = findViewById(R.id.line_7);
		view_8 = findViewById(R.id.line_8);

		updateMsgTxt = (TextView) findViewById(R.id.update_msg);
		updateProgressBar = (ProgressBar) findViewById(R.id.update_progress);
		firmwareLly = (LinearLayout) findViewById(R.id.firmware_state_confirm_lly);
		firmwareBtn = (MyRectangleView) findViewById(R.id.firmware_state_confirm);

		firmwareBtn.setRectangleColor(0xff22ac38); // 按钮颜色
		firmwareBtn.settextStr("\u64a4\u9500\u5347\u7ea7");
		firmwareBtn.setbFill(true);
		firmwareBtn.settextColor(0xffffffff); // 字体颜色
		// Tag "1" makes the button cancel the upgrade until a handler case changes the tag.
		firmwareBtn.setTag("1");

		step_txt_1.setBackgroundResource(R.drawable.step_orange_circle);
		view_1.setBackgroundResource(R.drawable.step_orange_line);

		// A state passed in by the caller is applied at once. Otherwise the screen assumes 2
		// (upgrading). A non-numeric extra makes Integer.valueOf throw NumberFormatException.
		if (StringUtils.isNotEmpty(initStateStr)) {
			int state = Integer.valueOf(initStateStr);
			sendMsg(state);
		} else {
			sendMsg(2);
		}
		// 开启线程
		checkUpdateState();
		// The tag is read at click time, so the button does whatever the latest handler case set.
		firmwareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TimerUtils.isClickAllowed()) {
					String tag = firmwareBtn.getTag().toString();
					if (StringUtils.isNotEmpty(tag)) {
						int cflag = Integer.valueOf(tag);
						confirmFunction(cflag);
					}
				}
			}
		});
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.firmware_state_activity);

		// Reads the device ID used by the polling thread, plus the update URL and version number
		// to pass back to FirmwareActivity.
		devId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		hardUpdateUrl = getIntent().getStringExtra("firmwareUrl");
		softNo = getIntent().getStringExtra("softNo");
		initStateStr = getIntent().getStringExtra("state");

		topView = (SettingTopView) findViewById(R.id.firmware_state_top_view);
		topView.setTitleStr("\u56fa\u4ef6\u5347\u7ea7");
		topView.setRefreshFlag(-1); // 刷新图标
		topView.setCallBack(new SettingTopView.SetCallBack() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onBackClick() {
				// Same rule as the hardware back key in onKeyDown: tag 2 (a failure confirmation
				// is showing) reopens FirmwareActivity with isSuccess "false", and any other tag
				// just closes this screen.
				String tag = firmwareBtn.getTag().toString();
				int cflag = Integer.valueOf(tag);
				if (cflag == 2) { // 显示确认
					flag = false;
					FirmwareStateActivity.this.finish();
					Intent intent = new Intent(FirmwareStateActivity.this,
							FirmwareActivity.class);
					intent.putExtra("firmwareUrl", hardUpdateUrl);
					intent.putExtra("softNo", softNo);
					intent.putExtra("state", "");
					intent.putExtra("isSuccess", "false");
					startActivity(intent);
				} else {
					flag = false;
					FirmwareStateActivity.this.finish();
				}
			}
		});

	}

	@Override
	protected void setId() {
	}

	@Override
	protected void onDestroy() {
		// Ends the polling loop, but only after its current 5-second sleep finishes.
		flag = false;
		super.onDestroy();
	}

	private void checkUpdateState() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The sleep comes before each poll, so the first device reading happens 5 seconds
				// after start and flag is rechecked only once per cycle.
				while (flag) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					DeviceDisplay deviceDisplay = FrameService.getCurrentDevice(
							devId, false);
					// Polls only when a device entry exists and is online. Otherwise the previous
					// state is sent again, and sendMsg ignores it.
					if (deviceDisplay != null && !deviceDisplay.isOffLine()) {
						state = DeviceControlImpl.getInstance(devId)
								.checkUpgradeState_my(device.getDevice());
					}

					sendMsg(state);
				}
			}
		}).start();
	}

	/**
	 * Maps a state code to a handler message, but only when it differs from initState. For
	 * example, polls of 2, 2, 3 post 101 once and then 102. Called from both the UI thread and the
	 * polling thread.
	 */
	private void sendMsg(int state) {
		Message msg = new Message();
		if (initState != state) {
			switch (state) {
			case 1: // 无升级
				// State 1 means no upgrade is running. It counts as success (112) only if the
				// device now reports softNo as its software version, and as failure (113)
				// otherwise.
				if (isFirmwareSuccess()) {
					msg.what = 112;
					mHandler.sendMessage(msg);
				} else {
					if (initState != 1) {
						msg.what = 113;
						mHandler.sendMessage(msg);
					}
				}
				break;
			case 2: // 升级中
				msg.what = 101;
				mHandler.sendMessage(msg);
				break;
			case 3: // 校验中
				msg.what = 102;
				mHandler.sendMessage(msg);
				break;

			case 4: // 写入中
				msg.what = 103;
				mHandler.sendMessage(msg);

				/**
				 * 一分半后判断是否有回调
				 */
				DeviceDisplay deviceDisplay = FrameService.getCurrentDevice(
						SharePreferenceDataUtil.getSharedStringData(this,
								"devid"),
						false);
				// 开始时间
				long t1 = 0;
				t1 = System.currentTimeMillis();
				Log.i("Firmware==", "1000==FirmwareStateActivity.start time="
						+ t1);
				if (deviceDisplay != null
						&& StringUtils.isNotEmpty(deviceDisplay.getDevice()
								.getProtovers())) {
					// Only devices whose protocol version Util.isNewFireware accepts get the
					// 90-second write watchdog. If 104 has not cleared writeFlag by then, the
					// timer posts 107 (write failure).
					if (Util.isNewFireware(deviceDisplay.getDevice()
							.getProtovers())) {
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								if (writeFlag) {
									Message msg = new Message();
									msg.what = 107;
									mHandler.sendMessage(msg);
								}
							}
						}, 90000);
					}
				}
				break;
			case 5: // 下载失败
				msg.what = 110;
				mHandler.sendMessage(msg);
				break;
			case 6: // 下载失败
				msg.what = 110;
				mHandler.sendMessage(msg);
				break;
			case 7: // 校验失败
				msg.what = 106;
				mHandler.sendMessage(msg);
				break;
			case 8: // 写入失败
				msg.what = 107;
				mHandler.sendMessage(msg);
				break;
			case 9: // 升级结束
				// 刷写成功
				long t2 = 0;
				t2 = System.currentTimeMillis();
				Log.i("Firmware==", "1001==FirmwareStateActivity.end time="
						+ t2);
				msg.what = 104;
				mHandler.sendMessage(msg);
				break;
			}

			// Recording the code even when it matched no case means an unknown code is also
			// dropped if it arrives again.
			initState = state;
		}
	}

	/**
	 * Runs the action chosen by the button tag: 1 cancels, 2 returns to FirmwareActivity as not
	 * successful, 3 reboots the device.
	 */
	private void confirmFunction(int cflag) {
		switch (cflag) {
		case 1:
			if (DeviceState.isDeviceState(this)) {
				// Once no upgrade is running (state 1), cancelling is refused. The button is
				// disabled until 108 or 109 re-enables it, so repeated clicks cannot send
				// overlapping cancel requests.
				if (initState != 1) { // 升级流程结束不能点击
					firmwareBtn.setClickable(false);
					if (!DialogUtils.isShowWaitDialog()) {
						DialogUtils.showWaitDialog(this, "\u52a0\u8f7d\u4e2d...", 1);
					}
					unDoUpdate();
				}
			}
			break;
		case 2:
			flag = false;
			FirmwareStateActivity.this.finish();
			Intent intent = new Intent(this, FirmwareActivity.class);
			intent.putExtra("firmwareUrl", hardUpdateUrl);
			intent.putExtra("softNo", softNo);
			intent.putExtra("state", "");
			intent.putExtra("isSuccess", "false");
			startActivity(intent);
			break;
		case 3:
			// 重启设备
			if (DeviceState.isDeviceState(this)) {
				restartFunction();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 取消升级
	 */
	private void unDoUpdate() {
		// Calls cancelUpgrade off the UI thread and reports the result as 108 (cancelled) or 109
		// (failed). On success it clears flag first, so polling stops before the screen closes.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String deviceId = SharePreferenceDataUtil.getSharedStringData(
						FirmwareStateActivity.this, "devid");
				boolean suc = DeviceControlImpl.getInstance(deviceId)
						.cancelUpgrade();
				Log.i("Firmware==", "77==undo downloading  ==" + suc);

				if (suc) {
					flag = false;
					Message msg = new Message();
					msg.what = 108;
					mHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 109;
					mHandler.sendMessage(msg);
				}
			}
		}).start();

	}

	/**
	 * Created with no Looper argument, so it handles messages on the thread that builds the
	 * activity. Timer and worker threads post here instead of touching views directly.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:// 正在升级
				step_txt_1.setBackgroundResource(R.drawable.step_orange_circle);
				view_1.setBackgroundResource(R.drawable.step_orange_line);
				updateMsgTxt.setText("\u56fa\u4ef6\u4e0b\u8f7d\u4e2d...");
				String deviceId = SharePreferenceDataUtil.getSharedStringData(
						FirmwareStateActivity.this, "devid");
				DeviceDisplay deviceDisplay = FrameService.getCurrentDevice(
						deviceId, false);
				// The cancel button is shown only for devices whose protocol version passes
				// Util.isNewFireware. Otherwise the button row is hidden during download.
				if (deviceDisplay != null
						&& Util.isNewFireware(deviceDisplay.getDevice()
								.getProtovers())) {
					firmwareLly.setVisibility(View.VISIBLE);
					firmwareBtn.settextStr("\u64a4\u9500\u5347\u7ea7");
					firmwareBtn.setTag("1");
				} else {
					firmwareLly.setVisibility(View.GONE);
				}

				break;
			case 102:// 正在校验
				step_txt_1.setBackgroundResource(R.drawable.step_orange_circle);
				view_1.setBackgroundResource(R.drawable.step_orange_line);
				step_txt_2.setBackgroundResource(R.drawable.step_orange_circle);
				view_2.setBackgroundResource(R.drawable.step_orange_line);
				view_3.setBackgroundResource(R.drawable.step_orange_line);
				updateMsgTxt.setText("\u6821\u9a8c\u4e2d...");
				firmwareLly.setVisibility(View.GONE);

				break;
			case 103:
				step_txt_1.setBackgroundResource(R.drawable.step_orange_circle);
				view_1.setBackgroundResource(R.drawable.step_orange_line);
				step_txt_2.setBackgroundResource(R.drawable.step_orange_circle);
				view_2.setBackgroundResource(R.drawable.step_orange_line);
				view_3.setBackgroundResource(R.drawable.step_orange_line);
				step_txt_3.setBackgroundResource(R.drawable.step_orange_circle);
				view_4.setBackgroundResource(R.drawable.step_orange_line);
				view_5.setBackgroundResource(R.drawable.step_orange_line);
				updateMsgTxt.setText("\u5237\u5199\u65b0\u56fa\u4ef6\u4e2d\uff0c\u8bf7\u52ff\u62d4\u7535\u6e90...");
				firmwareLly.setVisibility(View.GONE);

				break;
			case 104:
				writeFlag = false;
				step_txt_1.setBackgroundResource(R.drawable.step_orange_circle);
				view_1.setBackgroundResource(R.drawable.step_orange_line);
				step_txt_2.setBackgroundResource(R.drawable.step_orange_circle);
				view_2.setBackgroundResource(R.drawable.step_orange_line);
				view_3.setBackgroundResource(R.drawable.step_orange_line);
				step_txt_3.setBackgroundResource(R.drawable.step_orange_circle);
				view_4.setBackgroundResource(R.drawable.step_orange_line);
				view_5.setBackgroundResource(R.drawable.step_orange_line);

				step_txt_4.setBackgroundResource(R.drawable.step_orange_circle);
				view_6.setBackgroundResource(R.drawable.step_orange_line);
				view_7.setBackgroundResource(R.drawable.step_orange_line);
				updateProgressBar.setVisibility(View.GONE);
				updateMsgTxt.setText("\u5237\u5199\u6210\u529f");

				String deviceId1 = SharePreferenceDataUtil
						.getSharedStringData(
								FirmwareStateActivity.this,
								"devid");

				DeviceDisplay deviceDisplay1 = FrameService.getCurrentDevice(
						deviceId1, false);

				// For new-protocol devices, the user must press the button, now tagged 3, to
				// reboot. Other devices go straight to 105 to show the restarting stage.
				if (deviceDisplay1 != null
						&& Util.isNewFireware(deviceDisplay1.getDevice()
								.getProtovers())) {

					firmwareLly.setVisibility(View.VISIBLE);
					firmwareBtn.settextStr("\u91cd\u542f\u8bbe\u5907");
					firmwareBtn.setTag("3");
				} else {
					// 重启设备
					firmwareLly.setVisibility(View.GONE);
					Message mg = new Message();
					mg.what = 105;
					mHandler.sendMessage(mg);
				}
				break;
			case 105:
				step_txt_1.setBackgroundResource(R.drawable.step_orange_circle);
				view_1.setBackgroundResource(R.drawable.step_orange_line);
				step_txt_2.setBackgroundResource(R.drawable.step_orange_circle);
				view_2.setBackgroundResource(R.drawable.step_orange_line);
				view_3.setBackgroundResource(R.drawable.step_orange_line);
				step_txt_3.setBackgroundResource(R.drawable.step_orange_circle);
				view_4.setBackgroundResource(R.drawable.step_orange_line);
				view_5.setBackgroundResource(R.drawable.step_orange_line);

				step_txt_4.setBackgroundResource(R.drawable.step_orange_circle);
				view_6.setBackgroundResource(R.drawable.step_orange_line);
				view_7.setBackgroundResource(R.drawable.step_orange_line);

				step_txt_5.setBackgroundResource(R.drawable.step_orange_circle);
				view_8.setBackgroundResource(R.drawable.step_orange_line);

				updateProgressBar.setVisibility(View.VISIBLE);
				updateMsgTxt.setText("\u8bbe\u5907\u91cd\u542f\u4e2d\u8bf7\u7a0d\u7b49...");
				firmwareLly.setVisibility(View.GONE);
				break;
			case 106:
				// A terminal failure: polling stops, and tag 2 turns the button into a
				// confirmation that reopens FirmwareActivity.
				flag = false;
				updateProgressBar.setVisibility(View.GONE);
				updateMsgTxt.setText("\u56fa\u4ef6\u6821\u9a8c\u5931\u8d25\uff0c\u5347\u7ea7\u7ec8\u6b62\u3002");
				// 显示确认
				firmwareLly.setVisibility(View.VISIBLE);
				firmwareBtn.settextStr("\u786e\u8ba4");
				firmwareBtn.setTag("2");
				break;
			case 107:
				// Reached either from polled state 8 or from the 90-second write watchdog.
				flag = false;
				updateProgressBar.setVisibility(View.GONE);
				updateMsgTxt.setText("\u56fa\u4ef6\u5237\u5199\u5931\u8d25\uff0c\u5347\u7ea7\u7ec8\u6b62\u3002");
				// 显示确认
				firmwareLly.setVisibility(View.VISIBLE);
				firmwareBtn.settextStr("\u786e\u8ba4");
				firmwareBtn.setTag("2");
				break;
			case 108: // 撤销升级成功
				// Closes the wait dialog opened in confirmFunction before leaving for
				// FirmwareActivity with isSuccess "false".
				firmwareBtn.setClickable(true);
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				flag = false;
				FirmwareStateActivity.this.finish();
				Toast.makeText(FirmwareStateActivity.this, "\u64a4\u9500\u6210\u529f",
						Toast.LENGTH_LONG).show();
				Intent intent2 = new Intent(FirmwareStateActivity.this,
						FirmwareActivity.class);
				intent2.putExtra("firmwareUrl", hardUpdateUrl);
				intent2.putExtra("softNo", softNo);
				intent2.putExtra("state", "");
				intent2.putExtra("isSuccess", "false");
				startActivity(intent2);
				break;
			case 109: // 撤销升级失败
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				Toast.makeText(FirmwareStateActivity.this, "\u64a4\u9500\u5931\u8d25",
						Toast.LENGTH_LONG).show();
				firmwareBtn.setClickable(true);
				break;

			case 110: // 固件下载失败
				flag = false;
				updateProgressBar.setVisibility(View.GONE);
				updateMsgTxt.setText("\u56fa\u4ef6\u4e0b\u8f7d\u5931\u8d25\uff0c\u5347\u7ea7\u7ec8\u6b62\u3002");
				// 显示确认
				firmwareLly.setVisibility(View.VISIBLE);
				firmwareBtn.settextStr("\u786e\u8ba4");
				firmwareBtn.setTag("2");
				break;
			case 111: // 重启失败
				flag = false;
				updateProgressBar.setVisibility(View.GONE);
				updateMsgTxt.setText("\u8bbe\u5907\u91cd\u542f\u5931\u8d25\uff0c\u8bf7\u624b\u52a8\u65ad\u7535\u91cd\u542f\u8bbe\u5907\uff0c\n \u5e76\u8fde\u63a5\u8bbe\u5907\u81f3\u5f53\u524d\u65e0\u7ebf\u5c40\u57df\u7f51\u3002");
				firmwareLly.setVisibility(View.VISIBLE);
				firmwareBtn.settextStr("\u786e\u8ba4");
				firmwareBtn.setTag("2");
				break;
			case 112: // 无升级消息
				// Checking flag makes this exit run at most once. Clearing rebootflag also stops a
				// pending reboot timer from reporting a timeout.
				if (flag) {
					flag = false;
					rebootflag = false;
					Toast.makeText(FirmwareStateActivity.this, "\u56fa\u4ef6\u5347\u7ea7\u6210\u529f",
							Toast.LENGTH_LONG).show();
					FirmwareStateActivity.this.finish();
					Intent intent = new Intent(FirmwareStateActivity.this,
							FirmwareActivity.class);
					intent.putExtra("firmwareUrl", hardUpdateUrl);
					intent.putExtra("softNo", softNo);
					intent.putExtra("state", "");
					intent.putExtra("isSuccess", "true");
					startActivity(intent);
				}
				break;
			case 113: { // 无升级消息
				// Same one-time guard as 112, but FirmwareActivity receives isSuccess "false".
				if (flag) {
					flag = false;
					Toast.makeText(FirmwareStateActivity.this, "\u56fa\u4ef6\u5347\u7ea7\u5931\u8d25",
							Toast.LENGTH_LONG).show();
					FirmwareStateActivity.this.finish();
					Intent intent = new Intent(FirmwareStateActivity.this,
							FirmwareActivity.class);
					intent.putExtra("firmwareUrl", hardUpdateUrl);
					intent.putExtra("softNo", softNo);
					intent.putExtra("state", "");
					intent.putExtra("isSuccess", "false");
					startActivity(intent);
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * 重启设备
	 */
	private void restartFunction() {
		// Calls rebootDevice off the UI thread. If the call fails, it posts 111 at once. If it
		// succeeds, it posts 105 and starts a 90-second timer that posts 111 unless 112 has
		// cleared rebootflag by then.
		new Thread(new Runnable() {

			@Override
			public void run() {

				String deviceId = SharePreferenceDataUtil.getSharedStringData(
						FirmwareStateActivity.this, "devid");
				boolean suc = DeviceControlImpl.getInstance(deviceId)
						.rebootDevice();
				if (suc) {
					Message msg = new Message();
					msg.what = 105;
					mHandler.sendMessage(msg);
					/**
					 * 一分半后判断是否有回调
					 */
					Timer timer = new Timer();
					final long t1 = System.currentTimeMillis();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							if (rebootflag) {
								long t2 = System.currentTimeMillis();
								// Logs the elapsed time in milliseconds, about 90000 when the
								// timer fires on schedule.
								long t3 = t2 - t1; // 1000ms=1秒
								Log.i("Firmware==",
										"55==FirmwareStateActivity.write flush time =="
												+ t3);
								Message msg = new Message();
								msg.what = 111; // 重启超时
								mHandler.sendMessage(msg);
							}
						}
					}, 90000);
				} else {
					Message msg = new Message();
					msg.what = 111;
					mHandler.sendMessage(msg);
				}
			}
		}).start();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;

		// The back key is handled here only when the tag is non-empty. Integer.valueOf assumes the
		// tag is numeric, as every tag set in this class is.
		String tag = firmwareBtn.getTag().toString();
		if (StringUtils.isNotEmpty(tag)) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& KeyEvent.KEYCODE_BACK == keyCode) {

				flag = false;
				int state = Integer.valueOf(tag);
				if (state == 2) {
					FirmwareStateActivity.this.finish();
					Intent intent = new Intent(this, FirmwareActivity.class);
					intent.putExtra("firmwareUrl", hardUpdateUrl);
					intent.putExtra("softNo", softNo);
					intent.putExtra("state", "");
					intent.putExtra("isSuccess", "false");
					startActivity(intent);
				} else {
					FirmwareStateActivity.this.finish();
				}
				// Returning true consumes the back key, so the default handling does not also
				// finish the activity.
				bool = true;
			} else {
				bool = super.onKeyDown(keyCode, event);
			}
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	/**
	 * Success means the cached device entry's software version equals softNo, the target version
	 * passed in by the intent. No device entry gives false.
	 */
	private boolean isFirmwareSuccess() {
		boolean ret = false;
		DeviceDisplay deviceDisplay = FrameService.getCurrentDevice(
				SharePreferenceDataUtil.getSharedStringData(this, "devid"),
				false);
		if (deviceDisplay != null) {
			String newVer = deviceDisplay.getDevice().getSoftvers();
			if (softNo.equals(newVer)) {
				ret = true;
			}
		}

		return ret;
	}
}
