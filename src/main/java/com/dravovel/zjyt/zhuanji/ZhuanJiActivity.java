/*
 * Shows a grid of albums or sub-columns for one provider column, for a classification tab (online
 * or local column), or for a TianTian provider code, and pages through them with pull-to-refresh.
 * LoadFram reads the screen, device and intent extras and finds the views, and InitView depends on
 * that because it uses the grid and the flags set there. InitView then binds the adapter and sends
 * the first page request. Every request path shares pageIndex, upAction and retMap, which decide
 * what the next refresh asks for and how a failure is rolled back. Tapping play fetches the album
 * details and then either plays them on the local player or sends a window of songs to the current
 * remote device.
 */
package com.dravovel.zjyt.zhuanji;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.hzlh.cloudbox.deviceinfo.DeviceInfoListener;
import com.hzlh.cloudbox.model.SoundBoxInfo;
import com.dravovel.zjyt.CntCenteApp;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.mode.JsonResult;
import com.dravovel.zjyt.mode.MusicItem;
import com.dravovel.zjyt.mode.RequestParam;
import com.dravovel.zjyt.mode.SingleSong;
import com.dravovel.zjyt.mode.TabGridItem;
import com.dravovel.zjyt.myplayer.MyPlayer;
import com.dravovel.zjyt.player.MusicListActivity;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.service.PlayRuntimeVariable;
import com.dravovel.zjyt.service.PlayerConstant;
import com.dravovel.zjyt.single.AlbumDetailsUtil;
import com.dravovel.zjyt.single.SingleActivity;
import com.dravovel.zjyt.user_action.UploadUserAction;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.DeviceUtil;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.SongJsonUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.view.DialogShow;
import com.dravovel.zjyt.view.PullToRefreshView;
import com.dravovel.zjyt.view.TopView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Each pull-to-refresh footer or header gesture moves one page. A grid tap opens the next screen.
 * The click listener serves the retry layout and the back image.
 */
public class ZhuanJiActivity extends CActivity implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Bound to tabLists when fromTab is set and to zhuanjis otherwise, so the same list object
	 * must stay in use for notifyDataSetChanged to show changes.
	 */
	private ZhuanJiAdapter zja;

	private TopView topView;

	// 箭头起始位置
	private int endX;
	/**
	 * Start and end points of the play fly animation. The start is the tapped view's position plus
	 * the interval offsets. The end is fixed near the top-right corner.
	 */
	private int startX;
	private int endY;
	private int startY;
	private int intervalY;
	private int intervalX;

	/**
	 * Chooses the whole data path: which list backs the adapter, which request is sent, and which
	 * branch of onItemClick runs.
	 */
	private boolean fromTab;
	/**
	 * Only changes the top view's provider code to "-2" and is forwarded to SingleActivity as the
	 * "isTab" extra.
	 */
	private boolean isTab;

	private ArrayList<TabGridItem> tabLists;

	/**
	 * Type id sent in the classification or local-column list URL.
	 */
	private String atypeId;

	private ImageView dj_play;

	private ZhuanJiPlay zjPlay;

	private int moveY;

	private JsonResult<TabGridItem> tabs;

	private String titleName;

	private DeviceDisplay dd;

	private DisplayMetrics dm;
	/**
	 * Also true when no device record exists for the stored device id.
	 */
	private boolean isOffLine;

	private String devId;

	/**
	 * Set by CurrentPlayReceiver when the broadcast column maps to a different grid index than the
	 * one currently highlighted.
	 */
	private boolean updatePos;

	// 专辑地址参数
	private String providerCode; // 提供商
	private String columnId; // 分类ID
	private GridView mGridView;
	private ArrayList<MusicItem> zhuanjis;
	private int curPage = 0;
	private int allPage = 0;
	private JsonResult<MusicItem> jr;
	/**
	 * Ret map of the last parsed response. Paging gestures do nothing until it is non-null, so a
	 * refresh can only follow at least one parsed response.
	 */
	private HashMap<String, String> retMap;
	private HashMap<String, String> tabRetMap;

	/**
	 * Page number sent with list requests. It is stepped before a paging request and stepped back
	 * when that request fails or cannot be parsed.
	 */
	private int pageIndex;

	/**
	 * Built by PlayList1 as a "con" array of song objects. genJsonStr produces each element.
	 */
	private String songsJson = "";

	private JsonResult<SingleSong> jr1;
	private ArrayList<SingleSong> albumSongs = new ArrayList<SingleSong>();
	private String providerName;
	private String zjName;
	private String zjId;
	private RequestParam rp;
	private byte[] picData = null;

	private String providerType;

	private boolean dj;

	private String songCount;
	// 用于订阅的
	private boolean isDy;
	private String dyId;

	private boolean isLoadSuccess = false;
	private boolean isZhiBo = false;
	private boolean isLocalCloumn = false;

	private boolean isFirst;
	// 是否是Telnet端
	private boolean isTelnet;
	/**
	 * Besides the direction, this decides whether an empty response still replaces the list (first
	 * load only) and which way pageIndex is undone on failure.
	 */
	private byte upAction;// 0 向下更新 1 向上更新 -1 首次加载
	private boolean noShare;

	private boolean firstIn;
	private TextView biaoti;
	/** 标识是播放哪条数据，为了返回时候选中做标记用 **/
	private int playPos;

	private ImageView my_cloudbox_back_img;

	private LinearLayout loadFailLly;
	private HashMap<String, String> retMap1;

	private RelativeLayout function;

	private boolean isTianTian;

	/**
	 * Passed as the first argument of the "13" user-action reports sent on item clicks and from
	 * details.
	 */
	private String ids;

	private TextView htmltitle;

	private AnimationDrawable animationDrawable = null;
	/**
	 * Latest play info for the current device, as filled in by PlayMsgInfoReceiver.
	 */
	private SoundBoxInfo soundbox = null;

	/**
	 * Runs before InitView. It gathers screen size, device state and every intent extra this
	 * screen reads, and wires the back and retry views.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void LoadFram() {
		setContentView(R.layout.zhuanji);
		my_cloudbox_back_img = (ImageView) findViewById(R.id.my_cloudbox_back_img);
		my_cloudbox_back_img.setOnClickListener(this);

		htmltitle = (TextView) findViewById(R.id.htmltitle);

		isFirst = true;
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 播放动画
		endX = dm.widthPixels - 50;
		endY = 20;

		intervalX = (int) getResources().getDimension(R.dimen.zb_interval_x);
		intervalY = (int) getResources().getDimension(R.dimen.zb_interval_y);
		// The telnet flag is stored per device under the device id followed by "telnet".
		devId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		isTelnet = SharePreferenceDataUtil.getSharedBooleanData(this, devId + "telnet");
		dd = FrameService.getCurrentDevice(devId, false);
		// A missing device record is treated as offline, and the adapter is given that flag.
		if (dd != null) {
			isOffLine = dd.isOffLine();
		} else {
			isOffLine = true;
		}
		isZhiBo = getIntent().getBooleanExtra("iszhibo", false);
		fromTab = getIntent().getBooleanExtra("fromtab", false);
		atypeId = getIntent().getStringExtra("atypeId");
		firstIn = getIntent().getBooleanExtra("firstin", false);
		isTianTian = getIntent().getBooleanExtra("isTT", false);
		providerCode = getIntent().getStringExtra("providerCode");
		providerLogo = getIntent().getStringExtra("providerLogo");
		columnId = getIntent().getStringExtra("columnId");
		titleName = getIntent().getStringExtra("titleName");
		providerType = getIntent().getStringExtra("providerType");
		noShare = getIntent().getBooleanExtra("noshare", false);
		isTab = getIntent().getBooleanExtra("isTab", false);
		isLocalCloumn = getIntent().getBooleanExtra("localCloumn", false);
		ids = getIntent().getStringExtra("ids");
		// -1 marks the first load, so the first response replaces the list even when empty and
		// shows the fail layout if it is empty.
		upAction = -1;
		pageIndex = 0;
		zjPlay = new ZhuanJiPlay();
		biaoti = (TextView) findViewById(R.id.zj_biaoti);
		if (!StringUtils.isEmpty(titleName) && biaoti != null) {
			biaoti.setText(titleName);
		}

		loadFailLly = (LinearLayout) findViewById(R.id.load_fail_lly);
		loadFailLly.setOnClickListener(this);

		mGridView = (GridView) findViewById(R.id.zhuanji_pull_refresh_grid);

		topView = (TopView) findViewById(R.id.zhuanji_top_view);
		topView.setCallBack(new TopView.TopCallBack() {
			@Override
			public void onMenueClick() {

			}
		});
		// The "providerCode" extra must be present, since its length is read here. Codes longer
		// than three characters are cut to their first three. For example, "26001" gives "260",
		// and only that prefix is passed to the top view in cut form. Shorter codes, and other
		// prefixes, pass the full code.
		String code = "";
		if (providerCode.length() > 3)
			code = providerCode.substring(0, 3);
		if (isTab)
			topView.setProCode("-2");
		else if ("260".equals(code))
			topView.setProCode(code);
		else
			topView.setProCode(providerCode);
		// TianTian screens always forward providerType "1" to the screens opened from here.
		if (isTianTian)
			providerType = "1";

	}

	private String providerLogo;

	@Override
	protected void InitView() {
		// Both lists are created before the adapter so that the adapter holds these exact
		// instances. Later responses clear and refill them in place.
		zhuanjis = new ArrayList<MusicItem>();
		tabLists = new ArrayList<TabGridItem>();

		if (fromTab)
			zja = new ZhuanJiAdapter(this, tabLists, isOffLine, isTelnet, devId, true);
		else
			zja = new ZhuanJiAdapter(this, zhuanjis, isOffLine, isTelnet, devId);
		zja.setZjPlay(zjPlay);
		mGridView.setAdapter(zja);
		mGridView.setOnItemClickListener(this);
		// The wait dialog times out after 15 seconds. LoadingTimeOutImpl then shows the fail
		// layout if nothing has loaded yet.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...", 15000L);
			DialogUtils.timeoutListener = new LoadingTimeOutImpl();
		}
		isLoadSuccess = false;
		// Live screens ("iszhibo") send no list request here.
		if (!isZhiBo) {
			if (isTianTian)
				sendTianTianMsg(pageIndex);
			else if (fromTab)
				sendTabGridReq(pageIndex);
			else
				sendMsg(pageIndex);
		}
	}

	// 当前专辑播放管理类
	public class ZhuanJiPlay implements ZhuanJiAdapter.IZhuanJiPaly {

		/**
		 * Records where the fly animation starts and which item is playing. It then requests page
		 * 0 of that album's details, using the provider and album id of the item at pos in the
		 * active list.
		 */
		@SuppressLint("NewApi")
		@Override
		public void play(String jzid, int pos, View view) {
			startX = (int) view.getX() + intervalX;
			startY = (int) view.getY() + intervalY;

			playPos = pos;
			if (fromTab) {
				if (tabLists != null) {
					zjId = jzid;
					getXiangQingReq(tabLists.get(playPos).getProviderId(), tabLists.get(playPos).getAlbumId(), devId, 0);
				}
			} else if (zhuanjis != null) {
				zjId = jzid;
				getXiangQingReq(zhuanjis.get(playPos).getProviderCode(), zhuanjis.get(playPos).getId(), devId, 0);
			}
		}
	}

	/**
	 * Requests one page of albums for providerCode and columnId. A non-null body is parsed and
	 * handed to setZhanjiData.
	 */
	private void sendMsg(int pageNum) {
		String page = pageNum + "";
		String url = HttpClentLinkNet.getInstants().getZhuanJiPath(providerCode, columnId, page);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					setZhanjiData(ZhuanjiParseDataUtil.parseZhuanJiData(String.valueOf(t)));
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Undoes the step made by the paging gesture. For example, a footer refresh moves
				// pageIndex from 2 to 3, and a failure returns it to 2. On the first load
				// (upAction -1) the index is left as it is.
				if (upAction == 1) {
					pageIndex++;
				} else if (upAction == 0) {
					pageIndex--;
				}
				if (DialogUtils.isShowWaitDialog())
					DialogUtils.dismissDialog();
			}
		});
	}

	/**
	 * Same flow as sendMsg, but the page comes from the classification list for atypeId, or from
	 * the local-column URL when the "localCloumn" extra was set.
	 */
	private void sendTabGridReq(int pageNum) {
		String page = pageNum + "";
		String url = HttpClentLinkNet.getInstants().getClassifyZhuanjiList(atypeId, page);
		if (isLocalCloumn) {// 检测是否是本地栏目
			url = HttpClentLinkNet.getInstants().getLocalCloumnURL(atypeId, page);
		}
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					setTabListData(ZhuanjiParseDataUtil.parseTabGridData(String.valueOf(t)));
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (upAction == 1) {
					pageIndex++;
				} else if (upAction == 0) {
					pageIndex--;
				}
				if (DialogUtils.isShowWaitDialog())
					DialogUtils.dismissDialog();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * A null parse result is rolled back like a network failure. On the first load the list is
	 * replaced even when empty, and loadFail is posted if it is empty. On later pages, an empty
	 * page leaves the current items in place. A non-empty page replaces them rather than
	 * appending.
	 */
	public void setTabListData(JsonResult<TabGridItem> obj) {
		if (obj == null) {
			if (upAction == 1) {
				pageIndex++;
			} else if (upAction == 0) {
				pageIndex--;
			}
			return;
		}
		tabs = obj;
		retMap = tabs.getRetMap();
		if (upAction == -1) {
			tabLists.clear();
			tabLists.addAll(tabs.getList());
			if (tabLists.size() <= 0) {
				loadFail();
			}
			if (DialogUtils.isShowWaitDialog())
				DialogUtils.dismissDialog();
		} else if (tabs.getList().size() != 0) {
			tabLists.clear();
			tabLists.addAll(tabs.getList());
		}
		// Any items at all count as a successful load, which stops the timeout from showing the
		// fail layout and hides it now.
		if (tabLists != null && tabLists.size() > 0) {
			isLoadSuccess = true;
			loadFailLly.setVisibility(View.GONE);
		}
		zja.notifyDataSetChanged();
		if (DialogUtils.isShowWaitDialog())
			DialogUtils.dismissDialog();
	}

	/**
	 * Album counterpart of setTabListData, with the same rules for null results, first load, empty
	 * pages and replacing the list.
	 */
	private void setZhanjiData(JsonResult<MusicItem> obj) {
		if (obj == null) {
			if (upAction == 1) {
				pageIndex++;
			} else if (upAction == 0) {
				pageIndex--;
			}
			return;
		}
		jr = obj;
		retMap = jr.getRetMap();
		if (upAction == -1) {
			zhuanjis.clear();
			zhuanjis.addAll(jr.getList());
			if (zhuanjis.size() <= 0) {
				loadFail();
			}
			if (DialogUtils.isShowWaitDialog())
				DialogUtils.dismissDialog();
		} else if (jr.getList().size() != 0) {
			zhuanjis.clear();
			zhuanjis.addAll(jr.getList());
		}
		if (zhuanjis != null && zhuanjis.size() > 0) {
			isLoadSuccess = true;
			loadFailLly.setVisibility(View.GONE);
		}
		zja.notifyDataSetChanged();
		if (DialogUtils.isShowWaitDialog())
			DialogUtils.dismissDialog();
		Log.i("luohl", "---> 专辑：属性个数：" + retMap.size() + " 专辑个数：" + zhuanjis.size());
	}

	/**
	 * Position in the detail song list used to pick the song for local play and the device
	 * request. It only changes when the local pressIndex in getXiangQingReq is nonzero.
	 */
	int index = 0;

	/**
	 * The play animation runs only when the stored play info belongs to the current device, that
	 * device is known and online, and its state is "PLAYING". Every other case stops it.
	 */
	private void startOrStopAnim() {
		DeviceDisplay device = FrameService.getCurrentDevice(
				DeviceUtil.getInstance(this).getCurDeviceId(), false);
		if (soundbox != null) {
			if (StringUtils.isNotEmpty(soundbox.getDeviceid())
					&& soundbox.getDeviceid().equals(
							DeviceUtil.getInstance(this)
									.getCurDeviceId())) {
				if (device == null || device.isOffLine()) {
					stopAnim();
				} else {
					if ("PLAYING".equals(soundbox.getState())) {
						startAnim();
					} else {
						stopAnim();
					}
				}
			} else {
				stopAnim();
			}
		} else {
			stopAnim();
		}
	}

	/**
	 * 动画开始
	 */
	public void startAnim() {
		// Checking isRunning keeps an already running animation from being restarted.
		if (animationDrawable != null && !animationDrawable.isRunning())
			animationDrawable.start();
	}

	/**
	 * 动画停止
	 */
	private void stopAnim() {
		if (animationDrawable != null)
			animationDrawable.stop();
	}

	/**
	 * In tab mode every tap opens SingleActivity with the album's data, fills columnId from the
	 * album if it is empty, and reports two user actions (types "3" and "13"). In album mode the
	 * item type picks the screen.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

		if (fromTab) {
			TabGridItem item = tabLists.get(position);
			Intent intent = new Intent(this, SingleActivity.class);
			intent.putExtra("zjId", item.getAlbumId());
			intent.putExtra("zjName", item.getAlbumName());
			intent.putExtra("zjPic", item.getLogoUrl());
			intent.putExtra("soncount", item.getCount());
			intent.putExtra("providerCode", item.getProviderId());
			intent.putExtra("providerName", item.getProviderName());
			intent.putExtra("titleName", item.getAlbumName());
			intent.putExtra("providerType", providerType);
			intent.putExtra("providerLogo", item.getLogoUrl());
			if (columnId == null || columnId.equals("")) {
				columnId = item.getAlbumId();
			}
			intent.putExtra("clumnId", item.getAlbumId());
			if (isTab) {
				intent.putExtra("isTab", true);
			}
			UploadUserAction.UploadAction("0", item.getAlbumId(),
					item.getProviderId(), "3",
					"ZhuanJiActivity_1",
					"5");
			UploadUserAction.UploadAction(ids, item.getAlbumId(),
					item.getProviderId(), "13",
					"ZhuanJiActivity_1");

			startActivity(intent);

		} else {
			MusicItem mi = zhuanjis.get(position);
			Log.i("luohl", "---> 进入详情：" + mi.getType());
			// Type "1" opens the music list and type "2" opens a nested ZhuanJiActivity for the
			// sub-column. Because "1".contains and "2".contains also accept an empty string, an
			// empty type takes the first branch.
			if ("1".contains(mi.getType())) {
				Intent intent = new Intent(this, MusicListActivity.class);
				intent.putExtra("providerCode", providerCode);
				intent.putExtra("columnId", mi.getId());
				intent.putExtra("columnType", mi.getType());
				intent.putExtra("title_name_l_", mi.getName());
				intent.putExtra("PlayUrl", Constants.curSongUrl);
				intent.putExtra("providerLogo", mi.getLogoUrl());
				startActivity(intent);
			} else if ("2".contains(mi.getType())) {
				Intent intent = new Intent(this, ZhuanJiActivity.class);
				intent.putExtra("providerCode", mi.getProviderCode());
				intent.putExtra("columnId", mi.getId());
				intent.putExtra("columnType", mi.getType());
				intent.putExtra("titleName", mi.getName());
				intent.putExtra("providerType", providerType);
				intent.putExtra("providerLogo", mi.getLogoUrl());

				startActivity(intent);
			} else if ("3".equals(mi.getType())) {
				Intent intent = new Intent(this, SingleActivity.class);
				intent.putExtra("zjId", mi.getId());
				intent.putExtra("zjName", mi.getName());
				intent.putExtra("zjPic", mi.getLogoUrl());
				intent.putExtra("soncount", mi.getSonCount());
				intent.putExtra("providerCode", providerCode);
				intent.putExtra("titleName", titleName);
				intent.putExtra("providerType", providerType);
				intent.putExtra("providerLogo", mi.getLogoUrl());
				intent.putExtra("clumnId", mi.getId());

				UploadUserAction.UploadAction("0", mi.getId(),
						providerCode, "3",
						"ZhuanJiActivity_2");
				UploadUserAction.UploadAction(ids, mi.getId(),
						providerCode, "13",
						"ZhuanJiActivity_1");

				startActivity(intent);
			}
		}
	}

	/**
	 * The retry layout resends the request for the current pageIndex and does not change upAction.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_fail_lly:
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(this, "加载中...", 15000L);
				DialogUtils.timeoutListener = new LoadingTimeOutImpl();
			}
			if (isTianTian)
				sendTianTianMsg(pageIndex);
			else if (fromTab)
				sendTabGridReq(pageIndex);
			else
				sendMsg(pageIndex);
			break;
		case R.id.my_cloudbox_back_img:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		isFirst = false;
		super.onResume();
	}

	@Override
	protected void onPause() {
		// The top view's receiver is released on every pause.
		if (topView != null) {
			topView.unregisterReceiverTopView();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		zhuanjis.clear();

		if (playInfoReceiver != null) {
			unregisterReceiver(playInfoReceiver);
			playInfoReceiver = null;
		}
	}

	@Override
	protected void setId() {
		// Looks up this screen's id by name from the application.
		id = CntCenteApp.getApplication().getActivityId("ZhuanJiActivity");
	}

	/**
	 * Message 1000 shows the fail layout unless the album response jr has items. Because only jr
	 * is checked, tab mode shows the layout whenever the message arrives.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				if (jr != null && jr.getList().size() > 0)
					loadFailLly.setVisibility(View.GONE);
				else
					loadFailLly.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Goes through the handler so the timeout callback can also trigger it.
	 */
	private void loadFail() {
		Message msg = new Message();
		msg.what = 1000;
		mHandler.sendMessage(msg);
	}

	/**
	 * Chooses one of four TianTian URLs from the exact provider code. Any other code leaves the
	 * URL null. A non-empty body goes to parseTTData.
	 */
	private void sendTianTianMsg(int pageIndex) {
		String url = null;
		if ("26001".equals(providerCode)) {
			url = HttpClentLinkNet.getInstants().getTianTianHotSong(pageIndex);
		} else if ("26003".equals(providerCode)) {
			url = HttpClentLinkNet.getInstants().getTianTianHotRank(pageIndex);
		} else if ("26005".equals(providerCode)) {
			url = HttpClentLinkNet.getInstants().getTianTianSinger(pageIndex);
		} else if ("26004".equals(providerCode)) {
			url = HttpClentLinkNet.getInstants().getTianTianClassify(pageIndex);
		}

		FinalHttp httpGet = new FinalHttp();
		httpGet.get(url, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String result = String.valueOf(t);
				if (!StringUtils.isEmpty(result)) {
					parseTTData(result);
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.e("error", "加载天天动听热门出错...");
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}

	public void parseTTData(String data) {

	}

	/**
	 * Moves to the next page only after a response has set retMap, and marks the move as upAction
	 * 0 so a failure decrements it again.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if (retMap != null) {
			pageIndex++;
			upAction = 0;
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(this, "加载中...", 15000L);
				DialogUtils.timeoutListener = new LoadingTimeOutImpl();
			}
			if (isTianTian)
				sendTianTianMsg(pageIndex);
			else if (fromTab)
				sendTabGridReq(pageIndex);
			else
				sendMsg(pageIndex);
		}

		Log.i("test", "向下更新");
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The pageIndex > 0 guard keeps the header gesture from requesting a negative page.
		if (retMap != null && pageIndex > 0) {
			pageIndex--;
			upAction = 1;
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(this, "加载中...", 15000L);
				DialogUtils.timeoutListener = new LoadingTimeOutImpl();
			}
			if (isTianTian)
				sendTianTianMsg(pageIndex);
			else if (fromTab)
				sendTabGridReq(pageIndex);
			else
				sendMsg(pageIndex);
		}
		Log.i("test", "向上更新");
	}

	/**
	 * Executed with two integers that are forwarded to the device call. onPreExecute builds
	 * songsJson around pressIndex on the UI thread. doInBackground sends it to the device.
	 * onPostExecute highlights playPos on success.
	 */
	public class PlayList1 extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			if (fromTab && tabLists != null && tabLists.size() > 0)
				providerCode = tabLists.get(0).getProviderId();
			songsJson = "{" + "\"con\":[";
			if (albumSongs != null && albumSongs.size() > 0) {
				providerName = albumSongs.get(0).getProviderName();
			}
			// With pressIndex 0, the window is the first three songs, or every song when there are
			// three or fewer. The closing "]}" follows the last one. For example, 5 songs give
			// indices 0, 1, 2, and 2 songs give 0, 1.
			if (pressIndex == 0) {
				try {
					if (albumSongs.size() > 3) {
						for (int i = 0; i < 3; i++) {
							SingleSong ss = albumSongs.get(i);
							if (i != 2) {
								songsJson += genJsonStr(ss) + ",";
							} else {
								songsJson += genJsonStr(ss) + "]}";
							}
						}
					} else {
						for (int i = 0; i < albumSongs.size(); i++) {
							SingleSong ss = albumSongs.get(i);
							if (i != (albumSongs.size() - 1)) {
								songsJson += genJsonStr(ss) + ",";
							} else {
								songsJson += genJsonStr(ss) + "]}";
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					// Otherwise the window spans indices pressIndex-3 to pressIndex+1, and "]}"
					// closes whichever element is last. For example, pressIndex 4 with 10 songs
					// gives 1 to 5. With 5 songs it gives 1 to 4 and closes on index 4. With 4
					// songs it gives 1 to 3 and closes on index 3.
					if ((pressIndex - 2 - 1) >= 0) {
						songsJson += genJsonStr(albumSongs.get(pressIndex - 2 - 1)) + ",";
					}
					if ((pressIndex - 1 - 1) >= 0) {
						songsJson += genJsonStr(albumSongs.get(pressIndex - 1 - 1)) + ",";
					}
					if ((pressIndex - 1) >= 0) {
						if (pressIndex == albumSongs.size())// 当选中为集合中的最后一条
							songsJson += genJsonStr(albumSongs.get(pressIndex - 1)) + "]}";
						else
							songsJson += genJsonStr(albumSongs.get(pressIndex - 1)) + ",";
					}
					if (pressIndex != albumSongs.size()) {
						if (pressIndex + 1 == albumSongs.size())// 当选中条是集合的倒数第二条时
							songsJson += genJsonStr(albumSongs.get(pressIndex)) + "]}";
						else
							songsJson += genJsonStr(albumSongs.get(pressIndex)) + ",";
					}
					if (pressIndex + 1 <= albumSongs.size()) {
						if (pressIndex + 1 != albumSongs.size()) {
							songsJson += genJsonStr(albumSongs.get(pressIndex + 1)) + "]}";
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean suc = false;

			// No request is sent unless a device object with a device inside it is present, so suc
			// stays false and the failure message is shown.
			if (device != null && device.getDevice() != null) {
				String pN = "";
				String zN = "";
				try {
					// Names are sent URL-encoded as UTF-8, and an empty string is used when a name
					// is absent.
					if (StringUtils.isNotEmpty(providerName))
						pN = URLEncoder.encode(providerName, "utf-8");
					if (StringUtils.isNotEmpty(zjName))
						zN = URLEncoder.encode(zjName, "utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				String dId = SharePreferenceDataUtil.getSharedStringData(ZhuanJiActivity.this, "devid");
				if (albumSongs != null) {
					try {
						// Subscribed albums are played by subscription id, with only the two
						// positional arguments. Others send the full provider, album and song
						// window.
						if (!isDy) {
							suc = DeviceControlImpl.getInstance(dId).playSpecial(providerCode, pN,
									zjId, zN, songsJson, params[0], params[1],
									songCount);
						} else {
							Log.i("test", "播放订阅。。。");
							suc = DeviceControlImpl.getInstance(dId).playDingyueSpecial(dyId, params[0],
									params[1]);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success the shared "type" preference becomes "2", the grid highlights playPos,
			// and the fly animation runs from the tapped item.
			if (result) {
				SharePreferenceDataUtil.setSharedStringData(ZhuanJiActivity.this, "type",
						"2");
				zja.setSelectId(playPos);
				zja.notifyDataSetChanged();
				startAnimation(dj_play, startX, startY, endX, endY, 1000);
			} else {
				DialogShow.showMessage(ZhuanJiActivity.this, "播放失败");
				Log.i("test", "播放专辑失败...");
			}
			if (DialogUtils.isShowWaitDialog())
				DialogUtils.dismissDialog();
			super.onPostExecute(result);
		}
	}

	/**
	 * Song position used by PlayList1. setXiangQingData resets it to 0. getXiangQingReq uses a
	 * separate local variable of the same name.
	 */
	private int pressIndex = 0;

	/**
	 * The parameters shadow the fields of the same names, so the request uses the tapped item's
	 * provider and album rather than the screen's column. This wait dialog is shown without a
	 * timeout.
	 */
	private void getXiangQingReq(final String providerCode, final String columnId, final String devId, int pageInd) {
		// 获取专辑详情
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		RequestParam rp = new RequestParam();
		rp.setPid(columnId);
		rp.setProviderCode(providerCode);
		rp.setPageIndex(pageInd + "");
		rp.setDevId(devId);

		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {
			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList, boolean isSuccess) {
				// A failed or empty detail fetch closes the wait dialog and reports the failure. A
				// successful one either plays locally or sends the song window to the device.
				if (isSuccess && jsonList.getList().size() > 0) {
					List<SingleSong> songlist = new ArrayList<SingleSong>();
					songlist.clear();
					songlist.addAll(jsonList.getList());
					String songCount = jsonList.getRetMap().get("count");
					// This local is always 0, so the five-song JSON starts at the head of the list
					// and index keeps its current value.
					int pressIndex = 0;
					String songJson = SongJsonUtil.getFiveSongJson(songlist, pressIndex);
					if (pressIndex != 0) {
						index = pressIndex;
					}
					// The fetched songs become the shared current list, which the local player
					// reads.
					if (songlist != null && songlist.size() > 0) {
						Constants.curSongList.clear();
						Constants.curSongList.addAll(songlist);
					}
					// On the local play flag, the global current song fields are set from the song
					// at index before the local player starts. Otherwise the song window goes to
					// the remote device.
					if (DeviceUtil.getInstance(ZhuanJiActivity.this).getCurDeviceId().equals(Constants.LOCAL_PLAY_FLAG)) {
						Constants.curSongList.clear();
						Constants.curSongList.addAll(songlist);
						Constants.curSong = songlist.get(index);
						Constants.curColumnId = zjId;
						Constants.curProCode = songlist.get(index).getProviderCode();
						Constants.curProName = songlist.get(index).getProviderName();
						Constants.curSongUrl = songlist.get(index).getPlayUrl();
						Constants.curSongName = songlist.get(index).getSongName();
						MyPlayer.getInstance(ZhuanJiActivity.this).mPlay(
								PlayerConstant.PLAY_LIST_MODE,
								PlayRuntimeVariable.CurrentPlayType.ON_DEMAND,
								"");
					}else{
						playNoDingYue(songJson, songCount, index, songlist);
					}
				} else {
					if (DialogUtils.isShowWaitDialog())
						DialogUtils.dismissDialog();
					DialogShow.showMessage(ZhuanJiActivity.this, "播放失败");
				}
			}
		});
		albumUtil.getAbumDetails(rp);
	}

	/**
	 * The device call runs on a new thread, and the device is looked up again there from the
	 * stored id. The one-argument URLEncoder.encode uses the platform default charset. The song's
	 * 1-based position index+1 is sent with a second argument of 0.
	 */
	private void playNoDingYue(final String songsJson, final String songCount, final int index,
			final List<SingleSong> songlist) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String deviceId = SharePreferenceDataUtil.getSharedStringData(ZhuanJiActivity.this,
						"devid");
				DeviceDisplay curDeviceInfo = FrameService.getCurrentDevice(deviceId, false);
				if (curDeviceInfo != null) {
					String preName = "";
					if (StringUtils.isNotEmpty(songlist.get(index).getProviderName())) {
						preName = URLEncoder.encode(songlist.get(index).getProviderName());
					}
					String columnName = "";
					if (StringUtils.isNotEmpty(songlist.get(index).getAlbumName())) {
						columnName = URLEncoder.encode(songlist.get(index).getAlbumName());
					}
					DeviceControlImpl.getInstance(curDeviceInfo.getDevice().getDeviceid()).playSpecial(songlist.get(index).getProviderCode(),
							preName, zjId, columnName, songsJson, index + 1, 0,
							songCount);
				}
			}
		}).start();
	}

	/**
	 * Reads count, column name and subscription fields from the detail ret map. isSubscribe "1"
	 * sets isDy, "-1" or "0" clears it, and other values leave it unchanged. Songs are replaced
	 * only by a non-empty list.
	 */
	private void setXiangQingData(JsonResult<SingleSong> obj) {
		jr1 = obj;
		retMap = jr1.getRetMap();
		songCount = retMap.get("count");
		zjName = retMap.get("columnName");
		dyId = retMap.get("subscribeId");
		String isD = retMap.get("isSubscribe");
		if ("-1".equals(isD) || "0".equals(isD)) {
			isDy = false;
		} else if ("1".equals(isD)) {
			isDy = true;
		}

		if (jr1.getList().size() != 0) {
			albumSongs.clear();
			albumSongs.addAll(jr1.getList());
		}
		pressIndex = 0;
		if (DeviceUtil.getInstance(this).getCurDeviceId().equals(Constants.LOCAL_PLAY_FLAG)) {
			if (albumSongs != null && albumSongs.size() > 0) {
				MyPlayer.getInstance(this).mPlay(PlayerConstant.PLAY_LIST_MODE,
						PlayRuntimeVariable.CurrentPlayType.ON_DEMAND, "");
			}
			if (DialogUtils.isShowWaitDialog())
				DialogUtils.dismissDialog();
		} else {
			// Remote play starts only when the device state check passes. It clears the local
			// music marker and runs PlayList1 with positions 1 and 0.
			if (DeviceState.isDeviceState(this)) {
				Constants.curLocalMusic = "";
				(new PlayList1()).execute(1, 0);
			}
		}
		// The report reads tabLists at playPos, so playPos must index into tabLists when songs
		// were loaded.
		if (albumSongs != null && albumSongs.size() > 0)
			UploadUserAction.UploadAction("0", tabLists.get(playPos)
					.getAlbumId(), tabLists.get(playPos).getProviderId(),
					"3",
					"ChoicenessGridViewAdapter_1",
					"5");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
			}
		}
		// The menu key is consumed here. Back and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Builds one song object for the "con" array. Only the name is URL-encoded as UTF-8, so spaces
	 * become "+" and quotes cannot end the string. songId and index are written unquoted as
	 * numbers. For example, a song named "a b" gives {"songId":12,"index":3,"songName":"a+b",...}.
	 */
	public String genJsonStr(SingleSong ss) {
		String tempN = "";
		try {
			tempN = URLEncoder.encode(ss.getSongName(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String reStr = "{";
		reStr += "\"songId\":" + ss.getSongId() + ",\"index\":" + ss.getIndex() + ",\"songName\":\"" + tempN
				+ "\",\"playUrl\":\"" + ss.getPlayUrl() + "\"," + "\"picUrl\":\"" + ss.getPicUrl() + "\"}";
		return reStr;
	}

	public void startAnimation(View view, int startX, int startY, int endX, int endY, long duration) {
	}

	/**
	 * 加载超时处理类
	 */
	public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut {

		/**
		 * After the 15-second wait, the fail layout is shown only if no response has filled a
		 * list.
		 */
		@Override
		public void loadTimeout() {
			if (!isLoadSuccess) {
				loadFail();
			}
		}
	}

	private PlayMsgInfoReceiver playInfoReceiver = null;
	
	private class PlayMsgInfoReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Fetches play info for the current device and refreshes the animation only when the
			// info names that device. Any exception, including a null result, is swallowed.
			try {
				soundbox = DeviceInfoListener
						.getCurrentPlayInfo(DeviceUtil.getInstance(
								ZhuanJiActivity.this)
								.getCurDeviceId());
				if (DeviceUtil.getInstance(ZhuanJiActivity.this)
						.getCurDeviceId()
						.equals(soundbox.getDeviceid())) {
					startOrStopAnim();
				}
			} catch (Exception e) {
			}

		}
	}
	
	private CurrentPlayReceiver curPlay;
	
	public class CurrentPlayReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Finds the first album whose id equals the broadcast column id and moves the
			// highlight only when its index differs from playPos. Only zhuanjis is searched, so
			// tab mode never changes the highlight here.
			SoundBoxInfo info = (SoundBoxInfo) intent.getSerializableExtra("info");
			if (info != null) {
				updatePos = false;
				if (zhuanjis != null && zja != null && zhuanjis.size() > 0) {
					for (int i = 0; i < zhuanjis.size(); i++) {
						if (zhuanjis.get(i).getId().equals(info.getColumnId())) {
							if (playPos == i) {
								updatePos = false;
							} else {
								playPos = i;
								updatePos = true;
							}
							break;
						}
					}
					if (updatePos) {
						zja.setSelectId(playPos);
						zja.notifyDataSetChanged();
					}
				}
			}
			
		}
	}
}
