/*
 * Shows a keyword search page and plays a chosen result on the current device. The query is POSTed
 * to a search URL built from the provider code in the launching intent, and the parsed items fill
 * searchItems, which SearchAdapter shows in the XListView. Tapping a type "3" or type "4" result
 * either loads an album's song list through AlbumDetailsUtil or builds a one-song list, and puts
 * the songs into searchList. PlayList then turns a window of songs around pressIndex into
 * songsJson and sends it to DeviceControlImpl. Activity fields carry this state across the async
 * callbacks, so pressUrl, zjId, providerCode and songCount must be set before a details request
 * starts.
 */
package com.dravovel.zjyt.search;

import android.app.Dialog;
import android.content.Context;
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
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.mode.JsonResult;
import com.dravovel.zjyt.mode.RequestParam;
import com.dravovel.zjyt.mode.SearchResultItem;
import com.dravovel.zjyt.mode.SingleSong;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.single.AlbumDetailsUtil;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.GoToPlayPageUtil;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.view.DialogShow;
import com.dravovel.zjyt.view.MyLoadingDialog;
import com.dravovel.zjyt.view.TopView;
import com.dravovel.zjyt.view.pull.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 搜索页面
 * 
 */
public class SearchActivity  extends CActivity implements View.OnFocusChangeListener,View.OnTouchListener,XListView.IXListViewListener,View.OnClickListener,AdapterView.OnItemClickListener,XListView.ListViewHandleEvent{

	/**
	 * Request code for the speech recognizer; onActivityResult only acts on results that carry
	 * this code.
	 */
	protected static final int RESULT_SPEECH = 1;
	private EditText searchKey;
	private ImageView imgCancelSearch;
	private XListView search_listView;
	
	private DeviceDisplay device;
	private boolean offLine;
	private String devid;
	private boolean isOffLine;
	private boolean isTelnet;
	private boolean isFirst;
	private String searchkey;
	private TopView topView;
	private LinearLayout loadFailLly;//加载失败视图
	
	private JsonResult<SearchResultItem> jr;
	private HashMap<String, String> retMap,retMap1;
	private SearchAdapter searchAdapter;
	private ArrayList<SearchResultItem> searchItems;
	
	private Dialog dialog;
	private int currentPage = 0;
	/**
	 * Gate for the search callback: the search button sets it to true and a handled success sets
	 * it back to false. onFailure leaves it true, so a retry from the failure view still has its
	 * result applied.
	 */
	private boolean panduan = false;
	String itemid = "";
	private int startX,startY,moveY,interval,tempStartH,endX,endY;
	private boolean  dj;
	private DisplayMetrics dm;
	private String songsJson = "";
	private String providerName,searchPriverCode = "-1";
	private String zjId,zjName,pressUrl,songCount,providerCode;
	/**
	 * Set only from the details response: "1" makes playback go through playDingyueSpecial with
	 * the album id; "-1" and "0" clear it.
	 */
	private boolean isSubscribe = false;//默认不是订阅
	private boolean isTianTian = false;
	/**
	 * 1-based position of the tapped song inside searchList. A value of 0 makes PlayList send the
	 * first three songs instead of a window.
	 */
	private int pressIndex;
	private String dyId;
	/**
	 * Song list of the album being played, replaced on every successful details response or by
	 * generateZj.
	 */
	private ArrayList<SingleSong> searchList = new ArrayList<SingleSong>();
	/**
	 * Set by handler message 101 so that a search response already in flight is dropped; searchKey
	 * clears it before each new request.
	 */
	private boolean timeout;
	
	@Override
	protected void LoadFram() {
		setContentView(R.layout.searchpage);
		
		timeout = false;
		isFirst = true;
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Target point 50 px in from the right edge of the screen and 20 px from the top, both
		// derived from the display metrics just read.
		this.endX = dm.widthPixels - 50;
		this.endY = 20;
		
		offLine = SharePreferenceDataUtil.getSharedBooleanData(this, "offline");
		devid = SharePreferenceDataUtil.getSharedStringData(this,"devid");
		// The last successful keyword is stored under "searchkey" by the search callback, so
		// reopening the page refills the box with it.
		searchkey = SharePreferenceDataUtil.getSharedStringData(this,"searchkey");
		device = FrameService.getCurrentDevice(devid, false);
		// Both searchPriverCode and providerCode come from the same "providerCode" extra. The
		// first stays fixed for building search URLs, while providerCode is overwritten by each
		// tapped result.
		searchPriverCode = getIntent().getStringExtra("providerCode");
		if (device != null) {
			isOffLine = device.isOffLine();
		}
		// The telnet flag is stored per device, under the device id followed by "telnet".
		isTelnet = SharePreferenceDataUtil.getSharedBooleanData(SearchActivity.this, devid + "telnet");
		searchKey = (EditText)findViewById(R.id.searchkey_search);
		if(!StringUtils.isEmpty(searchkey)){
			searchKey.setText(searchkey);
			searchKey.setSelection(searchkey.length());
		}
		searchKey.setOnClickListener(this);
		search_listView = (XListView)findViewById(R.id.search_listView);
		search_listView.setLVHE(this);
		providerCode = getIntent().getStringExtra("providerCode");		
		imgCancelSearch = (ImageView)findViewById(R.id.imgCancelSearch);
		imgCancelSearch.setOnClickListener(this);
		findViewById(R.id.imgClear).setOnClickListener(this);
		topView = (TopView)findViewById(R.id.search_top_view);
		topView.setProCode("-2");
		
		// isFirst is true here, so the first setup passes false. onResume then clears isFirst, so
		// later resumes call initSlidingMenu with true.
		if(isFirst) initSlidingMenu(false);
		loadFailLly = (LinearLayout) findViewById(R.id.search_load_fail_lly);
		loadFailLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the failure view repeats the last search with the current box text,
				// opening a new wait dialog only if none is already showing.
				if (!isShowWaitDialog()) {
					showWaitDialog(SearchActivity.this, "加载中...", -1);
				}
				searchKey();
			}
		});
	}

	@Override
	protected void InitView() {
		search_listView.setPullLoadEnable(false);
		search_listView.setPullRefreshEnable(false);
		searchItems = new ArrayList<SearchResultItem>();
		searchAdapter = new SearchAdapter(this,searchItems);
		search_listView.setAdapter(searchAdapter);
		search_listView.setOnItemClickListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {		
	}

	/**
	 * 语音识别回调函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case RESULT_SPEECH:
			// A successful recognition appends its first candidate to the text already in the box.
			// A cancel or an empty result instead reopens the soft keyboard after 50 ms.
			if (resultCode == RESULT_OK && null != data) {
				ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				searchKey.append(text.get(0));
			} else {
				Timer ti = new Timer();
				ti.schedule(new TimerTask() {
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) searchKey.getContext().getSystemService(INPUT_METHOD_SERVICE);
						imm.showSoftInput(searchKey, 0);
					}
				}, 50);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.imgClear:
			// Clearing the box also clears the stored keyword, so the next launch starts empty.
			searchKey.setText("");
			SharePreferenceDataUtil.setSharedStringData(SearchActivity.this, "searchkey", "");
			break;
		case R.id.imgCancelSearch: //搜索
			// Only text that is non-empty after trimming is searched; otherwise a toast asks for a
			// keyword.
			if(!StringUtils.isEmpty(searchKey.getText().toString().trim())){
				if (!isShowWaitDialog()) {
					showWaitDialog(SearchActivity.this, "加载中......", -1);
				}
				panduan = true;
				searchKey();
			} else {
				Toast.makeText(SearchActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	private void searchKey(){
		// Because retMap is reset to null just above, the first branch below is taken and the page
		// sent is currentPage's current value.
		retMap = null;
		timeout = false;
		String page = "";
		if (retMap == null) {
			page = currentPage+"";
		} else {
			currentPage++;
			page = currentPage+"";
		}
		String url = HttpClentLinkNet.getInstants().getOnSearchKeyPath(searchPriverCode,page);
		AjaxParams params = new AjaxParams();
		// The trimmed keyword is kept in wordKey so the success callback can compare it with
		// oldKey, the keyword of the previous handled response.
		params.put("word", searchKey.getText().toString().trim());
		wordKey = searchKey.getText().toString().trim();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			};
			public void onSuccess(Object t) {
				// A response is ignored if a timeout was flagged, if it is null, or if panduan is
				// false. The last case means only the first success after each button press is
				// applied.
				if (!timeout && t != null && panduan) {
					String content = String.valueOf(t);
					jr = SearchParseDataUtil.parseSearchContent(content,offLine);
					retMap = jr.getRetMap();
					// When the same keyword is searched again and the new result is empty, the old
					// list is kept. A different keyword always replaces the list, even with an
					// empty result, and then the "no matching content" message appears.
					if(oldKey.equals(wordKey)){
						if(jr.getList().size()>0){
							searchItems.clear();
							searchItems.addAll(jr.getList());
						}
					}else{
						searchItems.clear();
						searchItems.addAll(jr.getList());
					}
					oldKey = wordKey;
					// Both the DialogUtils dialog and this activity's own dialog are closed, since
					// either may have been opened for this request.
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					if(searchItems.size()>0){
						search_listView.setVisibility(View.VISIBLE);
						loadFailLly.setVisibility(View.GONE);
					}
					//节目列表更新显示
					searchAdapter.notifyDataSetChanged();
					if (isShowWaitDialog()) {
						dismissDialog();
					}
					if (searchItems.size() == 0) {
						DialogShow.showMessage(SearchActivity.this, "没有符合条件的内容");
					}
					panduan = false;
					// Saved only after a handled success, which LoadFram reads back as the initial
					// box text.
					SharePreferenceDataUtil.setSharedStringData(SearchActivity.this, "searchkey", searchKey.getText().toString().trim());
				}
			};
			
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Any failure hides the list and shows the retry view; panduan stays set so the
				// retry's response will be accepted.
				search_listView.setVisibility(View.GONE);
				loadFailLly.setVisibility(View.VISIBLE);
				if (isShowWaitDialog()) {
					dismissDialog();
				}
				timeout = false;
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	/**
	 * Both start empty, so the first handled search always replaces searchItems.
	 */
	private String oldKey = "";
	private String wordKey = "";
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Log.i("luo111","---> 搜索："+pos);
		
		// Nothing happens on a tap unless DeviceState reports a usable device. The device id is
		// re-read here because it may have changed since LoadFram.
		if(DeviceState.isDeviceState(SearchActivity.this)){
			devid = SharePreferenceDataUtil.getSharedStringData(SearchActivity.this,"devid");
			isTianTian = false;//默认不是天天动听
			// The list's click position is one higher than the searchItems index, so position 1
			// reads searchItems[0].
			SearchResultItem searchItem = searchItems.get(pos - 1);
			Log.i("luo111","---> 搜索到的类型："+searchItem.getType());
			// Type "3" is an album and type "4" is a single; taps on other types do nothing. zjId
			// "-2" marks single plays, with songCount "1".
			if(searchItem.getType().equals("3")){//3专辑4单曲
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(SearchActivity.this, "加载中...", 10000);
				}
				pressUrl = searchItem.getPlayUrl();
				zjId = searchItem.getId();
				providerCode = searchItem.getProviderCode();
				sendXiangQingReq(searchItem.getProviderCode(),zjId,devid);
			}else if(searchItem.getType().equals("4")){
				Log.i("luo111", "---> 搜索音频文件...");
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(SearchActivity.this, "加载中...", 10000);
				}
				// A single whose parent id is "-1" has no album to fetch. Its one-song list is
				// built locally under the name 天天动听, and it is played through the playSpecial
				// path.
				if ("-1".equals(searchItem.getParentId())) {// 单曲对象为-1时则为天天动听
					isTianTian = true;
					zjId = "-2";
					providerCode = searchItem.getProviderCode();
					zjName = "天天动听";
					songCount = "1";
					generateZj(searchItem);
				} else {
					isSubscribe = false;
					zjId = "-2";
					pressUrl = searchItem.getPlayUrl();
					providerCode = searchItem.getProviderCode();
					songCount = "1";
					// Other singles fetch their parent album so the neighbours around the tapped
					// song can be sent; pressUrl is later matched against the album's play URLs.
					sendXiangQingReq1(searchItem.getProviderCode(),searchItem.getParentId(),devid,searchItem);
				}
				
			}
		}
	}
	/**
	 * Wraps one search result as a SingleSong with index "1", so PlayList's 1-based window finds
	 * it at searchList[0].
	 */
	public void generateZj(SearchResultItem s){
		SingleSong ss = new SingleSong();
		ss.setSongId(s.getId());
		ss.setSongName(s.getName());
		ss.setPlayUrl(s.getPlayUrl());
		ss.setPicUrl(s.getLogoUrl());
		ss.setIndex("1");
		ss.setProviderName("天天动听");
		searchList.clear();
		searchList.add(ss);
		String deviceId = SharePreferenceDataUtil.getSharedStringData(SearchActivity.this, "devid");
		DeviceDisplay device = FrameService.getCurrentDevice(deviceId, false);
		isTelnet = SharePreferenceDataUtil.getSharedBooleanData(SearchActivity.this, deviceId + "telnet");
		isOffLine = device.isOffLine();
		if(DeviceState.isDeviceState(SearchActivity.this)){
			// execute(1, 0) starts at the only song. pressIndex is set to match, so PlayList
			// builds its window from this song.
			pressIndex = 1;
			new PlayList().execute(1, 0);
		}		
	}
	/**
	 * 发送专辑详情请求，获取成功后开始播放
	 * @param providerCode
	 * @param columnId
	 * @param devid
	 */
	public void sendXiangQingReq(String providerCode,String columnId,String devid){
		// Only page "0" of the album is requested, so searchPressIndex can only find songs that
		// page returns.
		RequestParam rp = new RequestParam();
		rp.setPid(columnId);
		rp.setProviderCode(providerCode);
		rp.setPageIndex("0");
		rp.setDevId(devid);
		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {
			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList, boolean isSuccess) {
				if(isSuccess){
					retMap1 = jsonList.getRetMap();
					zjName = retMap1.get("columnName");
					songCount = retMap1.get("count");
					searchList.clear();
					searchList.addAll(jsonList.getList());
					// With a play URL from the tapped item, the matching song's index becomes the
					// start. Without one, playback starts at song 1.
					if(!StringUtils.isEmpty(pressUrl)){
						searchPressIndex();
						String subscribe = retMap1.get("isSubscribe");
						// A subscribe value other than "-1", "0" or "1" leaves isSubscribe as it
						// was from the previous play.
						if("-1".equals(subscribe)||"0".equals(subscribe)){
							isSubscribe = false;
						}else if("1".equals(subscribe)){
							isSubscribe = true;
							dyId = retMap1.get("subscribeId");
						}
						new PlayList().execute(pressIndex,0);
					}else{
						String isD = retMap1.get("isSubscribe");
						if("-1".equals(isD)||"0".equals(isD)){
							isSubscribe = false;
						}else if("1".equals(isD)){
							isSubscribe = true;
							dyId = retMap1.get("subscribeId");
						}
						pressIndex = 1;
						new PlayList().execute(1,0);
					}				
				}else{//未成功获取数据
					if (isShowWaitDialog()) {
						dismissDialog();
					}
					// Message 101 runs the timeout branch of mhandle, which shows the failure view
					// only when searchList is empty.
					Message msg = new Message();
					msg.what = 101;
					mhandle.sendMessage(msg);
					
					DialogShow.showMessage(SearchActivity.this, "播放失败");
				}
			}
		});
		albumUtil.getAbumDetails(rp);
	}
	
	
	/**
	 * 发送单曲所属专辑的详情请求，获取成功后开始播放
	 * @param providerCode
	 * @param columnId
	 * @param devid
	 * @param si
	 */
	public void sendXiangQingReq1(String providerCode,String columnId,String devid,SearchResultItem si){
		// Same flow as sendXiangQingReq with the parent album id as columnId. On failure it closes
		// only the DialogUtils dialog and sends no timeout message.
		RequestParam rp = new RequestParam();
		rp.setPid(columnId);
		rp.setProviderCode(providerCode);
		rp.setPageIndex("0");
		rp.setDevId(devid);
		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {
			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList, boolean isSuccess) {
				if(isSuccess){
					retMap1 = jsonList.getRetMap();
					zjName = retMap1.get("columnName");
					songCount = retMap1.get("count");
					searchList.clear();
					searchList.addAll(jsonList.getList());
					if(!StringUtils.isEmpty(pressUrl)){
						searchPressIndex();
						String subscribe = retMap1.get("isSubscribe");
						if("-1".equals(subscribe)||"0".equals(subscribe)){
							isSubscribe = false;
						}else if("1".equals(subscribe)){
							isSubscribe = true;
							dyId = retMap1.get("subscribeId");
						}
						new PlayList().execute(pressIndex,0);
					}else{
						String isD = retMap1.get("isSubscribe");
						if("-1".equals(isD)||"0".equals(isD)){
							isSubscribe = false;
						}else if("1".equals(isD)){
							isSubscribe = true;
							dyId = retMap1.get("subscribeId");
						}
						pressIndex = 1;
						new PlayList().execute(1,0);
					}				
				}else{//未成功获取数据
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					DialogShow.showMessage(SearchActivity.this, "播放失败");
				}
			}
		});
		albumUtil.getAbumDetails(rp);
	}
	
	  
	
	/**
	 * 在专辑内容中找出点击项的位置
	 */
	private void searchPressIndex(){
		// Defaults to 1, so a URL with no match starts at the first song.
		pressIndex = 1;
		if(searchList != null && searchList.size() > 0){
			for(int i = 0;i < searchList.size();i++){
				// Every song is checked and the last match wins. The song's own index field is
				// used, not its list position. Example: a match at list position 4 whose index is
				// "5" gives pressIndex 5. A non-numeric index makes Integer.parseInt throw.
				if(pressUrl.equals(searchList.get(i).getPlayUrl())){//找出点击的是第几个播放的索引
					pressIndex = Integer.parseInt(searchList.get(i).getIndex());
				}
			}
		}
	}
	/**
	 * 生成PlayList的拼接json串
	 * @param ss
	 * @return
	 */
	public String genJsonStr(SingleSong ss){
		String tempN = "";
		try {
			// The name is URL-encoded in UTF-8, so quotes and commas in titles cannot break the
			// hand-built JSON; for example, "a b" becomes "a+b".
			tempN = URLEncoder.encode(ss.getSongName(),"utf-8") ;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String reStr = "{";
		// songId and index are inserted without quotes, so the resulting JSON is valid only when
		// they hold numeric text. Example: id 12 and index 3 give {"songId":12,"index":3,...}.
		reStr = reStr +"\"songId\":"+ ss.getSongId()+",";
		reStr = reStr +"\"index\":"+ss.getIndex()+",";
		reStr = reStr +"\"songName\":"+"\"" + tempN + "\",";
		reStr = reStr +"\"playUrl\":"+"\"" + ss.getPlayUrl() + "\",";
		reStr = reStr +"\"picUrl\":"+"\"" + ss.getPicUrl() + "\"}";
		return reStr;
	}

	
	/**
	 * Builds the song JSON on the UI thread in onPreExecute, sends the play command in
	 * doInBackground, and reports the result back on the UI thread. Its two parameters are the
	 * start index and a second value that callers always pass as 0.
	 */
	public class PlayList extends AsyncTask<Integer, Void, Boolean>{
		@Override
		protected void onPreExecute() {
			songsJson = "{\"con\":[";
			if(searchList!=null&&searchList.size()>0){
				// The provider name of the first song is used for the whole play request.
				providerName = searchList.get(0).getProviderName();
			}
			// With pressIndex 0, the first three songs are sent, or all of them when there are
			// three or fewer. The closing "]}" goes after the last one.
			if(pressIndex == 0){
				try {
					if(searchList.size()>3){						
						for(int i = 0;i < 3;i ++){
							SingleSong ss =searchList.get(i);
							if(i!=2){
								songsJson = songsJson + genJsonStr(ss) + "," ;
							}else{
								songsJson = songsJson + genJsonStr(ss) + "]}" ;
							}							
						}				
					}else{
						for(int i = 0;i < searchList.size();i ++){
							SingleSong ss =searchList.get(i);
							if(i != searchList.size() -1){
								songsJson = songsJson + genJsonStr(ss) + "," ;
							}else{
								songsJson = songsJson + genJsonStr(ss) + "]}" ;
							}
						}
					}
							
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				try {
					// With a 1-based pressIndex, this step and the ones below take list slots
					// pressIndex-3 through pressIndex+1: two before the tapped song, the song
					// itself, and two after. Each slot is added only if it exists, and "]}" closes
					// whichever slot is last. Example: 10 songs and pressIndex 5 give slots 2 to
					// 6.
					if(pressIndex - 2 - 1>=0){
						songsJson = songsJson + genJsonStr(searchList.get(pressIndex - 2-1)) + ",";
					}if(pressIndex - 1 - 1>=0){
						songsJson = songsJson + genJsonStr(searchList.get(pressIndex - 1 - 1)) + ",";
					}if(pressIndex - 1>=0){
						// When the tapped song is the last in the list, it closes the array.
						// Example: 1 song and pressIndex 1 give just slot 0 followed by "]}".
						if(pressIndex == searchList.size()){
							songsJson = songsJson + genJsonStr(searchList.get(pressIndex - 1)) + "]}";
						}else{
							songsJson = songsJson + genJsonStr(searchList.get(pressIndex - 1)) + ",";
						}						
					}if(pressIndex != searchList.size()){
						if(pressIndex +1 == searchList.size()){
							songsJson = songsJson + genJsonStr(searchList.get(pressIndex)) + "]}";
						}else{
							songsJson = songsJson + genJsonStr(searchList.get(pressIndex)) + ",";
						}						
					}if(pressIndex + 1 <=searchList.size() && pressIndex + 1 != searchList.size()){
						songsJson = songsJson + genJsonStr(searchList.get(pressIndex + 1)) + "]}";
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
			// Uses the device resolved in LoadFram. If that device was null, nothing is sent and
			// the result is false, which shows "播放失败".
			if(device != null){
				String pN = "";
				String zN = "";
				try {
					// If providerName or zjName is null, an empty value is sent. providerName is
					// set only when searchList has items.
					pN = providerName == null ? "" : URLEncoder.encode(providerName,"utf-8");
					zN = zjName == null ? "" : URLEncoder.encode(zjName,"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The 天天动听 case and the unsubscribed case make the same playSpecial call. Only
				// subscribed albums switch to playDingyueSpecial, which sends just the album id
				// and the two indexes.
				if(isTianTian){//天天动听
					suc = DeviceControlImpl.getInstance(devid).playSpecial(providerCode, pN, zjId, zN, songsJson, params[0], params[1], songCount);
				}else if(!isSubscribe){//不是订阅的											
					suc = DeviceControlImpl.getInstance(devid).playSpecial(providerCode, pN, zjId, zN, songsJson, params[0], params[1], songCount);
				}else{//是订阅的										
					suc = DeviceControlImpl.getInstance(devid).playDingyueSpecial(zjId, params[0], params[1]);
				}					
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A successful play records "type" as "2" in shared preferences.
			if(result){
				SharePreferenceDataUtil.setSharedStringData(SearchActivity.this, "type", "2");
			} else {
				DialogShow.showMessage(SearchActivity.this, "播放失败");
			}
			// Closes the DialogUtils dialog opened by onItemClick, whether or not the play
			// succeeded.
			if (DialogUtils.isShowWaitDialog()) {//进行播放后关闭加载框
				DialogUtils.dismissDialog();
			}
			super.onPostExecute(result);
		}		
	}
	
	@Override
	protected void setId() {
		id = CntCenteApp.getApplication().getActivityId("SearchActivity");
	}

	@Override
	public void onRefresh(int id) {
	}
	@Override
	public void onLoadMore(int id) {
	}
	protected void initSlidingMenu(boolean reload) {
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void finish() {
		super.finish();
		// The exit animation is set after super.finish() so it replaces the default transition for
		// this close.
		overridePendingTransition(0, R.anim.new_push_right_out);
	}
	
	/**
	 * Handles only message 101, sent when an album-details request fails.
	 */
	private Handler mhandle = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 101: //搜索超时 
				// If songs are already loaded, nothing changes. Otherwise the search view switches
				// to the failure state, and any search response still pending is dropped through
				// timeout.
				if(searchList!=null && searchList.size()>0){
					
				}else{
					timeout = true;
					search_listView.setVisibility(View.GONE);
					loadFailLly.setVisibility(View.VISIBLE);
					if(isShowWaitDialog()){
						dismissDialog();
					}
				}
				break;
			}
		}
	};
	
	@Override
	public void handleTouchEvent(MotionEvent event) {
		// A touch counts as a tap unless it moves more than 10 px vertically. Only an up event
		// that ends a tap records tempStartH from the down position.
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
		if (event.getAction() == MotionEvent.ACTION_UP && dj) {
			tempStartH = interval + startY;
		}
	}
	
	/**
	 * The X motion is linear and the Y motion accelerates, which together give a curved path over
	 * the same duration. The play page is opened right after the animation starts, not when it
	 * ends.
	 */
	public void startAnimation(View view , int startX, int startY, int endX, int endY, long duration){
		AnimationSet animationSet = new AnimationSet(false);
		TranslateAnimation translateAnimationX = new TranslateAnimation(startX, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, startY, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		animationSet.addAnimation(translateAnimationY);
		animationSet.addAnimation(translateAnimationX);
		animationSet.setDuration(duration);
		animationSet.setAnimationListener( new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {		
			}
		});		
		view.startAnimation(animationSet);
		GoToPlayPageUtil.gotoPlayPage(SearchActivity.this);
	}
	
	@Override
	protected void onResume() {
		// Receivers on topView are registered in onResume and unregistered in onPause, so they are
		// active only while the page is visible.
		if(!isFirst) initSlidingMenu(true);
		isFirst = false;
		if(topView != null) topView.registerReceiverTopView();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if(topView != null) topView.unregisterReceiverTopView();
		super.onPause();
	}
	
	// 加载框---------------------------------------------
	private void showWaitDialog(Context context, String message, long msec) {
		// Each call creates a new dialog and overwrites the field, so only the newest one can be
		// closed through dismissDialog. The msec argument is not read.
		dialog = MyLoadingDialog.createLoadingDialog(context, message);
		dialog.setCancelable(true);
		// Back can cancel the dialog but touching outside it cannot.
		dialog.setCanceledOnTouchOutside(false);
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	private void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private boolean isShowWaitDialog() {
		// Reports false before any dialog has been created.
		return dialog == null ? false : dialog.isShowing();
	}

}
