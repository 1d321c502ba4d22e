/*
 * Runs the app's home screen: a bottom bar with four tabs and a central play button. Each tab
 * shows one of four fragments kept in `fragments`, switched by initTopTab and initFragmentData.
 * LoadFram builds the views, records the selected sound box, starts the update check and starts a
 * 1500 ms poll. The poll reads Constants.curSoundBox and turns its state into `tag` ("1", "0" or
 * "-1") through updatePlayState, and mHandler messages turn that into the play button's icon and
 * animation. Shared-preference counters limit how often the update and install prompts appear, and
 * unread-message counts set the "isnewmsg" flag for the "me" tab.
 */
package com.dravovel.zjyt.main1;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.hzlh.cloudbox.model.SoundBoxState;
import com.dravovel.zjyt.CntCenteApp;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.activity.TabEventsFragment;
import com.dravovel.zjyt.choiceness.TabHitfmFragment;
import com.dravovel.zjyt.club.TabClubFragment;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.db.CloudBoxDao;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.localhttpserver.WebService;
import com.dravovel.zjyt.main.CatogeryDataParseUtil;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.mode.JsonResult;
import com.dravovel.zjyt.mode.UpdateItem;
import com.dravovel.zjyt.mycloudbox.TabMeFragment;
import com.dravovel.zjyt.mynews.MyNewsItem;
import com.dravovel.zjyt.mynews.MyNewsParseDataUtil;
import com.dravovel.zjyt.myplayer.MyPlayer;
import com.dravovel.zjyt.player.MyPlayerActivitys;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.service.PlayRuntimeVariable;
import com.dravovel.zjyt.service.UpdateService;
import com.dravovel.zjyt.service.XPlayerService;
import com.dravovel.zjyt.setting.AboutMeParseUtil;
import com.dravovel.zjyt.util.CommonTools;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.LuboUtil;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.view.DialogShow;
import com.dravovel.zjyt.view.TopView;
import com.umeng.analytics.MobclickAgent;

import io.vov.vitamio.Vitamio;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Setup is done in the LoadFram override of CActivity; the InitView and setId overrides are left
 * empty.
 */
@SuppressLint("NewApi")
public class MainActivity extends CActivity implements View.OnClickListener {

	/**
	 * Time in ms of the last back press that showed the exit toast; a second press within 2000 ms
	 * of it exits.
	 */
	private long touchTime = 0;

	public DeviceDisplay device;// 记录当前选择的音响的信息

	// Fragments
	public int selectIndex = 0;
	// TabFragment
	public ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	// 底部选项
	private ImageView tab_hitfm_image, tab_event_image, tab_play, tab_club_image, tab_me_image;
	private TextView tab_hitfm_text, tab_event_text, tab_club_text, tab_me_text;
	private Animation operatingAnim;
	/**
	 * URL last seen by the poll; when the sound box reports a different one, the home fragment is
	 * told about it.
	 */
	private String curPlayUrl = "";

	/**
	 * Play state code: "1" playing, "0" paused, "-1" nothing to play; updatePlayState, onClick,
	 * Play_Song and the handler all read it.
	 */
	public String tag = "-1";

	public TopView topView;// 自定义的头部

	private String version;

	// 记录当前登录账号
	private String userPhone;

	/**
	 * Handles UI messages for the play button, some of them sent with a delay by onPause, onResume
	 * and onActivityResult.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Sent 1 s after onPause while playing; stops the spinning animation.
				case 1003:
					tab_play.clearAnimation();
					break;
				// Playback stopped or paused: stop the animation and show the red play icon.
				case 1004:
					tab_play.clearAnimation();
					tab_play.setImageResource(R.drawable.play_red);
					break;
				case 1005:
					// tag is checked again because the message may arrive after a delay, and by
					// then playback may have stopped.
					if (tag.equals("1")) {
						tab_play.setImageResource(R.drawable.earphone);
						tab_play.startAnimation(operatingAnim);
					}
					break;
				// Sent 6 s after the Wi-Fi setup dialog returns; tells the selected device to play
				// Constants.curSongUrl.
				case 1006:
					// The device call runs on its own thread so the main thread does not wait for
					// it.
					new Thread(new Runnable() {
						@Override
						public void run() {
							DeviceControlImpl.getInstance(getCurDeviceId()).play(Constants.curSongUrl);
						}
					}).start();
					break;
			}
		}
	};

	/**
	 * Runs every 1500 ms on the main thread and reposts itself after each pass, so the play-state
	 * poll keeps running until the activity is destroyed.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Acts only when the polled sound box is the one saved as "devid"; state from another
			// device is ignored.
			if (Constants.curSoundBox.getDeviceid() != null && Constants.curSoundBox.getDeviceid().equals(getCurDeviceId())) {
				// 设置播放播放状态
				updatePlayState(Constants.curSoundBox.getState());
				// Skipped when luboType is "1", so the URL check does not run in that mode.
				if (StringUtils.isNotEmpty(Constants.curSoundBox.getCurrUrl()) && !Constants.luboType.equals("1")) {
					// The fragment is updated only when the URL changes; for example, curPlayUrl
					// "a" and a reported "b" update the fragment once, then curPlayUrl becomes
					// "b".
					if (Constants.curSoundBox.getState() != null && !Constants.curSoundBox.getCurrUrl().equals(curPlayUrl)) {
						TabHitfmFragment mfragment = (TabHitfmFragment) fragments.get(0);
						mfragment.setPlayState(Constants.curSoundBox.getState().equals("PLAYING"), Constants.curSoundBox.getCurrUrl());
					}
					curPlayUrl = Constants.curSoundBox.getCurrUrl();
				}
			}
			// Reposts itself, which keeps the poll running until onDestroy removes it.
			mHandler.postDelayed(this, 1500);
		}
	};

	/**
	 * Changes the UI only on a state change: "PLAYING" with tag "0" sends 1005, marks the home
	 * fragment as playing and sets tag "1"; a second "PLAYING" poll does nothing. Any other state
	 * sends 1004 once, then sets tag "0" for "PAUSED_PLAYBACK" and "-1" for anything else,
	 * including null or empty.
	 */
	public void updatePlayState(String state) {
		if (StringUtils.isNotEmpty(state) && state.equals("PLAYING")) {
			if (!tag.equals("1")) {
				Message msg = new Message();
				msg.what = 1005;
				mHandler.sendMessage(msg);
				TabHitfmFragment mfragment = (TabHitfmFragment) fragments.get(0);
				mfragment.setPlayState(true, Constants.curSoundBox.getCurrUrl());
			}
			tag = "1";
		} else {
			if (!tag.equals("0")) {
				Message msg = new Message();
				msg.what = 1004;
				mHandler.sendMessage(msg);
				TabHitfmFragment mfragment = (TabHitfmFragment) fragments.get(0);
				mfragment.setPlayState(false, Constants.curSoundBox.getCurrUrl());
			}
			if (StringUtils.isNotEmpty(state) && state.equals("PAUSED_PLAYBACK")) {
				tag = "0";
			} else {
				tag = "-1";
			}
		}
	}

	// 获取当前设备的id
	public String getCurDeviceId() {
		// Reads the "devid" preference on every call, so it always returns the currently saved
		// device.
		return SharePreferenceDataUtil.getSharedStringData(this, "devid");
	}

	/**
	 * 是否有该音响
	 */
	public boolean havaDevInDB(ArrayList<SoundBoxState> boxs, String id) {
		// Linear scan comparing device ids; an empty list gives false.
		for (SoundBoxState d : boxs) {
			if (d.getDeviceid().equals(id)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Vitamio.isInitialized(this);
	}

	@Override
	protected void LoadFram() {

		// Order matters below: the views and the fragment list must exist before initTopTab
		// highlights a tab and shows its fragment.
		setContentView(R.layout.main_activity_layout_scyt);// 主页
		// userPhone stays null when not logged in; the message requests then send it as the user
		// id.
		if (Constants.isLogin && Constants.userMode != null) {
			userPhone = Constants.userMode.getPhone();
		}
		LuboUtil.getInstance(this);
		// 获取当前手机的版本号
		version = SharePreferenceDataUtil.getSharedStringData(this, "version");

		topView = (TopView) findViewById(R.id.scyt_top_view_cutom);
		topView.setFlag(CntCenteApp.getApplication().getActivityId("MainActivity"));
		topView.activity = this;
		topView.setCallBack(new TopView.TopCallBack() {

			@Override
			public void onMenueClick() {

			}
		});

		// 获取当前选中的设备
		device = FrameService.getCurrentDevice(SharePreferenceDataUtil.getSharedStringData(this, "devid"), false);
		// When the selected device has the "<devid>telnet" flag set and is not yet stored, it is
		// added to the local box database.
		if (device != null) {
			String name = device.getDevice().getDeviceName();
			String devid = device.getDevice().getDeviceid();
			boolean isTelnet = SharePreferenceDataUtil.getSharedBooleanData(this, devid + "telnet");
			if (isTelnet) {
				ArrayList<SoundBoxState> boxs = CloudBoxDao.queryAllBox(this);
				if (!havaDevInDB(boxs, device.getDevice().getDeviceid())) {
					// The local-playback device id is never stored as a box.
					if (!Constants.LOCAL_PLAY_FLAG.equals(device.getDevice().getDeviceid())) {
						CloudBoxDao.insertBox(this, device.getDevice().getDeviceid(), name);
					}
				}

			}
		}

		getViews();
		setChangeView();

		initTopTab();
		// 1:登录成功的账号进入 2：登录失败的账号进入,重新登录
		boolean isFirstLogin = this.getIntent().getBooleanExtra("isFirstLogin", false);
		boolean isLoginSuc = this.getIntent().getBooleanExtra("isLoginSuc", false);
		String password = SharePreferenceDataUtil.getSharedStringData(this, "loginpassword");
		if (isFirstLogin && !isLoginSuc && StringUtils.isNotEmpty(password)) {
			Toast.makeText(this, "自动登录失败，请重新登录！", Toast.LENGTH_LONG).show();
		}
		sendVersionReq();
		// 发送设备状态广播
		sendDeviceIntent("");
		// 显示设置wifi提示
		boolean devlist = this.getIntent().getBooleanExtra("devlist", false);
		if (devlist) {
			wifiSetRemind();
		}
		// Starts the play-state poll; onDestroy removes it.
		mHandler.postDelayed(runnable, 1500);
	}

	@Override
	protected void InitView() {

	}

	@Override
	protected void setId() {

	}

	/**
	 * Binds the bottom-bar views; each tab container sends its clicks to onClick.
	 */
	public void getViews() {
		tab_hitfm_image = (ImageView) findViewById(R.id.tab_hitfm_image);
		tab_event_image = (ImageView) findViewById(R.id.tab_event_image);
		tab_play = (ImageView) findViewById(R.id.tab_play);
		tab_club_image = (ImageView) findViewById(R.id.tab_club_image);
		tab_me_image = (ImageView) findViewById(R.id.tab_me_image);
		tab_hitfm_text = (TextView) findViewById(R.id.tab_hitfm_text);
		tab_event_text = (TextView) findViewById(R.id.tab_event_text);
		tab_club_text = (TextView) findViewById(R.id.tab_club_text);
		tab_me_text = (TextView) findViewById(R.id.tab_me_text);
		findViewById(R.id.tab_hitfm).setOnClickListener(this);
		findViewById(R.id.tab_event).setOnClickListener(this);
		findViewById(R.id.tab_play).setOnClickListener(this);
		findViewById(R.id.tab_club).setOnClickListener(this);
		findViewById(R.id.tab_me).setOnClickListener(this);

		// 加载动画
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tips);

	}

	public void setChangeView() {
		// 四个Tab切换界面
		synchronized (this) {
			// Fragments are created only once. Their order is relied on elsewhere: index 0 is cast
			// to TabHitfmFragment and index 3 to TabMeFragment.
			if (fragments.isEmpty()) {
				TabHitfmFragment mfragment = new TabHitfmFragment();
				fragments.add(0, mfragment);

				TabEventsFragment aFragment = new TabEventsFragment();
				fragments.add(1, aFragment);

				TabClubFragment vFragment = new TabClubFragment();
				fragments.add(2, vFragment);

				TabMeFragment myCloudBoxMainFragment = new TabMeFragment();
				fragments.add(3, myCloudBoxMainFragment);
			}
		}
	}

	@Override
	protected void onPause() {
		// Unregisters the top bar's receiver; onResume registers it again.
		if (topView != null) {
			topView.unregisterReceiverTopView();
		}

		// While playing, the animation is cleared 1 s later; onResume starts it again with 1005.
		if (tag.equals("1")) {
			mHandler.sendEmptyMessageDelayed(1003, 1000);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// 调到账号设置页面时
		if (selectIndex == 3) {
			userPhone = Constants.userMode != null ? Constants.userMode.getPhone() : null;
			// 获取我的消息
			getMyMsgInfo();
			getSysMsgInfo();
		}

		if (topView != null) {
			topView.registerReceiverTopView();
		}
		if (tag.equals("1")) {
			mHandler.sendEmptyMessageDelayed(1005, 500);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Removing the poll stops it from reposting itself, which would otherwise keep running
		// against a destroyed activity.
		mHandler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * 监听手机按键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back with an empty fragment back stack needs two presses within 2000 ms. Example: a
		// press at 10000 shows the toast; a press at 11500 exits; a press at 12500 instead would
		// show the toast again.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				long currentTime = System.currentTimeMillis();
				if ((currentTime - touchTime) >= 2000) {
					Toast.makeText(MainActivity.this, "再按一次 退出程序", Toast.LENGTH_LONG).show();
					touchTime = currentTime;
				} else {
					// Stops the four app services, then kills the process.
					Intent intent = new Intent(this, FrameService.class);
					stopService(intent);
					Intent intent2 = new Intent(this, UpdateService.class);
					stopService(intent2);
					Intent intent3 = new Intent(this, WebService.class);
					stopService(intent3);

					Intent intent4 = new Intent(this, XPlayerService.class);
					stopService(intent4);

					android.os.Process.killProcess(android.os.Process.myPid());
				}
			} else {
				getSupportFragmentManager().popBackStack();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public String getCurPlayUrl() {
		return curPlayUrl;
	}

	public void setCurPlayUrl(String curPlayUrl) {
		this.curPlayUrl = curPlayUrl;
	}

	public void initFragmentData(int index) {
		// Empties the fragment back stack before switching tabs.
		while (getSupportFragmentManager().popBackStackImmediate()) {
			getSupportFragmentManager().popBackStack();
		}
		Fragment fragmentss = fragments.get(index);
		FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
		// The new fragment is added in fts, which is committed last; during the loop it is not yet
		// added, so only fragments that are already added get shown or hidden.
		if (!fragmentss.isAdded()) {
			fts.add(R.id.scyt_mainFragment, fragmentss);
		}
		// Each fragment's show or hide is committed in its own transaction.
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			if (index == i && fragment.isAdded()) {
				ft.show(fragment);
			} else if (fragment.isAdded()) {
				ft.hide(fragment);
			}
			ft.commit();
		}
		fts.commit();
	}

	/**
	 * 检查版本升级
	 */
	public void sendVersionReq() {
		String url = HttpClentLinkNet.getInstants().getUpdateUrlPath();

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				// A null response is parsed as an empty string.
				String jsv = "";
				if (t != null) {
					jsv = String.valueOf(t);
				}
				update = AboutMeParseUtil.getAboutMeData(jsv).getList();
				if (update != null && update.size() != 0) {
					// Entry 0 of the list is treated as the latest release and compared with the
					// saved "version".
					if (CommonTools.newVersion(update.get(0).getVersionNo(), version)) {
						// The package is looked for in the public Downloads folder as "ynzj" +
						// version number + ".apk".
						File installFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "//ynzj" + update.get(0).getVersionNo()
								+ ".apk");
						// 安装包已下载
						if (installFile.exists() && isPackageOfThisApp(installFile)) {
							// A value of 0 or 4 shows the dialog; 1 to 3 is only incremented.
							// After "later" stores 1, the next three checks raise it to 2, 3 and
							// 4, and the fourth shows the dialog again.
							int curInstallTime = SharePreferenceDataUtil.getSharedIntData(MainActivity.this, "curInstallTime");
							if (curInstallTime != 0 && curInstallTime != 4) {
								curInstallTime++;
								SharePreferenceDataUtil.setSharedIntData(MainActivity.this, "curInstallTime", curInstallTime);
							} else {
								showInstallDialog(installFile, update.get(0).getVersionNo());
							}
						} else {
							compareToVersion();
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Release list from the last update check; compareToVersion and the dialog callbacks read
	 * entry 0.
	 */
	private ArrayList<UpdateItem> update = null;

	/**
	 * 判断安装包是否为本应用的包名且签名与当前应用一致
	 */
	private boolean isPackageOfThisApp(File apkFile) {
		// Accepts the file only if it parses, carries signatures, has this app's package name and
		// has signature arrays equal, in order, to the installed app's.
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 比较版本并提示下载更新
	 */
	private void compareToVersion() {

		// 先判断本地sp，看是操作取消还是点击确定
		String ignoreVersion = SharePreferenceDataUtil.getSharedStringData(MainActivity.this, "ignoreVersion");
		// A version the user chose to ignore is never offered again.
		if (!ignoreVersion.equals(update.get(0).getVersionNo())) {
			if (CatogeryDataParseUtil.isUpdate(this.version, update.get(0).getVersionNo())) {
				int curRemindTime = SharePreferenceDataUtil.getSharedIntData(MainActivity.this, "curRemindTime");
				// Same 0 or 4 countdown as curInstallTime, kept in "curRemindTime".
				if (curRemindTime != 0 && curRemindTime != 4) {
					curRemindTime++;
					SharePreferenceDataUtil.setSharedIntData(MainActivity.this, "curRemindTime", curRemindTime);
				} else {
					DialogShow.showUpdateDialog(MainActivity.this, true, true, update.get(0).getVersionNo(), new DialogShow.ICheckedCallBack() {

						@Override
						public void OnCheckedCallBackDispath(boolean bSucceed, boolean bChecked) {
							// Confirm starts the download. Cancel with the box ticked ignores this
							// version; cancel without it restarts the countdown at 1.
							if (bSucceed) {
								UpdateService upService = new UpdateService();

								upService.startDownload(MainActivity.this, update.get(0).getDownUrl(), update.get(0).getVersionNo());
							} else {
								if (bChecked) {
									// 将当前的信息记录到本地的ignore中
									SharePreferenceDataUtil.setSharedStringData(MainActivity.this, "ignoreVersion", update.get(0).getVersionNo());
								} else {
									SharePreferenceDataUtil.setSharedIntData(MainActivity.this, "curRemindTime", 1);
								}
							}
						}
					});
				}
			}
		}
	}

	public void showInstallDialog(final File installFile, final String version) {
		// 获取sp中记录的忽略安装路径，判断是否合理
		String ignoreFilePath = SharePreferenceDataUtil.getSharedStringData(this, "ignoreFilePath");
		// A file path the user chose to ignore is not offered again; a newer version gets a new
		// path and will be offered.
		if (!installFile.getAbsolutePath().equals(ignoreFilePath)) {
			DialogShow.showUpdateDialog(MainActivity.this, false, true, version, new DialogShow.ICheckedCallBack() {

				@Override
				public void OnCheckedCallBackDispath(boolean bSucceed, boolean bChecked) {
					if (bSucceed) {
						// The archive is checked again when the user taps install, before the
						// system installer is opened.
						if (isPackageOfThisApp(installFile)) {
							SharePreferenceDataUtil.setSharedStringData(MainActivity.this, "version", "");

							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(Intent.ACTION_VIEW);
							// Opens the system package installer on the file URI.
							intent.setDataAndType(Uri.fromFile(installFile), "application/vnd.android.package-archive");
							startActivity(intent);
						}
					} else {
						if (bChecked) {
							// 将当前的信息记录到本地的ignore中
							SharePreferenceDataUtil.setSharedStringData(MainActivity.this, "ignoreFilePath", installFile.getAbsolutePath());
						} else {
							SharePreferenceDataUtil.setSharedIntData(MainActivity.this, "curInstallTime", 1);
						}
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// The four tabs set selectIndex and redraw; the play button opens the player instead.
		switch (v.getId()) {
			case R.id.tab_hitfm:
				selectIndex = 0;
				initTopTab();
				// 首页
				MobclickAgent.onEvent(this, "user_action_local");
				break;
			case R.id.tab_event:
				selectIndex = 1;
				MobclickAgent.onEvent(this, "user_action_category");// 分类
				initTopTab();
				break;
			case R.id.tab_play:
				// With tag "-1" there is nothing to show. When paused, playback resumes first;
				// when playing, the player page just opens.
				if (tag.equals("-1")) {
					Toast.makeText(this, "暂无播放", Toast.LENGTH_SHORT).show();
				} else {
					if ("0".equals(tag)) {
						Play_Song();
					}
					Intent intent = new Intent(this, MyPlayerActivitys.class);
					startActivity(intent);
					overridePendingTransition(R.anim.new_push_right_in, R.anim.new_push_left_out);
				}
				break;
			case R.id.tab_club:
				selectIndex = 2;
				MobclickAgent.onEvent(this, "user_action_club");// 社区
				initTopTab();
				break;
			case R.id.tab_me:
				selectIndex = 3;
				MobclickAgent.onEvent(this, "user_action_mainActivity");
				initTopTab();
				break;
		}

	}

	/**
	 * 播放或暂停当前歌曲
	 */
	public void Play_Song() {

		// Nothing happens unless DeviceState.isDeviceState passes.
		if (DeviceState.isDeviceState(this)) {
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(this, "加载中...", -1L);
			}
			// The local-playback device is driven through MyPlayer or LuboUtil; any other device
			// goes through PlayTask in the background.
			if (Constants.curSoundBox.getDeviceid() != null && Constants.curSoundBox.getDeviceid().equals(Constants.LOCAL_PLAY_FLAG)) {
				if ("1".equals(tag)) {
					MyPlayer.getInstance(this).mPause();
				} else {
					if (Constants.curLocalMusic.equals("local")) {
						MyPlayer.getInstance(this).mPlay(PlayRuntimeVariable.curPlayMode, PlayRuntimeVariable.currentPlayType, "local");
					} else if (Constants.luboType.equals("1")) {
						LuboUtil luboUtil = LuboUtil.getInstance(this);
						luboUtil.getcurrentSongIndex(true);
					} else {
						MyPlayer.getInstance(this).mPlay(PlayRuntimeVariable.curPlayMode, PlayRuntimeVariable.currentPlayType, "");
					}
				}
			} else {
				new PlayTask().execute(tag);
			}
			// The wait dialog is dismissed right after the task starts, so it does not wait for
			// the device's answer.
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
		}
	}

	/**
	 * Returns false without a call when no device is selected; tag "1" pauses, any other tag
	 * toggles play/pause. The result is not used.
	 */
	public class PlayTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			boolean suc = false;
			if (device != null) {
				if (params[0].equals("1")) {
					suc = DeviceControlImpl.getInstance(getCurDeviceId()).pause();
				} else {
					suc = DeviceControlImpl.getInstance(getCurDeviceId()).playpause();
				}
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 100/101 redraws the home tab if it is selected. 200/201 comes from WifiSetDialog, which
		// wifiSetRemind starts with request code 200.
		if (resultCode == 101 && requestCode == 100) {
			if (selectIndex == 0) {
				initTopTab();
			}
		} else if (resultCode == 201 && requestCode == 200) {
			// data must be non-null here, because its extra is read without a check.
			boolean devlist = data.getBooleanExtra("devlist", false);
			if (devlist) {
				wifiSetRemind();
				// When setup is still needed, the remind dialog is shown again and the song is
				// sent to the device 6 s later through message 1006.
				mHandler.sendEmptyMessageDelayed(1006, 6000);
			} else {
				if (Constants.curLocalMusic.equals("local")) {
					MyPlayer.getInstance(this).mPlay(PlayRuntimeVariable.curPlayMode, PlayRuntimeVariable.currentPlayType, "local");
				} else if (Constants.luboType.equals("1")) {
					LuboUtil luboUtil = LuboUtil.getInstance(this);
					luboUtil.getcurrentSongIndex(true);
				} else {
					MyPlayer.getInstance(this).mPlay(PlayRuntimeVariable.curPlayMode, PlayRuntimeVariable.currentPlayType, "");
				}
			}
		}
	}

	/**
	 * 初始化底部按钮状态
	 */
	private void initTopTab() {
		// 选中时
		if (selectIndex == 0) {
			topView.setProCode("-1");
		} else {
			topView.setProCode("-2");
		}
		// 未选中时
		tab_hitfm_image.setImageResource(R.drawable.hifmnormal);
		tab_event_image.setImageResource(R.drawable.eventsnormal);
		tab_club_image.setImageResource(R.drawable.clubnormal);
		tab_me_image.setImageResource(R.drawable.menormal);
		tab_hitfm_text.setTextColor(getResources().getColor(R.color.c_a9aaaa));
		tab_event_text.setTextColor(getResources().getColor(R.color.c_a9aaaa));
		tab_club_text.setTextColor(getResources().getColor(R.color.c_a9aaaa));
		tab_me_text.setTextColor(getResources().getColor(R.color.c_a9aaaa));

		switch (selectIndex) {
			case 0:
				topView.setBackBtnvisibility(View.GONE);
				topView.setSearchBtnvisibility(View.VISIBLE);
				tab_hitfm_image.setImageResource(R.drawable.hifmpressed);
				tab_hitfm_text.setTextColor(getResources().getColor(R.color.c_30c17b));
				initFragmentData(0);
				break;
			case 1:
				topView.setBackBtnvisibility(View.GONE);
				topView.setSearchBtnvisibility(View.INVISIBLE);
				tab_event_image.setImageResource(R.drawable.eventspressed);
				tab_event_text.setTextColor(getResources().getColor(R.color.c_30c17b));
				initFragmentData(1);
				break;
			case 2:
				topView.setBackBtnvisibility(View.GONE);
				topView.setSearchBtnvisibility(View.INVISIBLE);
				tab_club_image.setImageResource(R.drawable.clubpressed);
				tab_club_text.setTextColor(getResources().getColor(R.color.c_30c17b));
				initFragmentData(2);
				break;
			case 3:
				topView.setBackBtnvisibility(View.GONE);
				topView.setSearchBtnvisibility(View.INVISIBLE);
				tab_me_image.setImageResource(R.drawable.mepressed);
				tab_me_text.setTextColor(getResources().getColor(R.color.c_30c17b));
				initFragmentData(3);
				break;
		}

	}

	/**
	 * 发送设备状态广播
	 */
	private void sendDeviceIntent(String url) {
		// Broadcasts action "android.device.state" with a "firmwareUrl" extra; LoadFram sends it
		// with an empty URL.
		Intent infoIntent = new Intent("android.device.state");
		infoIntent.putExtra("firmwareUrl", url);
		sendBroadcast(infoIntent);
	}

	private void wifiSetRemind() {
		// Also refreshes the `device` field from the saved "devid".
		String deviceId = SharePreferenceDataUtil.getSharedStringData(MainActivity.this, "devid");
		device = FrameService.getCurrentDevice(deviceId, false);
		if (device != null) {
			if (!device.isOffLine()) {// 在线
				String wifi = device.getDevice().getWifi();
				if (StringUtils.isNotEmpty(wifi)) {
					// Boolean.valueOf gives true only for "true" in any case, so any other
					// non-empty text opens the setup dialog.
					boolean wifibool = Boolean.valueOf(wifi);
					SharePreferenceDataUtil.getSharedStringData(this, deviceId + "wifiset");
					// 弹出 该设备未设置。。。 点击确定跳到设置页
					if (!wifibool) {
						Intent intent = new Intent(this, WifiSetDialog.class);
						startActivityForResult(intent, 200);
					}
				}
			}
		}
	}

	private void getMyMsgInfo() {
		// Asks for page 0 of type "1" messages for userPhone.
		String url = HttpClentLinkNet.getInstants().getMyMessageUrl(null);

		AjaxParams params = new AjaxParams();
		params.put("type", "1");
		params.put("userId", userPhone);
		params.put("pageIndex", "0");

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					String js = String.valueOf(t);
					JsonResult<MyNewsItem> items = MyNewsParseDataUtil.parseNewsData(js);
					HashMap<String, String> retMap = items.getRetMap();
					// A missing map or a missing or empty "count" counts as 0. A non-numeric value
					// makes parseInt throw.
					int myNewCount = 0;
					if (retMap != null && !StringUtils.isEmpty(retMap.get("count"))) {
						myNewCount = Integer.parseInt(retMap.get("count"));
					}

					// 这里做一层判断，如果新消息没有超出旧消息，不想图标显示小红点
					int oldNewsCount = SharePreferenceDataUtil.getSharedIntData(MainActivity.this, "myNewsCount");
					if (myNewCount > oldNewsCount) {
						// 为了在我的下面一个标签上显示新消息的通知
						SharePreferenceDataUtil.setSharedBooleanData(MainActivity.this, "isnewmsg", true);

						// The "me" fragment at index 3 is refreshed so it can show the new-message
						// mark.
						if (fragments != null && fragments.size() >= 2 && fragments.get(1) != null) {
							TabMeFragment tabMeFragment = (TabMeFragment) fragments.get(3);
							if (tabMeFragment != null) {
								tabMeFragment.refreshView();
							}
						}

					}

				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private void getSysMsgInfo() {
		// Same flow as getMyMsgInfo, but for type "0" messages, compared with "sysNewsCount".
		String url = HttpClentLinkNet.getInstants().getMyMessageUrl(null);

		AjaxParams params = new AjaxParams();
		params.put("type", "0");
		params.put("userId", userPhone);
		params.put("pageIndex", "0");

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					String js = String.valueOf(t);
					JsonResult<MyNewsItem> items = MyNewsParseDataUtil.parseNewsData(js);
					HashMap<String, String> retMap = items.getRetMap();
					int sysNewCount = 0;
					if (retMap != null && !StringUtils.isEmpty(retMap.get("count"))) {
						sysNewCount = Integer.parseInt(retMap.get("count"));
					}

					// 这里做一层判断，如果新消息没有超出旧消息，不想图标显示小红点
					int oldNewsCount = SharePreferenceDataUtil.getSharedIntData(MainActivity.this, "sysNewsCount");
					if (sysNewCount > oldNewsCount) {
						// 为了在我的下面一个标签上显示新消息的通知
						SharePreferenceDataUtil.setSharedBooleanData(MainActivity.this, "isnewmsg", true);

						if (fragments != null && fragments.size() >= 2 && fragments.get(1) != null) {
							TabMeFragment tabMeFragment = (TabMeFragment) fragments.get(3);
							if (tabMeFragment != null) {
								tabMeFragment.refreshView();
							}
						}

					}

				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Makes the home tab reload its channel data, passing true.
	 */
	public void customChannelChoosed() {
		((TabHitfmFragment) fragments.get(0)).getChoicenessData(true);
	}

}
