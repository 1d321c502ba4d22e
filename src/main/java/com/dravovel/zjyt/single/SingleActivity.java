/*
 * Shows one album's track list and lets the user play it, subscribe a remote device to it, and
 * favorite the album or single songs. LoadFram reads the album ids from the launching intent and
 * InitView binds the list adapter. onResume fetches album details through AlbumDetailsUtil, and
 * setXiangQingData copies the reply into fields, the subscribe and favorite icons, and songlist,
 * which the adapter displays. Playback either fills the shared Constants fields and starts
 * MyPlayer locally, or runs PlayList1 to send a short JSON window of songs to the selected device.
 * Subscribing goes through deviceState, a password check and sendDy, while a 1500 ms runnable
 * marks whichever song the current device is playing.
 */
package com.dravovel.zjyt.single;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.zjyt.CntCenteApp;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.choiceness.AlbumTimeMode;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.mode.JsonResult;
import com.dravovel.zjyt.mode.RequestParam;
import com.dravovel.zjyt.mode.SingleSong;
import com.dravovel.zjyt.myplayer.MyPlayer;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.service.PlayRuntimeVariable;
import com.dravovel.zjyt.service.PlayerConstant;
import com.dravovel.zjyt.setting.PwdParseDataUtil;
import com.dravovel.zjyt.user_action.UploadUserAction;
import com.dravovel.zjyt.util.CheckPassWordUtil;
import com.dravovel.zjyt.util.CommonTools;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.DeviceUtil;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.GoToPlayPageUtil;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.SongJsonUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.view.DialogShow;
import com.dravovel.zjyt.view.ICallBack;
import com.dravovel.zjyt.view.PwdInputDialog;
import com.dravovel.zjyt.view.TopView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SingleActivity extends CActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TopView topView;
	private ImageView my_cloudbox_back_img, p_icon;
	private TextView titleName, zhuanji_count_single, zhuanji_name_single;
	private ListView single_song_lv;
	private LinearLayout singleDingyueLly, loadFailLly, singleFavoriteLly;
	private ImageView singleFavoriteImg, dyImg;
	/**
	 * The adapter holds this exact list instance. After InitView it is only cleared and refilled,
	 * never reassigned, so notifyDataSetChanged always sees the current songs.
	 */
	private ArrayList<SingleSong> songlist = new ArrayList<SingleSong>();
	private ImageLoader mImageLoader;

	/**
	 * zjId is the album id sent as pid and columnId to the server. columnId comes from the intent
	 * and is only used for the shared Constants fields and the uploaded user actions.
	 */
	private String zjId, columnId, zjName, zjPic, providerName, providerCode,
			soncount, dyId;
	private ImageView single_pic_iv;
	private String devId;
	private DeviceDisplay deviceDisplay;
	/**
	 * isOffLine is taken once in LoadFram and is true when no device is found. Subscription and
	 * favorite changes call DyDataSync only while it is false.
	 */
	private boolean isTab, isOffLine;
	/**
	 * isDy decides in sendDy whether to cancel or add the subscription. It follows the server's
	 * isSubscribe flag and each successful subscribe or cancel.
	 */
	private boolean isDy, playZhuangji, isFirst;
	// 收藏列表
	private List<SingleSong> favoritelist = new ArrayList<SingleSong>();

	/**
	 * pressIndex is the list position of the song to start from. 0 comes from the album play
	 * button or the first row, and PlayList1 builds its song window around it.
	 */
	private int pressIndex, pageIndex;
	/**
	 * Filled by PlayList1.onPreExecute and sent to the device in doInBackground, so the two must
	 * run in that order.
	 */
	private String songsJson = "";// 单曲的json数据
	/**
	 * playTime comes from the intent and is passed as the second PlayList1 parameter, the start
	 * offset sent to the device.
	 */
	private int playTime,moveY,startY;
	/**
	 * first only changes once, after the first successful details load.
	 */
	private boolean first = true;
	/**
	 * The last non-null details reply. Handler message 1001 checks its list to choose between the
	 * failure layout and the song list.
	 */
	private JsonResult<SingleSong> jsonResult;
	private HashMap<String, String> retMap;
	private String songCount, pwdT;
	private PwdInputDialog dialog = null;
	private PwdInputDialog fdialog = null;// 忘记密码
	private DisplayMetrics displayMetrics;
	private SingleAdapter singleAdapter;
	/**
	 * Adjusts pageIndex when a details request fails: 1 adds one, 0 subtracts one, -1 leaves it.
	 * Within this class it is only ever assigned -1.
	 */
	private byte upAction;
	private boolean dj;
	/**
	 * Holds the server's collect flag for the album, where "1" means already favorited.
	 */
	private String albumCollect = "-1";

	@Override
	protected void LoadFram() {
		// Resets the per-screen state before any view lookup. songCount starts at "0" until the
		// server reply supplies the real count.
		setContentView(R.layout.single_song_lly);
		mImageLoader = ImageLoader.getInstance();
     	mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
		isDy = false;
		playZhuangji = false;
		isFirst = true;
		upAction = -1;
		songCount = "0";
		pageIndex = 0;
		pwdT = "";
		displayMetrics=new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		my_cloudbox_back_img = (ImageView) findViewById(R.id.my_cloudbox_back_img);
		my_cloudbox_back_img.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.titleName);
		single_song_lv = (ListView) findViewById(R.id.single_song_lv);
		singleDingyueLly = (LinearLayout) findViewById(R.id.single_dingyue_lly);
		singleDingyueLly.setOnClickListener(this);
		singleFavoriteLly = (LinearLayout) findViewById(R.id.single_favorite_lly);
		singleFavoriteImg = (ImageView) findViewById(R.id.single_favorite_img);
		singleFavoriteLly.setOnClickListener(this);
		dyImg = (ImageView) findViewById(R.id.dy_img);
		dyImg.setOnClickListener(this);
		single_pic_iv = (ImageView) findViewById(R.id.single_pic_iv);
		loadFailLly = (LinearLayout) findViewById(R.id.load_fail_lly);
		loadFailLly.setOnClickListener(this);
		p_icon = (ImageView) findViewById(R.id.p_icon);
		p_icon.setOnClickListener(this);
		// Returning false leaves the touch unconsumed, so the click listener set just above still
		// fires.
		p_icon.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// The selected device id is kept in shared preferences under "devid". A missing device is
		// treated as offline.
		devId = SharePreferenceDataUtil
				.getSharedStringData(this, "devid");
		deviceDisplay = FrameService.getCurrentDevice(devId, false);
		if (deviceDisplay != null) {
			isOffLine = deviceDisplay.isOffLine();
		} else {
			isOffLine = true;
		}
		single_pic_iv.setOnClickListener(this);
		Intent intent = getIntent();
		zjId = intent.getStringExtra("zjId");
		zjName = intent.getStringExtra("zjName");
		zjPic = intent.getStringExtra("zjPic");
		providerCode = intent.getStringExtra("providerCode");
		isTab = intent.getBooleanExtra("isTab", false);
		// The extra is read under the key "clumnId", so the launching code must use that same
		// spelling.
		columnId = intent.getStringExtra("clumnId");
		providerName = intent.getStringExtra("providerName");
		soncount = intent.getStringExtra("soncount");
		playTime = intent.getIntExtra("playTime", 0);
		titleName.setText("专辑详情");

		zhuanji_count_single = (TextView) findViewById(R.id.zhuanji_count_single);
		// The intent's count is only a first guess. setXiangQingData overwrites this text with the
		// server's count.
		if (!StringUtils.isEmpty(soncount))
			zhuanji_count_single.setText(soncount + "首曲目");

		zhuanji_name_single = (TextView) findViewById(R.id.zhuanji_name_single);
		singleTipsFly = (FrameLayout) findViewById(R.id.single_tips_fly);
		singleTipsView = findViewById(R.id.single_tips_view);
		singleTipsBgView = findViewById(R.id.single_tips_bg_view);
		boolean isFisrt = SharePreferenceDataUtil.getSharedBooleanData(this,
				"istips");
		// The tips overlay stays hidden once it has been dismissed (the "istips" flag), or when
		// the current device is the local player.
		if (isFisrt || Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil.getInstance(this).getCurDeviceId())) {
			singleTipsFly.setVisibility(View.GONE);
		} else {
			singleTipsFly.setVisibility(View.VISIBLE);
		}
		singleTipsView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				singleTipsFly.setVisibility(View.GONE);
				SharePreferenceDataUtil.setSharedBooleanData(
						SingleActivity.this, "istips",
						true);
			}
		});
		// Starts the 1500 ms now-playing poll. onResume removes it and posts it again, so only one
		// chain of the runnable is ever queued.
		handler.postDelayed(runnable, 1500);
	}

	
	
	@Override
	protected void InitView() {
		// Shows the intent's cover and name right away. The details reply may replace both later.
		if (!StringUtils.isEmpty(zjPic)) {
			mImageLoader.displayImage(zjPic, single_pic_iv);
		}
		if (!StringUtils.isEmpty(zjName)) {
			zhuanji_name_single.setText(zjName);
		}
		songlist = new ArrayList<SingleSong>();
		singleAdapter = new SingleAdapter(SingleActivity.this, songlist);
		single_song_lv.setAdapter(singleAdapter);
		single_song_lv.setClickable(true);
		single_song_lv.setFocusable(true);
		single_song_lv.setOnItemClickListener(this);
		// Row favorite toggles need a logged-in user. The wait dialog shown here is dismissed by
		// favoriteSong or cancelFavoriteSong on every outcome.
		singleAdapter.setFavoriteSong(new SingleAdapter.FavoriteSong() {

			@Override
			public void onClickFavoriteSong(int position, boolean isFlag) {
				if (Constants.isLogin && Constants.userMode != null) {
					if (!DialogUtils.isShowWaitDialog()) {
						DialogUtils.showWaitDialog(SingleActivity.this,
								"加载中...", -1);
					}
					if (isFlag) {
						favoriteSong(position);
					} else {
						cancelFavoriteSong(position);
					}

				} else {
					CommonTools.loginInfo(SingleActivity.this);
				}
			}

		});
		topView = (TopView) findViewById(R.id.single_top_view);
		String code = "";
		// Only a code longer than three characters is cut. For "260123" the code becomes "260" and
		// the top view gets "260". A code of exactly "260" keeps code empty and falls to the last
		// branch, which passes the same text.
		if(StringUtils.isNotEmpty(providerCode)&&providerCode.length()>3){
			code = providerCode.substring(0, 3);
		}
		if(isTab){
			topView.setProCode("-2");
		}else if("260".equals(code)){
			topView.setProCode(code);
		}else{
			topView.setProCode(providerCode);
		}
	}

	@Override
	protected void setId() {
		id = CntCenteApp.getApplication().getActivityId("SingleActivity");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_cloudbox_back_img:
			this.finish();
			break;
		case R.id.single_pic_iv:
		case R.id.p_icon:
			// Playing the whole album needs a ready device and at least one loaded song. It always
			// starts from the first song, so pressIndex becomes 0.
			if (DeviceState.isDeviceState(this) && songlist != null
					&& songlist.size() > 0) {
				pressIndex = 0;
				playZhuangji = true;
				// On the local player the album is queued into the shared Constants fields and
				// MyPlayer starts the first song directly, without PlayList1.
				if (DeviceUtil
						.getInstance(SingleActivity.this).getCurDeviceId().equals(Constants.LOCAL_PLAY_FLAG)) {
					if(songlist != null && songlist.size() > 0){
						Constants.curSongList.clear();
						Constants.curSongList.addAll(songlist);
						Constants.curSong = songlist.get(0);
						Constants.curColumnId = columnId;
						Constants.curColumnName = zjName;
						Constants.curProCode = providerCode;
						Constants.curProName = providerName;
						Constants.curPlayLogo = zjPic;
						Constants.curSongUrl = songlist.get(0).getPlayUrl();
						Constants.curSongName = songlist.get(0).getSongName();
						MyPlayer.getInstance(this).mPlay(PlayerConstant.PLAY_LIST_MODE, PlayRuntimeVariable.CurrentPlayType.ON_DEMAND, "");
						if(DialogUtils.isShowWaitDialog()){
							DialogUtils.dismissDialog();
						}
						startAnimation();
					}
				}else{
				Constants.curSongList.clear();
				Constants.curSongList.addAll(songlist);
				// For a device, PlayList1 gets 1 as the starting index and the intent's playTime.
				new PlayList1().execute(1, playTime);
				}
				UploadUserAction.UploadAction("0", columnId, providerCode, "3", "SingleActivity_1");
			}
			break;
		case R.id.single_dingyue_lly:
		case R.id.dy_img:
			 // Subscribing first checks the device state and the password. The actual request is
			 // sent by sendDy after checkPwd succeeds.
			 deviceState();
			break;
		case R.id.load_fail_lly:
			// Retries the details load with the current page index.
			getXiangQingReq(providerCode, zjId, devId,pageIndex);
			break;
		case R.id.single_favorite_lly:
			if (Constants.isLogin && Constants.userMode != null) {

				// The tag "1" or "0" is set by setXiangQingData and by the result callbacks below,
				// and it picks between cancelling and adding the album favorite.
				String flag = singleFavoriteImg.getTag().toString();
				final AlbumFavoriteUtil favoriteUtil = new AlbumFavoriteUtil();
				if ("1".equals(flag)) {
					// 取消收藏
					favoriteUtil.cancelFavoriteAlbum(
							Constants.userMode.getPhone(), providerCode,
							columnId);

				} else {
					// 收藏专辑
					favoriteUtil.favoriteAlbum(Constants.userMode.getPhone(),
							providerCode, columnId, zjName, zjPic);

				}
				// Each outcome updates the icon and its tag together, so the next tap reads the
				// state that was just shown.
				favoriteUtil
						.setAlbumFavoriteInf(new AlbumFavoriteUtil.AlbumFavoriteInterface() {

							@Override
							public void favoriteAlbumResult(boolean isSuccess) {
								if (isSuccess) {
									singleFavoriteImg
											.setBackgroundResource(R.drawable.cancel_favorite_img);
									singleFavoriteImg.setTag("1");
									Toast.makeText(SingleActivity.this, "收藏专辑成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(SingleActivity.this, "收藏专辑失败", Toast.LENGTH_SHORT).show();
								}

							}

							@Override
							public void cancelFavoriteAlbumResult(
									boolean isSuccess) {
								if (isSuccess) {
									singleFavoriteImg
											.setBackgroundResource(R.drawable.favorite_img);
									singleFavoriteImg.setTag("0");
									Toast.makeText(SingleActivity.this, "取消收藏专辑成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(SingleActivity.this, "取消收藏专辑失败", Toast.LENGTH_SHORT).show();
								}

							}
						});

			} else {
				CommonTools.loginInfo(SingleActivity.this);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		Log.i("wangxy111", "SingleActivity finish()...");
	}

	/**
	 * Posts a subscription for the current album on the stored device. The first song's play URL
	 * goes with it, so songlist must not be empty; sendDy checks this before calling.
	 */
	public void DingYue() {
		String devid = SharePreferenceDataUtil.getSharedStringData(this,
				"devid");
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("deviceId", devid);
		ajaxParams.put("providerCode", providerCode);
		ajaxParams.put("columnId", zjId);
		ajaxParams.put("columnName", zjName);
		ajaxParams.put("playUrl", songlist.get(0).getPlayUrl());
		String phone = "";
		// An anonymous user subscribes with an empty phone value.
		if (Constants.isLogin && Constants.userMode != null) {
			phone = Constants.userMode.getPhone();
		}
		ajaxParams.put("phone", phone);
		String url = HttpClentLinkNet.getInstants().getAddPingDaoPath();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							Log.i("test", "订阅频道返回:   " + t.toString());
							// The reply is reduced to its rt and des fields. A body that is not
							// valid JSON gives null, which addDingYueCallBack only logs.
							addDingYueCallBack(parsePingDao(t
									.toString()));

						} else {
							Log.i("wangxy", "订阅频道返回:   " + "返回null ");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * rt "1" marks success. The icon, its tag and isDy switch to subscribed, and the details are
	 * reloaded so dyId and the flags match the server.
	 */
	private void addDingYueCallBack(Object obj) {
		if (obj == null) {
			Log.e("error", "增加订阅返回*****null... ");
		} else {

			@SuppressWarnings("unchecked")
			HashMap<String, String> addMap = (HashMap<String, String>) obj;
			String rt = addMap.get("rt");
			if ("1".equals(rt)) {
				DialogShow.showMessage(this, "订阅成功");
				dyImg.setBackgroundResource(R.drawable.cancel_subscribe);
				dyImg.setTag("1");
				isDy = true;
				getXiangQingReq(providerCode, zjId, devId,pageIndex);
				//同步
				if(!isOffLine){
					DyDataSync();
				}
			} else {
				DialogShow.showMessage(this, "订阅失败");
			}
			// The subscribe controls are enabled again on success and on failure alike, whenever a
			// parsed reply arrived.
			singleDingyueLly.setClickable(true);
			singleDingyueLly.setEnabled(true);
			dyImg.setEnabled(true);
			dyImg.setClickable(true);
		}
	}

	/**
	 * JSONObject.getString throws when rt or des is missing, so a reply lacking either key also
	 * ends in null.
	 */
	private Object parsePingDao(String str) {

		JSONObject jObj;
		HashMap<String, String> returnMap = null;
		try {
			jObj = new JSONObject(str);
			returnMap = new HashMap<String, String>();
			returnMap.put("rt", jObj.getString("rt"));
			returnMap.put("des", jObj.getString("des"));
		} catch (JSONException e) {
			e.printStackTrace();
			returnMap = null;
		}
		return returnMap;
	}

	public void CancelDingYue() {
		String devid = SharePreferenceDataUtil.getSharedStringData(this,
				"devid");
		String url = HttpClentLinkNet.getInstants().getCancelPingDaoPath();
		// The ids go in as path segments. For devid "D1", provider "P" and album "Z" the URL ends
		// in "D1/P/Z".
		url += devid + "/" + providerCode + "/" + zjId;
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							Log.i("test", "取消订阅返回:   " + t.toString());
							cancelDingYueCallBack(parseCancelDingYue(t
									.toString()));

						} else {
							Log.i("wangxy", "取消订阅返回:  " + "返回null ");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * Mirrors addDingYueCallBack for a cancelled subscription: tag "0", isDy false, then a details
	 * reload and a sync when online.
	 */
	private void cancelDingYueCallBack(Object obj) {
		if (obj == null) {
			Log.e("error", "取消订阅返回#####null...");
		} else {

			@SuppressWarnings("unchecked")
			HashMap<String, String> addMap = (HashMap<String, String>) obj;
			String rt = addMap.get("rt");
			if ("1".equals(rt)) {
				DialogShow.showMessage(this, "取消订阅成功");
				dyImg.setBackgroundResource(R.drawable.subscribe);
				dyImg.setTag("0");
				isDy = false;
				getXiangQingReq(providerCode, zjId, devId,pageIndex);
				//同步
				if(!isOffLine){
					DyDataSync();
				}
			} else {
				DialogShow.showMessage(this, "取消订阅失败");
			}
			singleDingyueLly.setClickable(true);
			singleDingyueLly.setEnabled(true);
			dyImg.setEnabled(true);
			dyImg.setClickable(true);
		}

	}
	
	/**
	 * 订阅数据同步
	 */
	private void DyDataSync(){
		// Runs the device channel sync on its own thread, so the caller does not wait for it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DeviceControlImpl.getInstance(devId)
						.setChannelSync();
			}
		}).start();
	}

	/**
	 * Same parsing as parsePingDao: a map of rt and des, or null on any JSON error.
	 */
	private Object parseCancelDingYue(String str) {
		JSONObject jObj;
		HashMap<String, String> returnMap = null;
		try {
			jObj = new JSONObject(str);
			returnMap = new HashMap<String, String>();
			returnMap.put("rt", jObj.getString("rt"));
			returnMap.put("des", jObj.getString("des"));
		} catch (JSONException e) {
			e.printStackTrace();
			returnMap = null;
		}
		return returnMap;
	}

	private void getXiangQingReq(String proCode, String cId, String devId,int pageInd) {
		// The 10-second wait dialog and its timeout listener are only set up when no dialog is
		// already showing. On timeout, LoadingTimeOutImpl calls loadFail.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...", 10000);
			DialogUtils.timeoutListener = new LoadingTimeOutImpl();
		}
		RequestParam rp = new RequestParam();
		rp.setPid(cId);
		rp.setProviderCode(proCode);
		rp.setPageIndex(pageInd+"");
		// An empty device id is left out of the request.
		if(StringUtils.isNotEmpty(devId))
			rp.setDevId(devId);
		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {
			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList,
					boolean isSuccess) {
				// On failure the wait dialog is closed and loadFail shows the failure layout only
				// if no songs have been loaded yet.
				if (isSuccess) {
					setXiangQingData(jsonList);
				} else {
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					if(upAction==1){
						pageIndex++;
					}else if(upAction==0){
						pageIndex--;
					}else if(upAction==-1){
						
					}
					loadFail();
				}
			}
		});
		albumUtil.getAbumDetails(rp);
	}

	private void setXiangQingData(JsonResult<SingleSong> obj) {
			// A null result hides the list and shows the retry layout directly, without going
			// through the handler.
			if (obj == null) {
				Log.i("wangxy111", "发送详情返回*****null... ");
				single_song_lv.setVisibility(View.GONE);
				loadFailLly.setVisibility(View.VISIBLE);
			} else {
				jsonResult = obj;
				Log.i("wangxy", "---> 专辑详情：返回个数    ："
						+ jsonResult.getList().size());
				retMap = jsonResult.getRetMap();
				// The server's values replace the intent's. providerCode is overwritten too, so
				// later requests and plays use the code from this reply.
				zjName = retMap.get("columnName");
				zjPic = retMap.get("logoUrl");
				dyId = retMap.get("subscribeId");
				songCount = retMap.get("count");
				providerName = retMap.get("providerName");
				providerCode = retMap.get("providerCode");
				albumCollect=retMap.get("collect");
				// Only collect "1" shows the album as favorited. Any other value, null included,
				// shows it as not favorited.
				if("1".equals(albumCollect)){
					singleFavoriteImg
					.setBackgroundResource(R.drawable.cancel_favorite_img);
					singleFavoriteImg.setTag("1");
				}else{
					singleFavoriteImg.setBackgroundResource(R.drawable.favorite_img);
					singleFavoriteImg.setTag("0");
				}
				String isD = retMap.get("isSubscribe");
				// The local player cannot subscribe, so the subscribe icon and its row are greyed
				// and disabled. The tag is left as before in that case.
				if(devId.equals(Constants.LOCAL_PLAY_FLAG)){
					dyImg.setBackgroundResource(R.drawable.no_click_subscribe);
					dyImg.setEnabled(false);
					dyImg.setClickable(false);
					singleDingyueLly.setEnabled(false);
					singleDingyueLly.setClickable(false);
				}else{
					dyImg.setEnabled(true);
					dyImg.setClickable(true);
					singleDingyueLly.setEnabled(true);
					singleDingyueLly.setClickable(true);
				// isSubscribe "-1" or "0" means not subscribed and "1" means subscribed. Any other
				// value leaves isDy and the tag unchanged.
				if ("-1".equals(isD) || "0".equals(isD)) {
					isDy = false;
					dyImg.setBackgroundResource(R.drawable.subscribe);
					dyImg.setTag("0");
				} else if ("1".equals(isD)) {
					isDy = true;
					dyImg.setBackgroundResource(R.drawable.cancel_subscribe);
					dyImg.setTag("1");
				}
				}	
				if (zjPic != null) {
					mImageLoader.displayImage(zjPic, single_pic_iv);
				}
				// The name is only shown when it has real text. The literal string "null" is
				// rejected along with null and empty.
				if (zjName != null && !"".equals(zjName)
						&& zjName.length() > 0 && !"null".equals(zjName)) {
					zhuanji_name_single.setText(zjName);
				}
				// An empty song list in the reply keeps the previously shown songs instead of
				// clearing them.
				if (jsonResult.getList().size() != 0) {
						songlist.clear();
						songlist.addAll(jsonResult.getList());
						// A song counts as favorited when a favoritelist entry has the current
						// providerCode and the same song id. It then takes that entry's
						// favoriteId.
						for (int i = 0; i < favoritelist.size(); i++) {
							for (int j = 0; j < songlist.size(); j++) {
								if (favoritelist.get(i).getProviderCode()
										.equals(providerCode)
										&& favoritelist.get(i).getSongId()
												.equals(songlist.get(j).getSongId())) {
									songlist.get(j).setFavorite(true);
									songlist.get(j).setFavoriteId(favoritelist.get(i).getFavoriteId());
								}
							}
						}
					
				}
				zhuanji_count_single.setText(songCount + "首曲目");
				singleAdapter.notifyDataSetChanged();
				loadFailLly.setVisibility(View.GONE);
				single_song_lv.setVisibility(View.VISIBLE);
				// Both branches close the wait dialog. The only difference is that first is
				// cleared after the first load.
				if(first){
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					first = false;
				}else{
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
				}
			}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (DeviceState.isDeviceState(this)) {
			// p is the song's own index from the server, used as the start index on the device.
			// pressIndex is the row position used to pick the JSON window.
			int p = Integer.valueOf(songlist.get(pos).getIndex());
			pressIndex = pos;
			playZhuangji = false;
			if (songlist != null && songlist.size() > 0) {
				Constants.curSongList.clear();
				Constants.curSongList.addAll(songlist);
				Constants.curSong = songlist.get(pos);
				Constants.curColumnId = columnId;
				Constants.curColumnName = zjName;
				Constants.curProCode = providerCode;
				Constants.curProName = providerName;
				Constants.curPlayLogo = zjPic;
				Constants.curSongUrl = songlist.get(pos).getPlayUrl();
				Constants.curSongName = songlist.get(pos).getSongName();
			}
			// For the local player the shared queue is set again and curLocalMusic is cleared
			// before MyPlayer starts the clicked song.
			if (DeviceUtil.getInstance(this).getCurDeviceId().equals(Constants.LOCAL_PLAY_FLAG)) {
				if(songlist != null && songlist.size() > 0){
					Constants.curSongList.clear();
					Constants.curSongList.addAll(songlist);
					Constants.curSong = songlist.get(pos);
					Constants.curColumnId = columnId;
					Constants.curColumnName = zjName;
					Constants.curProCode = providerCode;
					Constants.curProName = providerName;
					Constants.curPlayLogo = zjPic;
					Constants.curSongUrl = songlist.get(pos).getPlayUrl();
					Constants.curSongName = songlist.get(pos).getSongName();
					Constants.curLocalMusic = "";
					MyPlayer.getInstance(this).mPlay(PlayerConstant.PLAY_LIST_MODE, PlayRuntimeVariable.CurrentPlayType.ON_DEMAND, "");
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					startAnimation();
				}
			}else{
				new PlayList1().execute(p, playTime);
			}
			// Logged as action type "2" with the clicked song's id, whichever player was used.
			UploadUserAction.UploadAction(columnId, songlist.get(pos)
					.getSongId(), providerCode, "2", "SingleActivity_1");
		}

	}


	/**
	 * Plays on the remote device. onPreExecute builds songsJson on the UI thread, doInBackground
	 * makes the blocking device call, and onPostExecute reports the result and opens the play
	 * page. It takes two integers: the start index and the play time.
	 */
	public class PlayList1 extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(SingleActivity.this, "加载中...", -1L);
			}
			// Every branch below closes the array with "]}" after its last song, so songsJson ends
			// up as {"con":[...]}.
			songsJson = "{\"con\":[";
			if (songlist != null && songlist.size() > 0) {
				// The first song's provider name replaces providerName before it is URL-encoded in
				// doInBackground.
				providerName = songlist.get(0).getProviderName();
			}
			if (pressIndex == 0) {
				try {
					// With more than three songs, only songs 0, 1 and 2 are sent. With three or
					// fewer, all of them are sent.
					if (songlist.size() > 3) {
						for (int p = 0; p < 3; p++) {
							SingleSong ss = songlist.get(p);
							if (p != 2) {
								songsJson += genJsonStr(ss) + ",";
							} else {
								songsJson += genJsonStr(ss) + "]}";
							}
						}
					} else {
						for (int p = 0; p < songlist.size(); p++) {
							SingleSong ss = songlist.get(p);
							if (p != songlist.size() - 1) {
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
					// The window runs from pressIndex-3 to pressIndex+1 and is cut at both ends of
					// the list. For 10 songs, pressIndex 4 sends songs 1 to 5, pressIndex 1 sends
					// 0 to 2, and pressIndex 9 sends 6 to 9, with the last one closing the array.
					if (pressIndex - 2 - 1 >= 0)
						songsJson += genJsonStr(songlist.get(pressIndex - 2 - 1))
								+ ",";
					if (pressIndex - 1 - 1 >= 0)
						songsJson += genJsonStr(songlist.get(pressIndex - 1 - 1))
								+ ",";
					if (pressIndex - 1 >= 0) {
						if (pressIndex == songlist.size()) {
							songsJson += genJsonStr(songlist.get(pressIndex - 1))
									+ "]}";
						} else {
							songsJson += genJsonStr(songlist.get(pressIndex - 1))
									+ ",";
						}
					}
					if (pressIndex != songlist.size()) {
						if (pressIndex + 1 == songlist.size()) {
							songsJson += genJsonStr(songlist.get(pressIndex))
									+ "]}";
						} else {
							songsJson += genJsonStr(songlist.get(pressIndex))
									+ ",";
						}
					}
					// The song after the pressed one is always the last in the window, so it
					// closes the array.
					if (pressIndex + 1 <= songlist.size()) {
						if (pressIndex + 1 != songlist.size()) {
							songsJson += genJsonStr(songlist
									.get(pressIndex + 1))
									+ "]}";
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
			// suc stays false when no device is found, when encoding fails, or when the device
			// call throws, and onPostExecute then shows the play failure message.
			boolean suc = false;
			String deviceId = SharePreferenceDataUtil.getSharedStringData(
					SingleActivity.this, "devid");
			device = FrameService.getCurrentDevice(deviceId, false);

			if (device != null && device.getDevice() != null) {
				String pN = "";
				String zN = "";
				try {
					// Provider and album names are sent URL-encoded as UTF-8.
					pN = URLEncoder.encode(providerName, "utf-8");
					zN = URLEncoder.encode(zjName, "utf-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				if (songlist != null) {
					try {
						String str = "";
						// A null tag, before any details reply, gives an empty string, so the
						// subscribed branch with dyId is taken.
						if (dyImg != null) {
							Object tag = dyImg.getTag();
							if (tag != null) {
								str = tag.toString();
							}
						}
						// A tag of "0" (not subscribed) sends the full song window and count.
						// Otherwise the device plays the subscription by dyId, using the same
						// index and time.
						if (StringUtils.isNotEmpty(str) && "0".equals(str)) {
							suc = DeviceControlImpl
									.getInstance(device.getDevice().getDeviceid())
									.playSpecial(providerCode, pN, zjId, zN,
											songsJson, params[0], params[1],
											songCount);
						} else {
							suc = DeviceControlImpl
									.getInstance(device.getDevice().getDeviceid())
									.playDingyueSpecial(dyId, params[0],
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
			// "type" is stored as "2" after a device play. Both branches then open the play page
			// the same way, whatever playZhuangji holds.
			if (result) {
				SharePreferenceDataUtil.setSharedStringData(SingleActivity.this,
						"type", "2");
				if (!playZhuangji) {
					startAnimation();
				} else {
					startAnimation();
				}
				if (songlist != null) {
					singleAdapter.notifyDataSetChanged();
				}
			} else {
				DialogShow.showMessage(SingleActivity.this, "播放失败");
				Log.i("wangxy", "播放专辑失败...");
			}
			// The wait dialog is closed on success and on failure.
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Connects the wait dialog's timeout to loadFail, so a stalled details request ends in the
	 * failure view when no songs are loaded.
	 */
	public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut {
		@Override
		public void loadTimeout() {
			loadFail();
		}
	}
	
	/**
	 * songId and index go in as bare values and the name is URL-encoded. For id 12, index 3 and
	 * name "a b" it gives {"songId":12,"index":3,"songName":"a+b","playUrl":"…","picUrl":"…"}. If
	 * encoding fails, the name is left empty.
	 */
	public String genJsonStr(SingleSong ss) {
		String tempN = "";
		try {
			tempN = URLEncoder.encode(ss.getSongName(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String reStr = "{";
		String id = ss.getSongId();
		String index = ss.getIndex();
		String playUrl = ss.getPlayUrl();
		String picUrl = ss.getPicUrl();
		reStr += "\"songId\":" + id + ",\"index\":" + index + ",\"songName\":"
				+ "\"" + tempN + "\"" + ",\"playUrl\":" + "\"" + playUrl + "\"" + ",\"picUrl\":"
				+ "\"" + picUrl + "\"}";
		return reStr;
	}

	/**
	 * Builds a newline-separated key:value text from the album fields and the given song list,
	 * index and play time.
	 */
	public String genParamper(String json, String index, String ptime) {
		return "providerCode:" + providerCode + "\n" + "providerName:"
				+ providerName + "\n" + "columnId:" + zjId + "\n"
				+ "columnName:" + zjName + "\n" + "count:" + songCount + "\n"
				+ "songList:" + json + "\n" + "index:" + index + "\n"
				+ "playTime:" + ptime + "\n";
	}

	/**
	 * Only opens the play page through GoToPlayPageUtil; no animation runs here.
	 */
	public void startAnimation() {
		GoToPlayPageUtil.gotoPlayPage(this);
	}

	public void setActivationData(String devid) {
		// The password saved for a device is stored under its id plus "pwd". A missing one is
		// checked as an empty string, with isFirst false, so a failed check opens a new password
		// dialog.
		pwdT = SharePreferenceDataUtil.getSharedStringData(this, devid + "pwd");
		if (StringUtils.isNotEmpty(pwdT)) {
			checkPwd(this, pwdT, false);
		} else {
			checkPwd(this, "", false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
			} 
		}
		// The menu key is consumed here. The back key falls through to the superclass.
		if (keyCode == KeyEvent.KEYCODE_MENU) {

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// Details are reloaded on every resume, but only when provider, album and device ids are
		// all non-empty.
		if (providerCode != null && !"".equals(providerCode) && zjId != null
				&& !"".equals(zjId) && devId != null && !"".equals(devId)) {
			getXiangQingReq(providerCode, zjId, devId,pageIndex);
		}
		isFirst = false;
		if (topView != null) {
			topView.registerReceiverTopView();
		}
		// The old callback is removed before posting again, so a resume never doubles the 1500 ms
		// poll.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 1500);
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Stops the broadcasts and the poll while the screen is not in the foreground. onResume
		// starts both again.
		if (topView != null) {
			topView.unregisterReceiverTopView();
		}
		handler.removeCallbacks(runnable);
		super.onPause();
	}

	/**
	 * Created as the activity is built, so it runs messages on the main thread. 1000 toggles the
	 * soft keyboard and 1001 picks the failure layout or the list.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case 1001:
				// The failure layout only appears when no song list has been received. A failed
				// reload keeps the songs already on screen.
				if (jsonResult == null || jsonResult.getList().size() <= 0) {
					loadFailLly.setVisibility(View.VISIBLE);
					single_song_lv.setVisibility(View.GONE);
				} else {
					loadFailLly.setVisibility(View.GONE);
					single_song_lv.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	/**
	 * Needs at least one song, because DingYue sends the first song's URL.
	 */
	private void sendDy() {
		if (songlist == null || songlist.size() == 0) {
			DialogShow.showMessage(this, "频道为空，不能订阅。");
			return;
		}
		if (isDy) {
			CancelDingYue();
		} else {
			DingYue();
		}
	}

	private void closePwdCheck(final String devId) {
		// Asks the server to turn off the device's password. The reply is parsed by
		// PwdParseDataUtil and handled in canelPwdData.
		String url = HttpClentLinkNet.getInstants().getPwdCancelUrl();
		AjaxParams params = new AjaxParams();
		params.put("deviceId", devId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {// 获得返回数据
							HashMap<String, String> obj = PwdParseDataUtil
									.paraseActivationResult(String.valueOf(t));
							canelPwdData(obj, devId);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}
	
	public void canelPwdData(HashMap<String, String> obj,String devid) {
		String rt = obj.get("rt");
		// On rt "1" the stored password and its "setpwd" flag for this device are cleared, so
		// later checks start with an empty password.
		if ("1".equals(rt)) {
			if(fdialog!=null)
				fdialog.myDismiss();
			SharePreferenceDataUtil.setSharedStringData(SingleActivity.this,
					devid + "pwd", "");
			SharePreferenceDataUtil.setSharedBooleanData(SingleActivity.this,
					devid + "setpwd", false);
			DialogShow
			.showNoticeDialog(
					SingleActivity.this,
					"提示",
					"成功！原密码已被重置，密码功能已关闭！",
					new ICallBack() {
						@Override
						public boolean OnCallBackDispath(
								boolean bSucceed, Object obj) {
							return false;
						}
					});
		} else {
			DialogShow.showMessage(this, "取消密码验证失败");
		}
	}
		
 
	 /**
	  * Result "1" means the password is accepted and the subscription goes ahead. "3" clears the
	  * stored password first and goes ahead too. Any other result asks for a password. isFirst
	  * true means the call came from this dialog's confirm button, so the existing dialog only
	  * shows an error.
	  */
	 public  void checkPwd(Context cxt, String pwd, final boolean isFirst) {
		CheckPassWordUtil.getInstance(cxt, pwd).setCallback(
				new CheckPassWordUtil.CheckPwdCallBack() {
					@Override
					public void checkPwd(String result, String pwd) {
						
						if ("1".equals(result)) {
							if(dialog!=null){
								dialog.dismiss();
							}
							if(DialogUtils.isShowWaitDialog()){
								DialogUtils.dismissDialog();
							}
							sendDy();
						} else if ("3".equals(result)) {
							// devId here is the activity's field, not a parameter, so the stored
							// password of the current device is cleared.
							SharePreferenceDataUtil.setSharedStringData(SingleActivity.this,
									devId + "pwd", "");
							SharePreferenceDataUtil.setSharedBooleanData(SingleActivity.this,
									devId + "setpwd", false);
							sendDy();
						} else {
							if (isFirst) {
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}
								dialog.setCallBackInfo(1003);
							} else {
								// A new dialog is built each time a check from outside the dialog
								// fails. Its confirm action calls checkPwd again with isFirst
								// true.
								dialog = new PwdInputDialog(SingleActivity.this,
										1003);
								dialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {
									@Override
									public void onClickConfirmListener(String string) {
										// The entered password is only held in pwdT for the next
										// check. It is not written to preferences here.
										pwdT = string;
										SingleActivity.this.checkPwd(SingleActivity.this, pwdT, true);
										if (!DialogUtils.isShowWaitDialog()) {
											DialogUtils.showWaitDialog(SingleActivity.this, "加载中...", -1L);
										}
									}

									@Override
									public void forgetPwdClick() {
										fdialog = new PwdInputDialog(SingleActivity.this,
												1002);
										fdialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {

											@Override
											public void onClickConfirmListener(
													String string) {
												// The reset code is the device id's last six
												// characters, compared without case. For an id
												// ending "AB12CD" the user may type "ab12cd". An id
												// shorter than six characters makes substring throw.
												String mac = devId.substring(
														devId.length() - 6,
														devId.length());
												if (mac
														.equalsIgnoreCase(string)) {
													closePwdCheck(devId);
												} else {
													fdialog.setCallBackInfo(1002);
												}

											}

											@Override
											public void forgetPwdClick() {

											}

											@Override
											public void onClickCancel() {
												fdialog.myDismiss();
												if (DialogUtils.isShowWaitDialog()) {
													DialogUtils.dismissDialog();
												}
											}
										});
										fdialog.show();

									}

									@Override
									public void onClickCancel() {
										dialog.myDismiss();
										if (DialogUtils.isShowWaitDialog()) {
											DialogUtils.dismissDialog();
										}
									}
								});
								dialog.show();
							}
						}
					}
				});
	}
	 

	/**
	 * 设备状态判断
	 */
	private void deviceState() {
		// An empty device id shows the not-found notice. An offline device (or a missing one) only
		// goes on to the password check if its "telnet" flag is set. An online device always goes
		// on.
		String dId = SharePreferenceDataUtil.getSharedStringData(this,
				"devid");
		DeviceDisplay dev = FrameService.getCurrentDevice(dId, false);
		boolean isTelnet = SharePreferenceDataUtil.getSharedBooleanData(this, dId + "telnet");
		boolean isOffLine = true;
		if(dev != null){
			isOffLine = dev.isOffLine();
		}
		if(StringUtils.isEmpty(dId)){
			DialogShow.showNoticeDialog(SingleActivity.this, "提示", getResources().getString(R.string.not_find_device_state), null);
		}else
		if(isOffLine){
			if(isTelnet){
				setActivationData(dId);
			}else{
				DialogShow.showNoticeDialog(SingleActivity.this, "提示", getResources().getString(R.string.device_offline_state), null);
			}
		}else{
			setActivationData(dId);
		}
	}
	

	/**
	 * 获取专辑当前曲目
	 */
	private void getAlbumTime(){
		// Fetches the device's current position in this album and resumes from it. Nothing is sent
		// when no device id is stored.
		String deviceId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		if(!StringUtils.isEmpty(deviceId)){
			String url = HttpClentLinkNet.getInstants().getAlbumTimePlay(columnId,zjId,deviceId);
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
					new AjaxCallBack() {

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(Object t) {
							if (t != null) {
								String json = t.toString();
								Gson gson = new Gson();
								Type type = new TypeToken<AlbumTimeMode>() {  }.getType();
								// Gson maps the reply into AlbumTimeMode. The local songlist here
								// hides the activity's field.
								AlbumTimeMode jsonBean = gson.fromJson(json, type);
								List<SingleSong> songlist = jsonBean.getSongList();
								// idx stays 0, the first song, unless an entry's index matches the
								// reply's songIndex.
								int idx = 0;
								for (int i = 0; i < songlist.size(); i++) {
									if(songlist.get(i).getIndex().equals(Integer.valueOf(jsonBean.getSongIndex()))){
										idx = i;
									}
								}
								// The local player queues the returned list in the shared
								// Constants fields and starts at idx.
								if (DeviceUtil
										.getInstance(SingleActivity.this).getCurDeviceId().equals(Constants.LOCAL_PLAY_FLAG)) {
									if(songlist != null && songlist.size() > 0){
										Constants.curSongList.clear();
										Constants.curSongList.addAll(songlist);
										Constants.curSong = songlist.get(idx);
										Constants.curColumnId = columnId;
										Constants.curColumnName = zjName;
										Constants.curProCode = providerCode;
										Constants.curProName = providerName;
										Constants.curPlayLogo = zjPic;
										Constants.curSongUrl = songlist.get(idx).getPlayUrl();
										Constants.curSongName = songlist.get(idx).getSongName();
										MyPlayer.getInstance(SingleActivity.this).mPlay(PlayerConstant.PLAY_LIST_MODE, PlayRuntimeVariable.CurrentPlayType.ON_DEMAND, "");
										if(DialogUtils.isShowWaitDialog()){
											DialogUtils.dismissDialog();
										}
									}
								}else{
								String isSub = jsonBean.getIsSubscribe();
								// isSubscribe "0" sends a five-song JSON window from SongJsonUtil
								// around the song index. Any other value plays the subscription by
								// its id, at that index, from time 0.
								if("0".equals(isSub)){
									String songCount = jsonBean.getCount();
									String idxStr = jsonBean.getSongIndex();
									int index = 0;
									if(StringUtils.isNotEmpty(idxStr)){
										index = Integer.valueOf(idxStr);
									}
									String songJson = SongJsonUtil.getFiveSongJson(songlist, index);
									playNoDingYue(songJson, songCount, index);
								}else{
									DeviceControlImpl.getInstance(SharePreferenceDataUtil.getSharedStringData(SingleActivity.this, "devid")).playDingyueSpecial(jsonBean.getSubscribeId(), Integer.valueOf(jsonBean.getSongIndex()), 0);
								}
								}
								// Logged as action type "2" with the id of the song at idx.
								UploadUserAction.UploadAction(columnId, songlist
										.get(idx).getSongId(), providerCode, "2", "SingleActivity_2");
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							
						}
					});
		}
	}
	
	/**
	 * 播放未订阅的
	 */
	private void playNoDingYue(final String songsJson,final String songCount,final int index){
		// Runs the device play call on a new thread. It does nothing if the stored device cannot
		// be found.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String deviceId = SharePreferenceDataUtil.getSharedStringData(SingleActivity.this, "devid");
				DeviceDisplay curDeviceInfo = FrameService.getCurrentDevice(deviceId, false);
				if(curDeviceInfo != null){
					// The one-argument URLEncoder.encode uses the platform default charset, unlike
					// the explicit UTF-8 used in PlayList1.
					String preName = URLEncoder.encode(providerName);
					String columnName = URLEncoder.encode(zjName);
					DeviceControlImpl.getInstance(curDeviceInfo.getDevice().getDeviceid()).playSpecial(providerCode, preName, zjId, columnName, songsJson, index, 0,songCount);
				}
			}
		}).start();
	}
	

	/**
	 * 收藏歌曲
	 */
	public void favoriteSong(final int pos){
		// Posts the song at pos with the album and provider details. pos must still index songlist
		// when the reply arrives.
		if(Constants.isLogin || Constants.userMode != null){
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("mobileId", Constants.userMode.getPhone());
			ajaxParams.put("providerCode",providerCode);
			ajaxParams.put("providerName", providerName);
			ajaxParams.put("albumId", zjId);
			ajaxParams.put("albumName",zjName);
			ajaxParams.put("songId", songlist.get(pos).getSongId());
			ajaxParams.put("songName", songlist.get(pos).getSongName());
			ajaxParams.put("playUrl", songlist.get(pos).getPlayUrl());
			ajaxParams.put("logo",songlist.get(pos).getPicUrl());

			String url = HttpClentLinkNet.getInstants().getAddFavoriteUrl();
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams, new AjaxCallBack() {

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object t) {
					if(t != null && StringUtils.isNotEmpty(t.toString())){
						String js = t.toString();
						try {
							JSONObject json = new JSONObject(js);
							String ret = json.getString("rt");
							if("1".equals(ret)){
								// On success the song is marked favorite with favoriteId "-1", and
								// the row updates through notifyDataSetChanged.
								songlist.get(pos).setFavoriteId("-1");
								songlist.get(pos).setFavorite(true);
								singleAdapter.notifyDataSetChanged();
								if(!isOffLine){
									DyDataSync();
								}
								Toast.makeText(SingleActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(SingleActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
							}
							// Every outcome closes the wait dialog that the row's favorite
							// callback opened, whether the reply is a success, a failure, a parse
							// error or no body.
							if(DialogUtils.isShowWaitDialog()){
								DialogUtils.dismissDialog();
							}
						} catch (Exception e) {
							if(DialogUtils.isShowWaitDialog()){
								DialogUtils.dismissDialog();
							}
							Toast.makeText(SingleActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
						}
					}else{
						if(DialogUtils.isShowWaitDialog()){
							DialogUtils.dismissDialog();
						}
						Toast.makeText(SingleActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
						Log.i("wangxy","收藏返回：t== "+t);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					Toast.makeText(SingleActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}

	/**
	 * 取消收藏歌曲
	 */
	public void cancelFavoriteSong(final int pos){
		// Sends only the phone, the provider code and the song id. The response is handled like
		// favoriteSong's, but it clears the favorite mark.
		if(Constants.isLogin || Constants.userMode != null){
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("mobileId", Constants.userMode.getPhone());
			ajaxParams.put("providerCode",providerCode);
			ajaxParams.put("songId", songlist.get(pos).getSongId());

			String url = HttpClentLinkNet.getInstants().getCancelFavoriteUrl();
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams, new AjaxCallBack() {

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object t) {
					if(t != null && StringUtils.isNotEmpty(t.toString())){
						String js = t.toString();
						try {
							JSONObject json = new JSONObject(js);
							String ret = json.getString("rt");
							if("1".equals(ret)){
								// favoriteId is reset to "-1" just as when adding, so the row
								// keeps no server favorite id.
								songlist.get(pos).setFavoriteId("-1");
								songlist.get(pos).setFavorite(false);
								singleAdapter.notifyDataSetChanged();
								if(!isOffLine){
									DyDataSync();
								}
								Toast.makeText(SingleActivity.this, "取消收藏成功", Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(SingleActivity.this, "取消收藏失败", Toast.LENGTH_LONG).show();
							}
							if(DialogUtils.isShowWaitDialog()){
								DialogUtils.dismissDialog();
							}
						} catch (Exception e) {
							if(DialogUtils.isShowWaitDialog()){
								DialogUtils.dismissDialog();
							}
							Toast.makeText(SingleActivity.this, "取消收藏失败", Toast.LENGTH_LONG).show();
						}
					}else{
						if(DialogUtils.isShowWaitDialog()){
							DialogUtils.dismissDialog();
						}
						Toast.makeText(SingleActivity.this, "取消收藏失败", Toast.LENGTH_LONG).show();
						Log.i("wangxy","取消收藏返回：t== "+t);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					Toast.makeText(SingleActivity.this, "取消收藏失败", Toast.LENGTH_LONG).show();
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}
	
	/**
	 * Polls every 1500 ms. The song whose play URL matches the current sound box URL is marked
	 * selected, but only while that sound box is the current device and is playing this album.
	 * Otherwise every row is cleared.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// When the sound box belongs to another device, the rows are left as they were.
			if(Constants.curSoundBox.getDeviceid()!=null&&Constants.curSoundBox.getDeviceid().equals(DeviceUtil.getInstance(SingleActivity.this).getCurDeviceId())){
				if(zjId!=null&&zjId.equals(Constants.curSoundBox.getColumnId())){
					for(int i=0;i<songlist.size();i++){
						if(songlist.get(i).getPlayUrl().equals(Constants.curSoundBox.getCurrUrl())){
							songlist.get(i).setSelect(true);
						}else{
							songlist.get(i).setSelect(false);
						}
					}
					singleAdapter.notifyDataSetChanged();
				}else{
					for(int i=0;i<songlist.size();i++){
						songlist.get(i).setSelect(false);
					}
					singleAdapter.notifyDataSetChanged();
				}
			}
		// The runnable posts itself again on every run. Only onPause's removeCallbacks stops it.
		handler.postDelayed(this, 1500);
		}
	};
	/**
	 * Goes through handler message 1001, so the visibility change runs on the main thread,
	 * whichever thread calls it.
	 */
	private void loadFail(){
		Message msg = new Message();
		msg.what = 1001;
		handler.sendMessage(msg);
	}

	/**
	 * Views of the first-use tips overlay. They are found in LoadFram, and tapping the tips view
	 * hides the overlay and stores the "istips" flag.
	 */
	private View singleTipsBgView;
	private FrameLayout singleTipsFly;
	private View singleTipsView;
}
