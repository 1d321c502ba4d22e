/*
 * Lists items that can be scheduled for timed playback, lets the user pick one, asks
 * TimingSetTimeActivity for a time and then posts a create request for the picked item with that
 * time and the bound device id. LoadFram builds the views and calls sendZhuanJiReq, whose response
 * setData copies into zhuanjis, the list the grid adapter draws from; onItemClick and the confirm
 * button then lead through onActivityResult to sendCreateRadioReq and responseCreateTiming.
 * Separately, the adapter's play callback fetches an album's songs with getXiangQingReq, and
 * PlayList1 sends a window of them to the device. Request failures and wait-dialog timeouts all
 * end in loadFail, which uses mHandler to swap the grid for a retry panel when there is nothing to
 * show.
 */
package com.dravovel.zjyt.timingplay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.mode.JsonResult;
import com.dravovel.zjyt.mode.RequestParam;
import com.dravovel.zjyt.mode.SingleSong;
import com.dravovel.zjyt.single.AlbumDetailsUtil;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.view.DialogShow;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.GoToPlayPageUtil;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.view.PullToRefreshView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 创建定时播放电台节目单
 */
public class TimingCreateRadioActivity extends CActivity implements
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener,AdapterView.OnItemClickListener {

	private ImageView backImg;// 返回按钮
	private LinearLayout setTime;
	private TextView timeHint;//预约时间提示
	private Button cancel;// 取消预约按钮
	private Button sure;// 确定预约按钮
	private GridView gridView;
	private TimingCreateAdapter gridAdapter;// 存放容器的适配器
	/**
	 * Handed to the grid adapter in LoadFram and refilled in place by setData, so the adapter and
	 * this activity read the same list; it also carries each item's selection flag.
	 */
	private List<TimingPlayItem> zhuanjis;// 存放专辑数据
	private int intervalX;// x轴间隔
	private int intervalY;// y轴间隔
	private int pageIndex; // 页码
	private ZhuanJiPlay zjPlay;// 专辑操作相关
	private DisplayMetrics dm;
	private int moveY;
	private String devId;// 当前绑定设备的id
	private PullToRefreshView pullFlush;// 下拉刷新控件
	private LinearLayout load_fail_lly;// 网络失败
	private String providerCode;
	private String zjId;
	private String zjName;
	private boolean isDy;
	private String dyId;
	private String songCount;
	private String providerName;
	/**
	 * Position around which PlayList1 picks songs to send; setXiangQingData resets it to 0 before
	 * each playback.
	 */
	private int pressIndex;
	private int playPos;
	private int startX;
	private int startY;
	/**
	 * Built by PlayList1.onPreExecute on the UI thread and read by its doInBackground.
	 */
	private String songsJson = "";
	private ArrayList<SingleSong> songs = new ArrayList<SingleSong>();
	private JsonResult<SingleSong> singleSongResult;
	private JsonResult<TimingPlayItem> timingPlayResult;// 存放专辑数据
	private HashMap<String, String> retMap;//存放专辑信息
	private int endX;
	private int endY;
	/**
	 * Schedule time sent as the "time" parameter; starts as the current clock time and is replaced
	 * by the value returned from the time picker.
	 */
	private String time="";//预约时间
	
	private byte upAction;
	

	@Override
	protected void InitView() {

	}

	/**
	 * Runs the whole setup: measures the screen, reads the bound device id, wires every click
	 * listener and the adapter, then starts the first list request.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.timing_create_radio_layout);
		
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		endX=dm.widthPixels-50;
		endY=20;

		intervalX = (int) getResources().getDimension(R.dimen.zb_interval_x);
		intervalY = (int) getResources().getDimension(R.dimen.zb_interval_y);
		pageIndex=0;
		zhuanjis=new ArrayList<TimingPlayItem>();
		
		// Read once here and reused for every create request, so a device rebound while this
		// screen is open is not picked up by it.
		devId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		
		zjPlay = new ZhuanJiPlay();
		
		// 注册返回
		backImg = (ImageView) findViewById(R.id.timing_create_back_img);
		backImg.setOnClickListener(this);
		
		timeHint=(TextView) findViewById(R.id.timing_create_settime);
		Calendar c=Calendar.getInstance();
		int hour=c.get(Calendar.HOUR_OF_DAY);
		int minute=c.get(Calendar.MINUTE);
		String min=minute+"";
		// Only the minute is zero-padded: 9:05 shows as "9:05" and 14:07 as "14:07".
		if(minute<10){
			min="0"+minute;
		}
		String stime=hour+":"+min;
		timeHint.setText(stime);
		time=stime;

		// 注册刷新
		pullFlush = (PullToRefreshView) findViewById(R.id.timingplay_create_pull_flush);
		pullFlush.setOnFooterRefreshListener(this);
		pullFlush.setOnHeaderRefreshListener(this);
		pullFlush.lock();

		// 注册加载失败
		load_fail_lly = (LinearLayout) findViewById(R.id.load_fail_lly);
		load_fail_lly.setOnClickListener(this);
		
		//注册cancel
		cancel=(Button) findViewById(R.id.timingplay_create_cancel);
		cancel.setOnClickListener(this);
		//注册sure
		sure=(Button) findViewById(R.id.timingplay_create_sure);
		sure.setOnClickListener(this);
		
		// The adapter gets the play callback so its items can trigger album playback through
		// ZhuanJiPlay.
		gridAdapter = new TimingCreateAdapter(this, zhuanjis, false,false,"");
		gridAdapter.setZjPlay(zjPlay);

		gridView = (GridView) findViewById(R.id.timingplay_create_content);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);
		sendZhuanJiReq(pageIndex);
	}

	@Override
	protected void setId() {

	}

	/**
	 * 请求可创建定时播放的节目单
	 * @param pageIndex2 页码
	 */
	public void sendZhuanJiReq(int pageIndex2) {
		
			// 加载加载框
			if (!DialogUtils.isShowWaitDialog()) {
				// A wait dialog is shown only if none is already up; after 15 seconds
				// LoadingTimeOutImpl turns the timeout into loadFail.
				DialogUtils.showWaitDialog(this, "加载中...",
						15000L);
				DialogUtils.timeoutListener = new LoadingTimeOutImpl();

			}

		 	String url =HttpClentLinkNet.getInstants().getCreateTimingPlayListUrl();

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				// A null body leaves the list and the dialog as they are; only a transport failure
				// goes to loadFail.
				if (t != null) {
					String jsStr = t.toString();

					setData(jsStr);
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				loadFail();

				super.onFailure(t, errorNo, strMsg);
			}
		});
	}


	/**
	 * 解析电台列表数据
	 */
	public void setData(String jsStr) {
		// Replaces the list rather than appending, so a retry never duplicates items; a null or
		// empty list from the parser leaves the grid empty, which mHandler later turns into the
		// retry panel if loadFail runs.
		timingPlayResult = TimingPlayDataUtil.parseCreateTimingPlayData(jsStr);
		zhuanjis.clear();
		if (timingPlayResult.getList() != null
				&& timingPlayResult.getList().size() != 0) {
			zhuanjis.addAll(timingPlayResult.getList());
		}
		gridAdapter.notifyDataSetChanged();
		gridView.invalidate();

		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}
	
	
	/**
	 * 设置定时播放时间项委托
	 */
	public void toSetTime(){
		// Request code 100 matches the confirm button's launch; the slide-down animation only
		// applies to this entry path.
		Intent intent=new Intent(this,TimingSetTimeActivity.class);
		startActivityForResult(intent, 100);
		overridePendingTransition(R.anim.new_push_down_in, 0);
	}
	
	//返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Only resultCode 101 is acted on, whatever the request code; the chosen time comes from
		// the "data" extra and immediately triggers the create request.
		if(resultCode==101){//从底部弹出定时播放页面返回的结果 
			data.getStringExtra("time");
			time=data.getStringExtra("data");
			sendCreateRadioReq();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 按钮事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_fail_lly:// 加载失败
			// The grid is shown again before retrying so the refreshed list is visible when
			// setData fills it.
			pullFlush.setVisibility(View.VISIBLE);
			load_fail_lly.setVisibility(View.GONE);
			sendZhuanJiReq(pageIndex);
			break;
		case R.id.timing_create_back_img:// 返回
			TimingCreateRadioActivity.this.finish();
			break;
		case R.id.timingplay_create_cancel:// 取消
			TimingCreateRadioActivity.this.finish();
			break;
		case R.id.timingplay_create_sure://确定
			// The time picker is opened only when an item is selected; otherwise haveSelectItem
			// has already shown a prompt.
			if(haveSelectItem()){//如果有待创建定时播放的页面
				//跳转到定时播放时间设置页面
				Intent intent=new Intent();
				intent.setClass(TimingCreateRadioActivity.this, TimingSetTimeActivity.class);
				startActivityForResult(intent, 100);
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 判断是否已经选择电台
	 * @return 是否已选择
	 */
	public boolean haveSelectItem(){
		// Scans the whole list for a selected item and shows "please choose" when none is found,
		// so callers only need the boolean.
		boolean isSelect=false;
		TimingPlayItem item=null;
		for (int i = 0; i < zhuanjis.size(); i++) {//遍历出选择的
			if(zhuanjis.get(i).getIsSelect()){//选中
				item=zhuanjis.get(i);
			}
		}
		if(item==null){
			DialogShow.showMessage(this, "请选择专辑");
			
		}else{
			isSelect=true;
		}
		
		return isSelect;
	}
	
	
	/**
	 * 发送创建定制电台请求
	 */
	public void sendCreateRadioReq(){
		// If several items were selected the last one in list order wins; onItemClick normally
		// leaves only one.
		TimingPlayItem item=null;
		for (int i = 0; i < zhuanjis.size(); i++) {//遍历出选择的
			if(zhuanjis.get(i).getIsSelect()){//选中
				item=zhuanjis.get(i);
			}
		}
		if(item!=null){
			if(time!=null){
				time.indexOf(":");
			}
			
			
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(this, "加载中...",
						15000L);
				DialogUtils.timeoutListener = new LoadingTimeOutImpl();

			}
			
	 	String url =HttpClentLinkNet.getInstants().getAddPersonalRadioUrl();
		
		// All item fields plus time and device id are posted as form parameters to the add-radio
		// URL.
		AjaxParams params=new AjaxParams();
		params.put("time", time);
		params.put("itemId", item.getId());
		params.put("itemName", item.getItemName());
		params.put("itemLogo", item.getItemLogo());
		params.put("deviceId", devId);
		params.put("type", item.getType());
		params.put("columnId", item.getColumnId());
		params.put("specialId", item.getSpecialId());
		params.put("supplierId", item.getSupplierId());

				  HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							// The create response is read with the same parser as the delete
							// response; it yields a map with keys "rt" and "des".
							HashMap<String, String> result = TimingPlayDataUtil.parseRadioDeleteData(String.valueOf(t));
							responseCreateTiming(result);
						}

						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});
			
		}
	}

	/**
	 * 创建定时播放电台节目单响应
	 * @param result 解析后的响应
	 */
	public void responseCreateTiming(HashMap<String, String> result){
		// Dismisses the wait dialog first so a message shown below is not hidden behind it.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		Log.i("test", result.get("des"));
		// 1 创建成功
		if ("1".equals(result.get("rt"))) {
			
			//重置添加定时播放页面
			for(int i=0;i<zhuanjis.size();i++){
				// Clears every selection so the screen is ready to create another schedule without
				// the old item still checked.
				TimingPlayItem item=zhuanjis.get(i);
				item.setIsSelect(false);
			}
			gridAdapter.notifyDataSetChanged();
			
			//通知设备同步的定时播放
			new Thread(new Runnable() {

				// Device sync runs on a new thread so the device call stays off the UI thread; the
				// device id is read again from preferences here.
				public void run() {
					String deviceId = SharePreferenceDataUtil.getSharedStringData(TimingCreateRadioActivity.this,
							"devid");
					DeviceControlImpl.getInstance(deviceId).timePlaySync();
				}
			}).start();
				
			DialogShow.showMessage(this, "创建成功");
		} else {
			DialogShow.showMessage(this, "创建失败");
		}
	}

	/**
	 * 定时播放操作专辑
	 */
	public class ZhuanJiPlay implements TimingCreateAdapter.IZhuanJiPaly {

		/**
		 * Called by the adapter for an item's play action: records a start point from the view
		 * position plus the dimension offsets, remembers the position, copies supplier and special
		 * ids into providerCode and zjId, and requests page 0 of that album's songs.
		 */
		@Override
		@SuppressLint("NewApi")
		public void play(String jzid, int pos, View view) {

			startX=(int) view.getX()+intervalX;
			startY=(int) view.getY()+intervalY;
			
			
			playPos=pos;
			
			if (zhuanjis != null) {
				providerCode = zhuanjis.get(playPos).getSupplierId();
				zjId = zhuanjis.get(playPos).getSpecialId();
				getXiangQingReq(zhuanjis.get(playPos).getSupplierId(),
						zhuanjis.get(playPos).getSpecialId(), devId, 0);
			}

		}
	}

	/**
	 * 播放专辑(异步)
	 */
	public class PlayList1 extends AsyncTask<Integer, Void, Boolean> {

		/**
		 * Builds {"con":[...]} from songs. With pressIndex 0 it takes the first three songs, or
		 * all of them when there are three or fewer. Otherwise it takes indices pressIndex-3 to
		 * pressIndex+1 that exist: pressIndex 4 of 10 songs gives 1 to 5, while pressIndex 10 of
		 * 10 gives 7, 8, 9, each time closing the array after the last entry added.
		 */
		@Override
		protected void onPreExecute() {
			songsJson = "{" + "\"con\":" + "[";
			if (songs != null && songs.size() > 0) {
				providerName = songs.get(0).getProviderName();
			}
			if (pressIndex == 0) {
				try {
					if (songs.size() > 3) {
						for (int i = 0; i < 3; i++) {
							SingleSong ss = songs.get(i);
							if (i != 2) {
								songsJson = songsJson + genJsonStr(ss) + ",";
							} else {
								songsJson = songsJson + genJsonStr(ss) + "]}";
							}
						}
					} else {
						for (int i = 0; i < songs.size(); i++) {
							SingleSong ss = songs.get(i);
							if (i != songs.size() - 1) {
								songsJson = songsJson + genJsonStr(ss) + ",";
							} else {
								songsJson = songsJson + genJsonStr(ss) + "]}";
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					if (pressIndex - 2 - 1 >= 0) {
						songsJson = songsJson
								+ genJsonStr(songs.get(pressIndex - 2 - 1))
								+ ",";
					}
					if (pressIndex - 1 - 1 >= 0) {
						songsJson = songsJson
								+ genJsonStr(songs.get(pressIndex - 1 - 1))
								+ ",";
					}
					if (pressIndex - 1 >= 0) {
						if (pressIndex == songs.size()) {
							songsJson = songsJson
									+ genJsonStr(songs.get(pressIndex - 1))
									+ "]}";
						} else {
							songsJson = songsJson
									+ genJsonStr(songs.get(pressIndex - 1))
									+ ",";
						}
					}
					if (pressIndex != songs.size()) {
						if ((pressIndex + 1) == songs.size()) {
							songsJson = songsJson
									+ genJsonStr(songs.get(pressIndex)) + "]}";
						} else {
							songsJson = songsJson
									+ genJsonStr(songs.get(pressIndex)) + ",";
						}
					}
					if (pressIndex + 1 <= songs.size()
							&& pressIndex + 1 != songs.size()) {
						songsJson = songsJson
								+ genJsonStr(songs.get(pressIndex + 1))
								+ "]}";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			// Stays false when there is no device or the device call throws, so onPostExecute
			// reports a failure.
			boolean suc = false;
			if (device != null && device.getDevice() != null) {

				// Provider and album names are URL-encoded as UTF-8; an empty name is sent as "".
				String pN = "";
				String zN = "";
				try {
					if (StringUtils.isNotEmpty(providerName)) {
						pN = URLEncoder.encode(providerName, "utf-8");
					}
					if (StringUtils.isNotEmpty(zjName)) {

						zN = URLEncoder.encode(zjName, "utf-8");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				String dId = SharePreferenceDataUtil.getSharedStringData(
						TimingCreateRadioActivity.this, "devid");

				if (songs != null) {
					try {
						// A subscribed album is played by its subscription id alone; otherwise the
						// ids, names, song window and song count are sent.
						if (!isDy) {// 如果没有订阅获取数据源目录
							suc = DeviceControlImpl.getInstance(dId)
									.playSpecial(providerCode, pN, zjId, zN,
											songsJson, params[0], params[1],
											songCount);
						} else {// 订阅

							Log.i("test", "播放订阅。。。");
							suc = DeviceControlImpl
									.getInstance(dId)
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
			// On success the "type" preference is set to "2" and the played item is highlighted;
			// the wait dialog is dismissed in both cases.
			if (result) {
				SharePreferenceDataUtil.setSharedStringData(
						TimingCreateRadioActivity.this, "type",
						"2");
				gridAdapter.setSelectId(playPos);
				gridAdapter.notifyDataSetChanged();
				Log.i("test", "播放专辑成功...");
			} else {
				com.dravovel.zjyt.view.DialogShow.showMessage(TimingCreateRadioActivity.this, "播放失败");
				Log.i("test", "播放专辑失败...");
			}
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 加载等待超时处理
	 */
	public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut {

		/**
		 * Lets the wait dialog's 15-second timeout take the same path as a failed request.
		 */
		@Override
		public void loadTimeout() {
			loadFail();
		}

	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Keeps the grid if any items are already loaded and shows the retry panel only when
			// the list is empty.
			case 1000:// 网络加载失败，无数据时显示加载失败UI布局
				if (zhuanjis != null && zhuanjis.size() > 0) {
					pullFlush.setVisibility(View.VISIBLE);
					load_fail_lly.setVisibility(View.GONE);
				} else {
					pullFlush.setVisibility(View.GONE);
					load_fail_lly.setVisibility(View.VISIBLE);
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * The columnId argument is sent as the request's pid; this wait dialog has no timeout, so
	 * success and failure both end in the callback below.
	 */
	private void getXiangQingReq(String providerCode, String columnId,
			String devId, int pageInd) {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils
					.showWaitDialog(TimingCreateRadioActivity.this, "加载中...");// 添加等待进度框
		}
		RequestParam requestParam = new RequestParam();
		requestParam.setPid(columnId);
		requestParam.setProviderCode(providerCode);
		requestParam.setPageIndex("" + pageInd);
		requestParam.setDevId(devId);

		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil
				.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {

					@Override
					public void setAlbumDetails(JsonResult<SingleSong> jsonList,
							boolean isSuccess) {
						if (isSuccess) {
							setXiangQingData(jsonList);
						} else {
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							com.dravovel.zjyt.view.DialogShow.showMessage(
									TimingCreateRadioActivity.this, "播放失败");
						}
					}

				});
		albumUtil.getAbumDetails(requestParam);
	}

	/**
	 * Reads count, album name and subscription id from the response map. isSubscribe "1" marks the
	 * album subscribed, "-1" or "0" not subscribed, and any other value leaves isDy unchanged. An
	 * empty song list keeps the previous songs. Playback starts only when DeviceState reports the
	 * device ready, and it is passed the arguments 1 and 0.
	 */
	private void setXiangQingData(JsonResult<SingleSong> singleSongResult) {
		this.singleSongResult = singleSongResult;
		retMap = singleSongResult.getRetMap();
		songCount = retMap.get("count");
		zjName = retMap.get("columnName");
		dyId = retMap.get("subscribeId");
		String subscribeState = retMap.get("isSubscribe");
		if ("-1".equals(subscribeState) || "0".equals(subscribeState)) {
			isDy = false;
		} else if ("1".equals(subscribeState)) {
			isDy = true;
		}
		if (singleSongResult.getList().size() != 0) {
			songs.clear();
			songs.addAll(singleSongResult.getList());
		}
		pressIndex = 0;
		if (DeviceState.isDeviceState(this)) {
			new PlayList1().execute(1, 0);
		}
	}

	/**
	 * 生成单曲
	 * 
	 * @param song 单曲
	 * @return 单曲json串
	 */
	public String genJsonStr(SingleSong song) {
		// Only the song name is URL-encoded; if encoding fails it is sent as "". songId and index
		// are written unquoted, as JSON numbers, and the URLs are inserted as they are.
		String songName = "";
		try {
			songName = URLEncoder.encode(song.getSongName(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String reStr = "{";
		reStr = reStr + "\"songId\":" + song.getSongId() + ",\"index\":"
				+ song.getIndex() + ",\"songName\":\"" + songName
				+ "\",\"playUrl\":\"" + song.getPlayUrl() + "\",\"picUrl\":\""
				+ song.getPicUrl() + "\"}";
		return reStr;
	}


	/**
	 * Because every item is cleared first, the toggle always selects the clicked item, so after a
	 * click exactly that one item is selected, even if it was already selected.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		for (int i = 0; i < zhuanjis.size(); i++) {// 遍历然后退出专辑选中
			zhuanjis.get(i).setIsSelect(false);
		}

		if (zhuanjis != null) {
			zhuanjis.get(position).setIsSelect(!zhuanjis.get(position).getIsSelect());
		}
		gridAdapter.notifyDataSetChanged();
		gridView.invalidate();
	}
	/**
	 * 动画效果
	 * 
	 * @param view
	 * @param startX
	 * @param startY
	 * @param endX
	 * @param endY
	 * @param duration
	 */
	public void startAnimation(View view, int startX,
			int startY, int endX, int endY, long duration) {
		// Combines a linear horizontal move and an accelerating vertical move into one set of the
		// given duration, then opens the play page through GoToPlayPageUtil.
		AnimationSet tas = new AnimationSet(false);
		// 其中 它的作用就是改变一个对象的 X轴 位置。fromXDelta 是 开始时 X轴的位置 ， toXDelta 是 动画
		// 结束后 X轴的位置。 fromYDelta 是 开始时 Y轴的位置，toYDelta 是 动画 结束后 Y轴的位置。
		TranslateAnimation translateAnimationX = new TranslateAnimation(
				startX, endX, 0.0F, 0.0F);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		TranslateAnimation translateAnimationY = new TranslateAnimation(
				0.0F, 0.0F, startY, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		tas.addAnimation(translateAnimationY);// 垂直移动
		tas.addAnimation(translateAnimationX);// 水平移动

		tas.setDuration(duration);
		GoToPlayPageUtil.gotoPlayPage(TimingCreateRadioActivity.this);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		
	}
	/**
	 * 加载失败
	 * 
	 */
	private void loadFail() {
		// Posts message 1000 to mHandler, which was created with this activity on the UI thread,
		// so the view switch runs there even when called from a network or timeout callback.
		Message msg = new Message();
		msg.what = 1000;
		mHandler.sendMessage(msg);
	}

}
