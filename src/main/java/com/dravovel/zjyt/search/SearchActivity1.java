/*
 * Runs a keyword search against the content server and plays a chosen result either on this phone
 * or on a remote device. A search button click posts the trimmed keyword, and the response either
 * replaces the result list the adapter shares or keeps it. Clicking an album or audio result
 * either builds a one-song album or fetches the parent album's details, then picks the start song
 * by matching its play URL. Local playback fills the static Constants fields and starts MyPlayer;
 * remote playback runs the PlayList task, which builds a small JSON window of songs and sends it
 * through DeviceControlImpl. The click handler sets zjId, providerCode and pressUrl before the
 * asynchronous album reply reads them.
 */
package com.dravovel.zjyt.search;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.zjyt.CntCenteApp;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.mode.JsonResult;
import com.dravovel.zjyt.mode.RequestParam;
import com.dravovel.zjyt.mode.SearchResultItem;
import com.dravovel.zjyt.mode.SingleSong;
import com.dravovel.zjyt.myplayer.MyPlayer;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.service.PlayRuntimeVariable;
import com.dravovel.zjyt.service.PlayerConstant;
import com.dravovel.zjyt.single.AlbumDetailsUtil;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.DeviceUtil;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.GoToPlayPageUtil;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.view.DialogShow;
import com.dravovel.zjyt.view.pull.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 搜索
 */
public class SearchActivity1 extends CActivity implements View.OnFocusChangeListener, View.OnTouchListener,XListView.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener, XListView.ListViewHandleEvent {
	private EditText searchKey;
	private ImageView imgCancelSearch;
	/**
	 * The same list instance is handed to SearchAdapter in InitView, so results are updated in
	 * place with clear/addAll plus notifyDataSetChanged; assigning a new list here would detach it
	 * from the adapter.
	 */
	private ArrayList<SearchResultItem> searchItems;
	private XListView search_listView;
	private SearchAdapter searchAdapter;
	protected static final int RESULT_SPEECH = 1; // 这里的1说明是语音搜索识别码

	private int startX;// 设定两个初始点坐标
	private int startY;
	private int moveY;

	private DisplayMetrics dm;
	private boolean offLine;
	private int endX;
	private int endY;
	private HashMap<String, String> retMap;
	private HashMap<String, String> retMap1;

	private String providerCode;
	private String searchkey;
	private RequestParam rp;
	private String devid;
	private int currentPage = 0;
	/**
	 * Set when the search button starts a request; onSuccess applies a response only while this is
	 * true and then clears it.
	 */
	private boolean panduan = false;

	private LinearLayout loadFailLly;// 加载失败界面

	private JsonResult<SearchResultItem> jr;

	private int interval;
	private int tempStartH;
	private boolean dj;
	private boolean isOffLine;
	/**
	 * Set by the 101 message when the 10000 ms wait dialog times out; while true, a late onSuccess
	 * is ignored.
	 */
	private boolean timeout;
	private boolean isFirst;
	private DeviceDisplay device;
	private boolean isTelnet;

	String itemid = "";
	/**
	 * JSON text built in PlayList.onPreExecute and sent to the device in doInBackground.
	 */
	private String songsJson = "";

	/**
	 * Songs of the album being played, filled by the album detail reply or by generateZj with a
	 * single song.
	 */
	private ArrayList<SingleSong> albumSongs = new ArrayList<SingleSong>();
	private String songCount;
	private String zjName;
	private String providerName;
	private String dyId;
	private boolean isSubscribe = false;
	/**
	 * Marks a standalone audio result (parentId "-1"); such items always use playSpecial, whatever
	 * isSubscribe holds.
	 */
	private boolean isTianTian = false;
	/**
	 * 0 means start from the first song. For remote play a value of 1 or more is the one-based
	 * song index; for local play it is turned into a zero-based list position before
	 * playLocalSong.
	 */
	private int pressIndex;
	private String zjId;
	/**
	 * Provider code from the launching intent, used only to build the search URL; providerCode
	 * starts with the same value but is overwritten by each result click.
	 */
	private String searchPriverCode = "-1";
	/**
	 * Play URL of the clicked item, matched against the album's songs to find the start song;
	 * empty means play from the beginning.
	 */
	private String pressUrl;
	/**
	 * Keyword of the last applied response, compared with wordKey to decide whether an empty
	 * result may keep the old list.
	 */
	private String oldKey = "";
	private String wordKey = "";
	private String zjPic = "";
	@Override
	protected void LoadFram() {
		// Reads the saved offline flag, device id and last keyword, then wires the views; a saved
		// keyword is put back into the box with the cursor at its end.
		this.setContentView(R.layout.searchpage1);
		timeout = false;
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A point 50 px left of the right screen edge and 20 px from the top.
		endX = dm.widthPixels - 50;
		endY = 20;
		
		offLine=SharePreferenceDataUtil.getSharedBooleanData(this, "offline");
		devid = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		searchkey = SharePreferenceDataUtil.getSharedStringData(this, "searchkey");
		device = FrameService.getCurrentDevice(devid,false);
		
		searchPriverCode=getIntent().getStringExtra("providerCode");
		if (device != null) {
			// isOffLine keeps its default false when no device is found for devid.
			isOffLine = device.isOffLine();
		}
		isTelnet = SharePreferenceDataUtil.getSharedBooleanData(this, devid + "telnet");
		searchKey = (EditText) this.findViewById(R.id.searchkey_search);
		if (!StringUtils.isEmpty(searchkey)) {
			searchKey.setText(searchkey);
			searchKey.setSelection(searchkey.length());
		}
		searchKey.setOnClickListener(this);
		search_listView = (XListView) this.findViewById(R.id.search_listView);
		search_listView.setLVHE(this);
		providerCode=getIntent().getStringExtra("providerCode");
		imgCancelSearch = (ImageView) this.findViewById(R.id.imgCancelSearch);
		imgCancelSearch.setOnClickListener(this);
		this.findViewById(R.id.imgClear).setOnClickListener(this);
		
		loadFailLly = (LinearLayout) this.findViewById(R.id.search_load_fail_lly);
		// Tapping the failure layout sends the current keyword again.
		loadFailLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchKey();
			}
		});
	}

	@Override
	protected void InitView() {
		// Pull-to-refresh and load-more are both off, so onRefresh and onLoadMore are never driven
		// by the list.
		search_listView.setPullLoadEnable(false);
		search_listView.setPullRefreshEnable(false);
		searchItems = new ArrayList<SearchResultItem>();
		searchAdapter = new SearchAdapter(this, searchItems);
		search_listView.setAdapter(searchAdapter);
		search_listView.setOnItemClickListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case RESULT_SPEECH: {// 对应开启的语音识别
			// Only the first recognition candidate is used, and it is appended to any text already
			// typed.
			if (resultCode == RESULT_OK && null != data) {// 如果返回的数据正常
				ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS); // 处理的数据在text.get(0)中
				searchKey.append(text.get(0));
			} else {
				// 延迟重新显示输入法
				Timer timer = new Timer();
				// When recognition is cancelled or fails, the soft keyboard is shown again after
				// 50 ms on a Timer thread.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) searchKey.getContext().getSystemService(INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(searchKey, 0);
					}
				}, 50);
			}
			break;
		}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgClear:
			searchKey.setText("");
			break;
		case R.id.imgCancelSearch:
			// This button starts the search; an empty or blank keyword only shows a toast.
			if (!StringUtils.isEmpty(searchKey.getText().toString().trim())) {
				if (!DialogUtils.isShowWaitDialog()) {
					// The wait dialog calls loadTimeout after 10000 ms, which posts message 101 to
					// mark the search as timed out.
					DialogUtils.showWaitDialog(this, "加载中......", new DialogUtils.LoadingTimeOut() {

						@Override
						public void loadTimeout() {
							Message msg = new Message();
							msg.what = 101;
							mhandle.sendMessage(msg);
						}
					}, 10000);
				}
				panduan = true;
				timeout = false;
				searchKey();
			} else {
				Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
			}

			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Log.i("luo111", "---> 搜索：" + pos);
		// Results are handled only when DeviceState.isDeviceState allows it; types other than "3"
		// and "4" do nothing.
		if (DeviceState.isDeviceState(this)) {
			isTianTian = false;
			// The adapter position is shifted down by one before indexing searchItems, so position 0
			// never maps to a result and position 1 is the first item.
			SearchResultItem searchItem = searchItems.get(pos-1);
			Log.i("luo111", "---> 搜索到的类型：" + searchItem.getType());
			// Type "3" is an album: its details are fetched with the item id, and its playUrl
			// (possibly empty) decides the start song.
			if (searchItem.getType().equals("3")) {
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(this, "加载中...", 10000);
				}
				pressUrl = searchItem.getPlayUrl();
				zjId = searchItem.getId();
				zjPic = searchItem.getLogoUrl();
				providerCode=searchItem.getProviderCode();
				sendXiangQingReq(searchItem.getProviderCode(), zjId, devid);

			} else if (searchItem.getType().equals("4")) {// 音频文件
				Log.i("luo111", "---> 搜索音频文件...");
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(this, "加载中...", 10000);
				}

				// A parentId of "-1" marks an audio item with no album; it becomes a one-song
				// album with column id "-2" instead of fetching details.
				if ("-1".equals(searchItem.getParentId())) {
					isTianTian = true;
					zjId = "-2";// 独立单曲判断为-2
					providerCode=searchItem.getProviderCode();
					
					zjName = "天天动听";
					songCount = "1";

					generateZj(searchItem);
				} else {
					// Otherwise the parent album is fetched and the item's playUrl is later used
					// to find its position in that album.
					pressUrl = searchItem.getPlayUrl();
					zjId = searchItem.getParentId();
					providerCode=searchItem.getProviderCode();
					sendXiangQingReq(searchItem.getProviderCode(), searchItem.getParentId(), devid);
				}
			}
		}
	}

	/**
	 * 独立生成专辑
	 * 
	 * @param s
	 */
	public void generateZj(SearchResultItem s) {
		SingleSong ss = new SingleSong();
		ss.setSongId(s.getId());
		ss.setSongName(s.getName());
		ss.setPlayUrl(s.getPlayUrl());
		ss.setPicUrl(s.getLogoUrl());
		ss.setIndex("1");
		ss.setProviderName("天天动听");
		albumSongs.clear();
		albumSongs.add(ss);
		// When the current device is the local play flag, the song is played here in single mode;
		// otherwise it is sent to the remote device.
		if (DeviceUtil.getInstance(this).getCurDeviceId().equals(Constants.LOCAL_PLAY_FLAG)) {
			Constants.curSong = ss;
			Constants.curColumnId = "-2";
			Constants.curColumnName = zjName;
			Constants.curProCode = providerCode;
			Constants.curProName = "天天动听";
			Constants.curPlayLogo = "天天动听";

			Constants.curSongUrl = s.getPlayUrl();
			Constants.curSongName = s.getName();
			MyPlayer.getInstance(this).mPlay(PlayerConstant.PLAY_SINGLE_MODE, PlayRuntimeVariable.CurrentPlayType.ON_DEMAND, "");
			if (DialogUtils.isShowWaitDialog()) DialogUtils.dismissDialog();
		} else { 
			// With pressIndex 1 and one song, PlayList emits that single song and closes the JSON
			// array.
			pressIndex = 1;
			new PlayList().execute(new Integer[] { 1, 0 });
		}
	}

	/**
	 * 专辑详情
	 */
	public void sendXiangQingReq(String providerCode, String columnId, String devid) {

		RequestParam rp = new RequestParam();
		rp.setPid(columnId);
		rp.setProviderCode(providerCode);
		// Only page "0" of the album detail is requested, so albumSongs holds just that page.
		rp.setPageIndex("0");
		rp.setDevId(devid);
		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {

			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList, boolean isSuccess) {
				if (isSuccess) {
					retMap1 = jsonList.getRetMap();
					zjName = retMap1.get("columnName");
					 songCount = retMap1.get("count");

					albumSongs.clear();
					albumSongs.addAll(jsonList.getList());

					if (StringUtils.isEmpty(pressUrl)) {

						// "1" sets isSubscribe and stores subscribeId; "-1" and "0" clear it; any
						// other value leaves the previous isSubscribe unchanged.
						String isD = retMap1.get("isSubscribe");
						if ("-1".equals(isD)) {// 不可以订阅
							isSubscribe = false;
						} else if ("0".equals(isD)) {// 可以订阅
							isSubscribe = false;
						} else if ("1".equals(isD)) {// 已经订阅
							isSubscribe = true;
							dyId = retMap1.get("subscribeId");
						}

						if (DeviceUtil.getInstance(SearchActivity1.this).getCurDeviceId().equals(Constants.LOCAL_PLAY_FLAG)) {
							pressIndex = 0;
							playLocalSong(albumSongs);
						} else {
							pressIndex = 0;
							new PlayList().execute(new Integer[] { 0, 0 });
						}
					} else {
						searchPressIndex();
						String subscribe = retMap1.get("isSubscribe");
						if ("-1".equals(subscribe)) {// 不可以订阅
							isSubscribe = false;
						} else if ("0".equals(subscribe)) {// 可以订阅
							isSubscribe = false;
						} else if ("1".equals(subscribe)) {// 已经订阅
							isSubscribe = true;
							dyId = retMap1.get("subscribeId");
						}
						if (DeviceUtil.getInstance(SearchActivity1.this).getCurDeviceId().equals(Constants.LOCAL_PLAY_FLAG)) {
							// Example: a song whose index is 4 becomes list position 3 for
							// playLocalSong.
							pressIndex = Math.max(0, pressIndex - 1);// 歌曲的index从1开始，列表位置从0开始
							playLocalSong(albumSongs);
						} else {
							// Remote play keeps the one-based index, which PlayList uses to pick a
							// window of neighbouring songs.
							new PlayList().execute(new Integer[] { pressIndex, 0 });
						}

					}

				} else {
					if (DialogUtils.isShowWaitDialog())
						DialogUtils.dismissDialog();
					DialogShow.showMessage(SearchActivity1.this, "播放失败");
				}

			}

		});
		albumUtil.getAbumDetails(rp);

	}

	/**
	 * 计算播放的索引位置
	 */
	private void searchPressIndex() {
		// Defaults to 1 when no song matches; the loop does not stop at a match, so the last song
		// with the same play URL wins, and its index string must parse as an integer or parseInt
		// throws.
		pressIndex = 1;
		if (albumSongs != null && albumSongs.size() > 0) {
			for (int i = 0; i < albumSongs.size(); i++) {
				if (pressUrl.equals(albumSongs.get(i).getPlayUrl())) {
					pressIndex = Integer.parseInt(albumSongs.get(i).getIndex());
				}
			}
		}
	}

	/**
	 * Builds one song entry by string concatenation: songId and index are written without quotes
	 * as raw numbers, and the name is URL-encoded. Example: id 12, index 3, name "a b" gives
	 * {"songId":12,"index":3,"songName":"a+b",...}. If encoding fails the name is left empty.
	 */
	public String genJsonStr(SingleSong ss) {
		String tempN = "";
		try {
			tempN = URLEncoder.encode(ss.getSongName(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String reStr = "{";
		reStr += "\"songId\":" + ss.getSongId() + ",";
		reStr += "\"index\":" + ss.getIndex() + ",";
		reStr += "\"songName\":" + "\"" + tempN + "\",";
		reStr += "\"playUrl\":" + "\"" + ss.getPlayUrl() + "\",";
		reStr += "\"picUrl\":" + "\"" + ss.getPicUrl() + "\"}";

		return reStr;
	}

	@Override
	protected void setId() {
		id = CntCenteApp.getApplication().getActivityId("SearchActivity");
	}

	 private Handler mhandle = new Handler() {
	 @Override
	 public void handleMessage(Message msg) {
	 switch (msg.what) {
	 // 101 comes from the search wait dialog's timeout; the list is hidden and the failure layout
	 // shown so the user can retry.
	 case 101:
	 timeout = true;
	 search_listView.setVisibility(View.GONE);
	 loadFailLly.setVisibility(View.VISIBLE);
	 if (DialogUtils.isShowWaitDialog()) {
	 DialogUtils.dismissDialog();
	 }
	 break;
	
	 }
	 }
	 };

	private void searchKey() {
		retMap = null;

		String page;
		if (retMap == null) {
			// currentPage starts at 0 and the request uses its current value as the page number.
			page = "" + currentPage;
		} else {
			currentPage++;
			page = "" + currentPage;
		}

		String url = HttpClentLinkNet.getInstants().getOnSearchKeyPath(searchPriverCode, page);
		AjaxParams params = new AjaxParams();
		params.put("word", this.searchKey.getText().toString().trim());
		// The keyword is captured when the request is sent, so the comparison in onSuccess uses
		// this value, not what the box holds when the reply arrives.
		wordKey = searchKey.getText().toString().trim();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (!timeout && t != null && panduan) {

					String str = String.valueOf(t);
					jr = SearchParseDataUtil.parseSearchContent(str, offLine);
					retMap = jr.getRetMap();
					if (jr.getList().size() > 0) {
						searchItems.clear();
						searchItems.addAll(jr.getList());
					}
					// Example: searching "abc" twice where the second reply is empty keeps the
					// first list; searching "abd" with an empty reply clears the list.
					if (oldKey.equals(wordKey)) {//关键字相同且无结果时保留原列表
						if (jr.getList().size() > 0) {
							searchItems.clear();
							searchItems.addAll(jr.getList());
						}
					}else{
						searchItems.clear();
						searchItems.addAll(jr.getList());
					}
					oldKey = wordKey;

					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					if (searchItems.size() > 0) {
						search_listView.setVisibility(View.VISIBLE);
						loadFailLly.setVisibility(View.GONE);
					}
					searchAdapter.notifyDataSetChanged();

					if (searchItems.size() == 0) {
						DialogShow.showMessage(SearchActivity1.this, "没有符合条件的内容");
					}

					panduan = false;
					// The keyword is saved so LoadFram can prefill the box next time.
					SharePreferenceDataUtil.setSharedStringData(SearchActivity1.this, "searchkey", searchKey.getText().toString().trim());
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				search_listView.setVisibility(View.GONE);
				loadFailLly.setVisibility(View.VISIBLE);
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				// A failure resets timeout so the next search's reply is not ignored.
				timeout = false;
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}

	@Override
	public void onRefresh(int id) {
	}

	@Override
	public void onLoadMore(int id) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.new_push_right_out);
	}

	@Override
	public void handleTouchEvent(MotionEvent event) {
		// Tap detection: a touch that moves more than 10 px vertically is not a tap; on release a
		// tap stores interval + startY in tempStartH.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dj = true;
			startX = (int) event.getX();
			startY = (int) event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			moveY = (int) event.getY();
			if (Math.abs(moveY - startY) > 10) {
				dj = false;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (dj) {
				tempStartH = interval + startY;
			}
		}
	}

	/**
	 * 播放动画并跳转到播放页
	 */
	public void startAnimation(View view, int startX, int startY, int endX, int endY, long duration) {
		// The X move is linear and the Y move accelerates, so the view travels along a curve
		// rather than a straight line.
		AnimationSet set = new AnimationSet(false);
		TranslateAnimation translateAnimationX = new TranslateAnimation(startX, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, startY, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(duration);

		Animation.AnimationListener l = new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

		};
		set.setAnimationListener(l);
		view.startAnimation(set);
		// The play page is opened right after the animation starts, not from onAnimationEnd, whose
		// listener does nothing.
		GoToPlayPageUtil.gotoPlayPage(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public class PlayList extends AsyncTask<Integer, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground and builds a {"con":[...]} array from
			// albumSongs.
			songsJson = "{\"con\":[";
			if (albumSongs != null && albumSongs.size() > 0) {
				providerName = albumSongs.get(0).getProviderName();
			}

			// With pressIndex 0 the array holds at most the first three songs; the last one
			// written closes the array.
			if (pressIndex == 0) {

				try {
					if (albumSongs.size() > 3) {
						for (int i = 0; i < 3; i++) {
							SingleSong ss = albumSongs.get(i);
							if (i != 2) {
								songsJson += (genJsonStr(ss) + ",");
							} else {
								songsJson += (genJsonStr(ss) + "]}");
							}
						}
					} else {
						for (int i = 0; i < albumSongs.size(); i++) {
							SingleSong ss = albumSongs.get(i);
							if (i != albumSongs.size() - 1) {
								songsJson += (genJsonStr(ss) + ",");
							} else {
								songsJson += (genJsonStr(ss) + "]}");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					// pressIndex is treated as 1-based here: albumSongs.get(pressIndex - 1) is the chosen
					// song, with up to two before it and two after it.
					if (pressIndex - 2 - 1 >= 0) {
						songsJson += (genJsonStr(albumSongs.get(pressIndex - 2 - 1)) + ",");
					}
					if (pressIndex - 1 - 1 >= 0) {
						songsJson += (genJsonStr(albumSongs.get(pressIndex - 1 - 1)) + ",");
					}
					if (pressIndex - 1 >= 0) {
						if (pressIndex == albumSongs.size()) {
							songsJson += (genJsonStr(albumSongs.get(pressIndex - 1)) + "]}");
						} else {
							songsJson += (genJsonStr(albumSongs.get(pressIndex - 1)) + ",");
						}
					}

					if (pressIndex != albumSongs.size()) {
						if (pressIndex + 1 == albumSongs.size()) {
							songsJson += (genJsonStr(albumSongs.get(pressIndex)) + "]}");
						} else {
							songsJson += (genJsonStr(albumSongs.get(pressIndex)) + ",");
						}
					}

					if (pressIndex + 1 <= albumSongs.size()) {
						if (pressIndex + 1 == albumSongs.size()) {

						} else {
							songsJson += (genJsonStr(albumSongs.get(pressIndex + 1)) + "]}");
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
			// With no device found the task returns false, which shows the play-failed message.
			if (device != null) {
				String pN = "";
				String zN = "";
				try {
					pN = providerName == null ? "" : URLEncoder.encode(providerName, "utf-8");
					zN = zjName == null ? "" : URLEncoder.encode(zjName, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (isTianTian) {
					suc = DeviceControlImpl.getInstance(devid).playSpecial(providerCode, pN, zjId, zN, songsJson, params[0], params[1], songCount);
				} else {
					if (!isSubscribe) {
						suc = DeviceControlImpl.getInstance(devid).playSpecial(providerCode, pN, zjId, zN, songsJson, params[0], params[1], songCount);
					} else {
						// A subscribed album is played by its id only, without the song JSON,
						// provider or song count.
						suc = DeviceControlImpl.getInstance(devid).playDingyueSpecial(zjId, params[0], params[1]);
					}
				}
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				// Success stores "2" under the "type" preference; the wait dialog is closed in
				// both cases.
				SharePreferenceDataUtil.setSharedStringData(SearchActivity1.this, "type", "2");
			} else {
				DialogShow.showMessage(SearchActivity1.this, "播放失败");
			}
			if (DialogUtils.isShowWaitDialog()) DialogUtils.dismissDialog();
			super.onPostExecute(result);
		}
	}

	/**
	 * Expects pressIndex to be a zero-based position in songlist; a null or empty list leaves the
	 * player and Constants untouched.
	 */
	public void playLocalSong(List<SingleSong> songlist) {
		if (songlist != null && songlist.size() > 0) {
			Constants.curSongList.clear();

			// The whole album becomes the current play list and the chosen song is read from it at
			// pressIndex before starting list mode.
			Constants.curSongList.addAll(songlist);
			Constants.curSong = songlist.get(pressIndex);

			Constants.curColumnId = zjId;
			Constants.curColumnName = zjName;
			Constants.curProCode = providerCode;
			Constants.curProName = providerName;
			Constants.curPlayLogo = zjPic;

			Constants.curSongUrl = songlist.get(pressIndex).getPlayUrl();
			Constants.curSongName = songlist.get(pressIndex).getSongName();

			MyPlayer.getInstance(this).mPlay(PlayerConstant.PLAY_LIST_MODE, PlayRuntimeVariable.CurrentPlayType.ON_DEMAND, "");
			if (DialogUtils.isShowWaitDialog()) DialogUtils.dismissDialog();
		}
	}
}
