/*
 * Shows a search screen of hot keywords and search results, and starts playback of a chosen result
 * either on this phone or on a remote device. onCreateView builds the views once and loads hot
 * keywords. A keyword that is typed, tapped, or entered from the keyboard goes through searchKey,
 * which splits the results into a singles list and an albums list; setTabUI copies one of them
 * into the shared searchItems adapter list. Tapping a result fetches album details where needed,
 * fills songlist, pressIndex and the album and provider fields, then either fills the global
 * Constants and starts MyPlayer locally or runs PlayList to send a JSON window of songs to the
 * device. These fields are shared mutable state written by one step and read by the next, so each
 * play path must set them before PlayList or playLocalSong runs.
 */
package com.dravovel.zjyt.searchhot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CFragment;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.main1.MainActivity;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.mode.HotKeyMode;
import com.dravovel.zjyt.mode.JsonResult;
import com.dravovel.zjyt.mode.RequestParam;
import com.dravovel.zjyt.mode.SearchResultItem;
import com.dravovel.zjyt.mode.SingleSong;
import com.dravovel.zjyt.myplayer.MyPlayer;
import com.dravovel.zjyt.search.SearchAdapter;
import com.dravovel.zjyt.search.SearchParseDataUtil;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.service.PlayRuntimeVariable.CurrentPlayType;
import com.dravovel.zjyt.service.PlayerConstant;
import com.dravovel.zjyt.single.AlbumDetailsUtil;
import com.dravovel.zjyt.single.AlbumDetailsUtil.AlbumDetails;
import com.dravovel.zjyt.single.SingleActivity;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.DeviceUtil;
import com.dravovel.zjyt.util.GoToPlayPageUtil;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.view.DialogShow;
import com.dravovel.zjyt.view.pull.XListView;
import com.dravovel.zjyt.view.pull.XListView.IXListViewListener;
import com.dravovel.zjyt.view.pull.XListView.ListViewHandleEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页搜索热词页面
 * 
 */
@SuppressLint("ValidFragment")
public class SearchHotFragment extends CFragment implements
		OnFocusChangeListener, OnTouchListener,OnClickListener,ListViewHandleEvent,IXListViewListener {
	/**
	 * Root view, inflated once and kept across onCreateView calls so the search text, results and
	 * tab state survive when the fragment view is rebuilt.
	 */
	private View view;
	private EditText searchEdt;// 搜索关键字
	private ImageView clearBtn;
	private ImageView searchHotBtn;//搜索按钮
	
	
	private ListView hotKeyListView; //热搜词List列表
	private HotKeyAdapter hotKeyAdapter;// 热搜词适配器
	private List<HotKeyMode> hotKeyList = new ArrayList<HotKeyMode>(); // 热搜词数组对象

	private RelativeLayout search_hot_tab1; // 单曲显示框
	private RelativeLayout search_hot_tab2; // 专辑显示框

	private TextView search_hot_text1; // 单曲标题文字
	private TextView search_hot_text2; // 专辑标题文字

	private ImageView search_hot_hintbar1; // 单曲底部显示的绿色框
	private ImageView search_hot_hintbar2; // 专辑底部显示的绿色框

	private XListView searchListView; // 搜索结果列表
	private SearchAdapter searchAdapter; // 搜索结果适配器
	private LinearLayout hotKeyLly; // 显示搜索区域布局
	private RelativeLayout searchResultListLly; // 显示搜索结果布局
	private LinearLayout hotLoadFailLly; // 热搜词加载失败页面
	private LinearLayout loadFailLly; // 关键字搜索结果失败页面
	private MainActivity activity;
	private DisplayMetrics dm;
	/**
	 * Touch bookkeeping written by handleTouchEvent: the down position, the latest vertical move
	 * position, and the result stored when a touch ends as a click.
	 */
	private int startX, startY, moveY, tempStartH;
	private int endX, endY;
	/**
	 * Set true on ACTION_DOWN and cleared once the finger moves more than 10 px vertically, so a
	 * touch only counts as a click when it stayed nearly still.
	 */
	private boolean dj;// 判断是拖动还是点击事件
	private int interval;// 滑动距离

	/**
	 * Passed as the provider part of every search URL; "-1" is sent unless something changes it.
	 */
	private String searchPriverCode = "-1";// 搜索厂商编码
	private String oldKey = "";// 上次搜索的字
	private String wordKey = "";// 本次搜索的关键字

	private ArrayList<SearchResultItem> searchItems = new ArrayList<SearchResultItem>();
	private ArrayList<SearchResultItem> singleList = new ArrayList<SearchResultItem>();// 单曲列表
	private ArrayList<SearchResultItem> albumList = new ArrayList<SearchResultItem>(); // 专辑列表
	private JsonResult<SearchResultItem> jr; // 搜索对象
	private String pressUrl;// 点击每曲的播放地址
	private DeviceDisplay device;// 当前设备
	private HashMap<String, String> retMap;// 搜索结果附带的信息
	/**
	 * One-based position of the pressed song, matched against SingleSong.getIndex(); PlayList
	 * builds its song window around it and playLocalSong subtracts one to get a list position.
	 */
	private int pressIndex;// 由于播放列表是点击每曲单串歌词所以要计算每曲的位置

	private String songsJson = "";// 传送的歌曲JSON对象
	private String devid;// 设备ID
	/**
	 * Chooses between playSpecial and playDingyueSpecial in PlayList; it is set from the
	 * "isSubscribe" value of album details, and values other than "-1", "0" or "1" leave the
	 * previous setting in place.
	 */
	private boolean isSubscribe = false;// 是否订阅
	private String dyId;// 订阅ID
	private boolean isTianTian = false;// 是否是天天动听单曲
	private String songCount;
	private ArrayList<SingleSong> songlist = new ArrayList<SingleSong>(); // 专辑歌曲列表
	private String providerCode;// 厂商ID
	private String zjId; // 专辑ID
	private String zjPic = ""; // 专辑封面
	private String zjName; // 专辑名字
	private String providerName;// 厂商名字

	private HashMap<String, String> retMap1;// 内容详情

	private Context context;
	/**
	 * Search results are applied only while this is true; each search entry point sets it just
	 * before calling searchKey and a handled success clears it.
	 */
	private boolean panduan = false;

	private String searchkey; // 搜索的关键字
	/**
	 * When true, searchKey's success callback returns without touching the UI; onFailure resets it
	 * to false.
	 */
	private boolean timeout;
	/**
	 * Page number sent with each search; it starts at 0.
	 */
	private int currentPage = 0;// 搜索当前页

	/**
	 * Created on the thread that builds the fragment, the main thread, so posted messages run
	 * their view updates there.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				if(songlist == null&&songlist.size()<=0){
					timeout = true;
					searchResultListLly.setVisibility(View.GONE);
					loadFailLly.setVisibility(View.GONE);
					hotKeyLly.setVisibility(View.VISIBLE);
				}
			   
				break;
			// Sent by getHotKeyData after the hot keyword list has been replaced, so the list view
			// redraws with the new entries.
			case 102:
				hotKeyAdapter.notifyDataSetChanged();
				break;
			// Posted 500 ms after each onCreateView to switch the shared top bar into search mode:
			// title "搜索", back button shown, search button and play image hidden. onHiddenChanged
			// undoes this when the fragment is shown again.
			case 103:
				activity.topView.setShowDevice(false, "搜索");
				activity.topView.setBackBtnvisibility(View.VISIBLE);
				activity.topView.setSearchBtnvisibility(View.INVISIBLE);
				activity.topView.playImg.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	@SuppressLint("ValidFragment")
	public SearchHotFragment(Context context) {
		// Kept for inflating the layout and for starting SingleActivity, both of which use this
		// context rather than the attached activity.
		this.context = context;
	}

	/**
	 * 生命周期方法
	 * @param activity
	 */
	@Override
	public void onAttach(Activity activity) {
		// The cast requires the host to be MainActivity; any other activity throws
		// ClassCastException here. topView and the other uses below depend on this reference.
		this.activity = (MainActivity) activity;
		super.onAttach(activity);
	}

	/**
	 * 生命周期方法
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 生命周期方法
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		//如果view为空初始化view
		if (view == null) {
			// Inflated with a null parent; the layout is attached when the returned view is added
			// to its container.
			view = LayoutInflater.from(context).inflate(R.layout.search_hot,null);
			searchEdt = (EditText) view.findViewById(R.id.search_hot_key); //搜索栏
			searchHotBtn = (ImageView) view.findViewById(R.id.search_hot_btn);//搜索按钮
			// The fragment itself handles this click in onClick, as it does for the two tabs and
			// the clear button.
			searchHotBtn.setOnClickListener(this);
			//软键盘搜索事件
			searchEdt.setOnEditorActionListener(new OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					//判断搜索栏内容不为空进行搜索
					   if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						   // Blank or whitespace-only input triggers a toast instead of a search;
						   // the trimmed text is what gets searched and later saved.
						   if(!StringUtils.isEmpty(searchEdt.getText().toString().trim())){
							     // The keyboard is hidden through the current focus window token,
							     // so this relies on a view in the activity holding focus at that
							     // moment.
							     InputMethodManager imm = (InputMethodManager) searchEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
								 imm.hideSoftInputFromWindow(
										   getActivity().getCurrentFocus().getWindowToken(),
										   InputMethodManager.HIDE_NOT_ALWAYS);
			        			searchkey = searchEdt.getText().toString().trim();
			        			panduan = true;
			        			searchKey(searchkey);
						   }else{
							   Toast.makeText(activity, "请输入关键字", Toast.LENGTH_SHORT).show(); 
						   }
						     
			            }
					// Returning false leaves the editor action unconsumed, so default IME handling
					// still runs after the search starts.
					return false;
				}
			});
			
			//单曲区域
			search_hot_tab1 = (RelativeLayout) view.findViewById(R.id.search_hot_tab1);
			search_hot_tab1.setOnClickListener(this);

			//专辑筛选区域
			search_hot_tab2 = (RelativeLayout) view.findViewById(R.id.search_hot_tab2);
			search_hot_tab2.setOnClickListener(this);

			//单曲文字
			search_hot_text1 = (TextView) view.findViewById(R.id.search_hot_text1);
			
			//专辑文字
			search_hot_text2 = (TextView) view.findViewById(R.id.search_hot_text2);

			//底部显示的绿色框
			search_hot_hintbar1 = (ImageView) view.findViewById(R.id.search_hot_hintbar1);
			search_hot_hintbar2 = (ImageView) view.findViewById(R.id.search_hot_hintbar2);
			//底部绿色框默认不显示
			search_hot_hintbar1.setVisibility(View.INVISIBLE);
			search_hot_hintbar2.setVisibility(View.INVISIBLE);
			
			//搜索列表
			searchResultListLly = (RelativeLayout) view.findViewById(R.id.search_result_list_lly);
			searchListView = (XListView) view.findViewById(R.id.search_listView);// 音频列表显示区域
			// Both pull gestures are disabled, so onRefresh and onLoadMore below are not reached
			// through pulling and the list holds only the page returned by searchKey.
			searchListView.setPullLoadEnable(false); // 不支持向上滑动加载
			searchListView.setPullRefreshEnable(false); // 不支持向下滑动刷新

			//搜索结果适配器及点击事件初始化
			searchItems = new ArrayList<SearchResultItem>();
			searchAdapter = new SearchAdapter(activity, searchItems);
			searchListView.setAdapter(searchAdapter);
			searchListView.setLVHE(this);
			searchListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					Log.i("search_debug","---> 搜索："+pos); 
					// Nothing happens for the tap unless DeviceState.isDeviceState allows it.
					// devid is read fresh here because the selected device can change after the
					// view was built.
					if (DeviceState.isDeviceState(activity)) {
						devid=SharePreferenceDataUtil.getSharedStringData(activity, "devid");
						isTianTian = false; // 本台为false
						// Position 0 of the XListView is taken by its header, so list positions
						// are shifted by one against searchItems.
						SearchResultItem searchItem = searchItems.get(pos-1);
						Log.i("search_debug","---> 搜索到的类型："+searchItem.getType());
						// Type "3" is an album. Its playUrl goes into pressUrl, and
						// sendXiangQingReq uses it to decide between opening the album page (empty
						// url) and playing the matching song (non-empty url).
						if (searchItem.getType().equals("3")) {// 专辑
							pressUrl = searchItem.getPlayUrl();
							zjId = searchItem.getId();
							zjPic = searchItem.getLogoUrl();
							providerCode = searchItem.getProviderCode();
							sendXiangQingReq(searchItem.getProviderCode(), zjId, devid);
						}else if (searchItem.getType().equals("4")) {// 音频
							Log.i("search_debug","---> 搜索音频文件...");
							// A parent id of "-1" means the track has no album to fetch, so a
							// one-song list is built directly from the item with blank album name
							// and cover.
							if ("-1".equals(searchItem.getParentId())) {//天天动听单体没有专辑
								isTianTian = true;
								zjId = "-2";
								providerCode = searchItem.getProviderCode();
								zjName = "";
								songCount = "1";
								zjPic = "";
								generateZj(searchItem);
								
							} else {
								// Tracks that have a parent album first load that album's details,
								// which provide the provider name, album name and cover, and then
								// play only the tapped item through generateZj.
								isSubscribe = false;
								zjId = "-2";
								providerCode = searchItem.getProviderCode();
								songCount = "1";
								sendXiangQingReq1(searchItem.getProviderCode(),
										searchItem.getParentId(), devid, searchItem);
								
								
							}

						}

					}
				}

			});

			//热搜词列表
			hotKeyLly = (LinearLayout) view.findViewById(R.id.hot_key_lly);
			hotKeyListView = (ListView) view.findViewById(R.id.search_hot_key_listview);
			hotKeyAdapter = new HotKeyAdapter(activity, hotKeyList);
			hotKeyListView.setAdapter(hotKeyAdapter);
			hotKeyListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int pos, long id) {
					// Tapping a hot keyword puts it in the search box and runs the same search as
					// the search button; entries with an empty key are ignored.
					HotKeyMode hotkey = hotKeyList.get(pos);
					String key = hotkey.getKey();
					if (!StringUtils.isEmpty(key)) {
						searchkey=key;
						panduan = true;
						searchEdt.setText(searchkey);
						searchKey(searchkey);
					}
				}
			});
			// Start-up state shows the hot keyword area and hides the result list; searchKey and
			// onClick switch between these and the failure page.
			hotKeyLly.setVisibility(View.VISIBLE);
			searchResultListLly.setVisibility(View.GONE);
			
			//搜索失败页面
			loadFailLly = (LinearLayout) view.findViewById(R.id.search_load_fail_lly);
			loadFailLly.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Retries with the last searched key, which may be the one restored from
					// preferences below.
					searchKey(searchkey);
				}
			});
			
			//热词列表加载失败页面
			hotLoadFailLly = (LinearLayout) view.findViewById(R.id.hot_list_load_fail_lly);
			// Tapping the hot keyword failure page repeats the hot keyword request.
			hotLoadFailLly.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getHotKeyData();
				}
			});
			
			//获取屏幕的宽度和高度
			dm = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Kept in endX and endY; nothing else in this class reads them.
			endX = dm.widthPixels - 50;
			endY = 20;
			devid = SharePreferenceDataUtil.getSharedStringData(activity,"devid");

			//获取上次搜索记录并显示
			searchkey = SharePreferenceDataUtil.getSharedStringData(activity,"searchkey");
			clearBtn = (ImageView) view.findViewById(R.id.imgClear);
			clearBtn.setOnClickListener(this);
			 // 文本框是否有文字
	        if(!StringUtils.isEmpty(searchkey)){
	        	//文本框显示搜索记录
	            searchEdt.setText(searchkey);
				searchEdt.setSelection(searchkey.length());// 将光标移至文字末尾
	            //显示清除按钮 
	            clearBtn.setVisibility(View.VISIBLE);
	        }else{
	        	//隐藏清除按钮 
	            clearBtn.setVisibility(View.GONE);
	        }
			
	        // This listener replaces the fragment's own empty onFocusChange for the search box and
	        // keeps the clear button in step with the text when focus changes.
	        searchEdt.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
		            if(StringUtils.isNotEmpty(searchEdt.getText().toString())){
		                clearBtn.setVisibility(View.VISIBLE);
		            }else{
		                clearBtn.setVisibility(View.GONE);
		            }
				}
			});
			//输入框文本改变回调函数
			searchEdt.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					// count here is the number of characters about to be replaced.
					// afterTextChanged runs later for the same edit and decides the final
					// visibility from the resulting length.
					if (count > 0) {
						// 显示清除按钮 
						clearBtn.setVisibility(View.VISIBLE);
					} else {
						//隐藏清除按钮 
						clearBtn.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					if (s.length() > 0) {
						// 显示清除按钮 
						clearBtn.setVisibility(View.VISIBLE);
					} else {
						//隐藏清除按钮 
						clearBtn.setVisibility(View.GONE);
					}
				}
			});
			
			// Looked up with the devid read above; PlayList later does its own lookup in the
			// background instead of using this field.
			device = FrameService.getCurrentDevice(devid, false);

			// Runs only on the first view creation; after that, reloading happens only by tapping
			// the hot keyword failure page.
			getHotKeyData();// 获取服务器热搜词
		}
		
		//view 父布局判断
		ViewGroup parent = (ViewGroup) view.getParent();
		// A reused view may still be attached to its previous container, and a view can have only
		// one parent, so it is detached before being returned.
		if (parent != null) {
			parent.removeView(view);
		}
		// The delay lets the activity finish its own top bar updates before message 103 sets
		// search mode; it is posted on every creation, including when the cached view is reused.
		mHandler.sendEmptyMessageDelayed(103,500);
		return view;
	}
	/**
	 * 请求服务器热词数据
	 */
	private void getHotKeyData(){
		// The hot keyword request is a GET, and its callbacks change views directly, so they must
		// arrive on the main thread.
		String url = HttpClentLinkNet.getInstants().getHotKeyUrl();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>(){

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
			// String.valueOf turns a null response into the text "null", which is not empty and
			// fails JSON parsing, so it ends up on the failure page.
			String str=String.valueOf(t);
				if(StringUtils.isNotEmpty(str)){
					JSONObject cp;
					try {
						cp = new JSONObject(str);
						// The response must hold an integer "rt" and a string "con"; a missing key
						// throws JSONException, which is handled below as a load failure.
						int ret = cp.getInt("rt")	;
					String data	= cp.getString("con"); // 数据模块
					// Only rt equal to 1 with a non-empty "con" counts as success; "con" is a JSON
					// array parsed by Gson into HotKeyMode objects.
					if(ret==1&&StringUtils.isNotEmpty(data)){
							Gson gson = new Gson();  
							List<HotKeyMode> list = gson.fromJson(data, new TypeToken<List<HotKeyMode>>() {}.getType());  
							if(list!=null&&list.size()>0){
								// The list is cleared and refilled in place because HotKeyAdapter
								// holds this same list; an empty result leaves the old entries and
								// shows the failure page instead.
								hotKeyList.clear();
								hotKeyList.addAll(list);
								hotLoadFailLly.setVisibility(View.GONE);
								hotKeyListView.setVisibility(View.VISIBLE);
							}else{
								hotLoadFailLly.setVisibility(View.VISIBLE);
								hotKeyListView.setVisibility(View.GONE);
							}
					}else{
								hotLoadFailLly.setVisibility(View.VISIBLE);
								hotKeyListView.setVisibility(View.GONE);
					}
					
					
					// Sent whenever "rt" and "con" could be read, whether or not data came back; a
					// JSON error skips this redraw.
					Message msg = new Message();
					msg.what =  102;
					mHandler.sendMessage(msg);
					} catch (JSONException e) {
						hotLoadFailLly.setVisibility(View.VISIBLE);
						hotKeyListView.setVisibility(View.GONE);
						e.printStackTrace();
					}	
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Network failure shows the retry page; any hot keywords from an earlier load stay
				// in the list but are hidden.
				hotLoadFailLly.setVisibility(View.VISIBLE);
				hotKeyListView.setVisibility(View.GONE);
				super.onFailure(t, errorNo, strMsg);
			}});
	}
	
	/**
	 * 搜索关键字
	 * @param key
	 */
		private void searchKey(final String key) {
				// Because retMap is reset right before the check, the first branch runs and page
				// is currentPage as text, for example "0".
				retMap = null;
				String page;
				//页数的管理
				if (retMap == null) {
					page = "" + currentPage;
				} else {
					currentPage++;
					page = "" + currentPage;
				}

				String url = HttpClentLinkNet.getInstants()
						.getOnSearchKeyPath(searchPriverCode, page);

				AjaxParams params = new AjaxParams();
				// The key goes in the POST body as "word"; wordKey remembers it so oldKey can be
				// updated when the reply arrives.
				params.put("word", key);
				wordKey = key;

					HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
							params, new AjaxCallBack() {
								
								@Override
								public void onLoading(long count, long current) {
									super.onLoading(count, current);
								}

								@Override
								public void onSuccess(Object t) {
									// A set timeout flag discards this reply without touching the
									// UI, so panduan stays as it was.
									if(timeout){
										return;
									}
									//判断是否从搜索界面过来
									if(t!=null && panduan){
										
										// The saved "offline" flag is handed to the result parser
										// together with the raw response text.
										boolean offLine = SharePreferenceDataUtil.getSharedBooleanData(
												activity, "offline");
										String str = String.valueOf(t);
										
											//搜索结果解析
											jr = SearchParseDataUtil
											.parseSearchContent(str, offLine);

									// 获取返回结果里面加载下一页的必要信息集合
									retMap = jr.getRetMap();
									// 更新最后一次搜索的关键字
									oldKey = wordKey;
									// Results are split by type: "3" into albumList and "4" into
									// singleList, while other types are dropped. For example, two
									// albums and three tracks leave singleList with 3 items and
									// albumList with 2, and the singles tab is shown first.
									if (jr.getList().size() > 0) {
										searchItems.clear();
										searchItems.addAll(jr.getList());
										hotKeyLly.setVisibility(View.GONE);
										searchResultListLly.setVisibility(View.VISIBLE);
										loadFailLly.setVisibility(View.GONE);
										albumList.clear();
										singleList.clear();
										for (int i=0;i<searchItems.size();i++) {
											if("3".equals(searchItems.get(i).getType())){
												albumList.add(searchItems.get(i));
											}else if("4".equals(searchItems.get(i).getType())){
												singleList.add(searchItems.get(i));
											}
										}
										//单曲搜索结果显示
										setTabUI("0"); 
									} else {
										// With no results both tab lists are emptied and the
										// singles tab redraws empty. The hot keyword area comes
										// back and a dialog tells the user nothing matched.
										searchItems.clear();
										albumList.clear();
										singleList.clear();
										setTabUI("0"); 
										hotKeyLly.setVisibility(View.VISIBLE);
										searchResultListLly.setVisibility(View.GONE);
										loadFailLly.setVisibility(View.GONE);
										DialogShow.showMessage(activity,"没有符合条件的内容");
									}
									// Cleared after either outcome, so a reply only updates the
									// screen when a new search has set the flag again.
									panduan = false;
									// The key is saved even when no results came back, and
									// onCreateView restores it into the box the next time the view
									// is built.
									SharePreferenceDataUtil.setSharedStringData(activity, "searchkey", key); // 保存搜索的关键字
								}}

								@Override
								public void onFailure(Throwable t,
										int errorNo, String strMsg) {
									// Only the failure page stays visible, and tapping it reruns
									// searchKey with searchkey.
									hotKeyLly.setVisibility(View.GONE);
									searchResultListLly.setVisibility(View.GONE);
									loadFailLly.setVisibility(View.VISIBLE);
									timeout = false;
									super.onFailure(t, errorNo, strMsg);
								}
							});
			
		}

	/**
	 * 生命周期方法
	 */
	@Override
	public void onPause() {
		// The keyboard is hidden only when some view in the activity has focus, since its window
		// token is needed for hiding.
		if (activity.getCurrentFocus() != null) {
			// 动态隐藏软键盘
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
		super.onPause();
	}


	/**
	 * 判断是拖动还是点击 true：点击事件 false：拖动事件
	 * @param event
	 */
	@Override
	public void handleTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dj = true;
			startX = (int) event.getX();
			startY = (int) event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			moveY = (int) event.getY();
			// Only vertical movement is measured; a move of 11 px or more turns the touch into a
			// drag, while horizontal movement never does.
			if (Math.abs(moveY - startY) > 10) {
				dj = false;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (dj) {
				// Only a click stores a value: the down position plus interval. interval is never
				// assigned in this class, so it keeps its default of 0 here.
				tempStartH = interval + startY;
			} 
		}
	}

	/**
	 * 控件点击事件
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clearing the text returns to the hot keyword view, and the TextWatcher then hides the
		// clear button because the length becomes 0.
		case R.id.imgClear:
			hotKeyLly.setVisibility(View.VISIBLE);
			searchResultListLly.setVisibility(View.GONE);
			loadFailLly.setVisibility(View.GONE);
			searchEdt.setText("");
			break;
		// Same rule as the keyboard search action: non-empty trimmed text is searched, and an
		// empty box shows a toast.
		case R.id.search_hot_btn:
			if(!StringUtils.isEmpty(searchEdt.getText().toString().trim())){
				 searchkey = searchEdt.getText().toString().trim();
    			 panduan = true;
				 searchKey(searchkey);
			}else{
				Toast.makeText(activity, "请输入关键字", Toast.LENGTH_SHORT).show(); 
			}
			 break;
		// Tab switches reuse the lists from the last search and send no request.
		case R.id.search_hot_tab1:// 单曲
			setTabUI("0"); 
			break;
		case R.id.search_hot_tab2:// 专辑
			setTabUI("1"); 
			break;
		}
	}

	/**
	 * TabUI的显示
	 * @param type
	 */
	public void setTabUI(String type){
		// Type "0" selects the singles tab, and any other value selects the albums tab. searchItems is
		// refilled from the split list, so the shared adapter shows only that tab's items.
		if("0".equals(type)){
			// 文本颜色
			search_hot_text1.setTextColor(getResources().getColor(R.color.c_22ac38));
			search_hot_text2.setTextColor(getResources().getColor(R.color.c_999999));
			// 底部颜色
			search_hot_hintbar1.setVisibility(View.VISIBLE);
			search_hot_hintbar2.setVisibility(View.INVISIBLE);
			searchItems.clear();
			searchItems.addAll(singleList);
			searchAdapter.notifyDataSetChanged();
		}else {
			// 文本颜色
			search_hot_text1.setTextColor(getResources().getColor(R.color.c_999999));
			search_hot_text2.setTextColor(getResources().getColor(R.color.c_22ac38));
			// 底部颜色
			search_hot_hintbar1.setVisibility(View.INVISIBLE);
			search_hot_hintbar2.setVisibility(View.VISIBLE);
			searchItems.clear();
			searchItems.addAll(albumList);
			searchAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returning false leaves any touch it receives unconsumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
	}

	/**
	 * The pull callbacks are required by IXListViewListener; with pulling turned off on the result
	 * list they have no work to do.
	 */
	@Override
	public void onRefresh(int id) {
		
	}

	@Override
	public void onLoadMore(int id) {
		
	}
	
	//--------------------------------专辑单体播放-------------------------------------------------------------------------------
		/**
		 * 天天动听单品播放
		 * 
		 * @param s
		 */
		public void generateZj(SearchResultItem s) {
			// The single item becomes a one-song list with index "1", which matches the pressIndex
			// of 1 used for remote play below.
			SingleSong song = new SingleSong();
			song.setSongId(s.getId());
			song.setSongName(s.getName());
			song.setPlayUrl(s.getPlayUrl());
			song.setPicUrl(s.getLogoUrl());
			song.setIndex("1");
			// Two fixed provider codes are labelled "本台"; any other code is labelled "天天动听". The
			// same choice is made again for Constants.curProName.
			if("2010".equals(s.getProviderCode())||"2020".equals(s.getProviderCode())){
				song.setProviderName("本台");
			}else {
				song.setProviderName("天天动听");
			}
			// songlist is shared with PlayList and playLocalSong, so it is replaced in place
			// before either reads it.
			songlist.clear();
			songlist.add(song);
			// The current device id equal to LOCAL_PLAY_FLAG means play on this phone; any other
			// id sends the song to a remote device.
			if (DeviceUtil.getInstance(activity).getCurDeviceId()
					.equals(Constants.LOCAL_PLAY_FLAG)) { // 本地播放
				// Local playback reads these global Constants, so all of them are set before
				// MyPlayer.mPlay. curColumnId "-2" and an empty column name mark a song that has
				// no album.
				Constants.curSong = song;
				Constants.curColumnId = "-2";
				Constants.curColumnName = "";
				Constants.curProCode = providerCode;
				if("2010".equals(s.getProviderCode())||"2020".equals(s.getProviderCode())){
					Constants.curProName = "本台";
				}else {
					Constants.curProName = "天天动听";
				}
				Constants.curPlayLogo = zjPic;
				Constants.curSongUrl = s.getPlayUrl();
				Constants.curSongName = s.getName();
				Constants.curSongList.clear();
				Constants.curSongList.add(song);
				Constants.luboType = "";
				MyPlayer.getInstance(activity).mPlay(PlayerConstant.PLAY_SINGLE_MODE, CurrentPlayType.ON_DEMAND,
						""); // 本地播放
				startAnimation();
			} else {
				// PlayList receives pressIndex 1 and 0 as its parameters; with one song its JSON
				// becomes {"con":[song]}.
				pressIndex = 1;
				new PlayList().execute(1, 0);// 控制远程播放
			}
		}
		/**
		 * 获取点播的列表
		 * 
		 * @param providerCode
		 * @param columnId
		 * @param devid
		 */
		public void sendXiangQingReq(String providerCode, String columnId, String devid) {
			// Always asks for page "0" of the column, so only the songs on the first page become
			// the play list.
			RequestParam rp = new RequestParam();
			rp.setPid(columnId);
			rp.setProviderCode(providerCode);
			rp.setPageIndex("0");
			rp.setDevId(devid);

			AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
			// The callback refills the shared album fields and songlist before choosing an action,
			// so later steps read values from this reply.
			albumUtil.setAlbumdetails(new AlbumDetails() {
				@Override
				public void setAlbumDetails(JsonResult<SingleSong> jsonList,
						boolean isSuccess) {
					// A failed request shows "播放失败" and leaves songlist and the album fields as
					// they were.
					if (isSuccess) {
						retMap1 = jsonList.getRetMap();
						zjName = retMap1.get("columnName");
						songCount = retMap1.get("count");
						songlist.clear();
						songlist.addAll(jsonList.getList());
						// 如果url为空就进入专辑界面
						if (StringUtils.isEmpty(pressUrl)) {
							// An empty pressUrl means the album itself was tapped, so its detail
							// page opens after the subscription flag is read from the reply.
							String isD = retMap1.get("isSubscribe");
							if ("-1".equals(isD) || "0".equals(isD)) {
								isSubscribe = false;
							} else if ("1".equals(isD)) {
								isSubscribe = true;
								dyId = retMap1.get("subscribeId");
							}
							// The album page opens only when the first page has songs; its album
							// name and provider come from the first song.
							if (songlist.size() > 0) {
								start_SingleActivity(retMap1.get("columnId"),
										songlist.get(0).getAlbumName(),songlist
												.get(0).getProviderCode(),
										songlist.get(0).getProviderName(),retMap1
												.get("columnId"));
							}
						} else {// Url不为空就是单曲播放,取出点击的歌曲在列表中的位置
							// Sets pressIndex from the song whose playUrl equals pressUrl; the
							// local or remote play below starts from that song.
							searchPressIndex();

							String subscribe = retMap1.get("isSubscribe");
							if ("-1".equals(subscribe) || "0".equals(subscribe)) {
								isSubscribe = false;
							} else if ("1".equals(subscribe)) {
								isSubscribe = true;
								dyId = retMap1.get("subscribeId");
							}

							if (DeviceUtil.getInstance(activity)
									.getCurDeviceId()
									.equals(Constants.LOCAL_PLAY_FLAG)) { // 本地播放
								playLocalSong(songlist);
							} else {
								new PlayList().execute(pressIndex, 0);// 控制远程播放
							}
						}
					} else {
						// Only the failure case shows a message here; an empty album with no
						// playUrl does nothing.
						DialogShow.showMessage(activity, "播放失败");
					}
				}
			});
			// The request starts after the callback is registered, so the reply always reaches the
			// handler above.
			albumUtil.getAbumDetails(rp);
		}

		/**
		 * 进入专辑页面
		 * 
		 * @param zjId
		 * @param zjName
		 * @param providerCode
		 * @param providerName
		 * @param clumnId
		 */
		private void start_SingleActivity(String zjId, String zjName,
				String providerCode, String providerName,String clumnId) {
			// Started from the stored context, which has to be able to start activities on its
			// own.
			Intent intent = new Intent(context, SingleActivity.class);
			intent.putExtra("zjId", zjId);
			intent.putExtra("zjName", zjName);
			// The album cover and title are sent empty, and providerLogo is sent as "-2".
			intent.putExtra("zjPic", "");
			intent.putExtra("providerCode", providerCode);
			intent.putExtra("titleName", "");
			intent.putExtra("providerType", "");
			intent.putExtra("providerName", providerName);
			intent.putExtra("providerLogo", "-2");
			// The same columnId goes in both "zjId" and "clumnId".
			intent.putExtra("clumnId", clumnId);
			intent.putExtra("isTab", true);
			context.startActivity(intent);
		}

		/**
		 * 取出点击歌曲在播放列表中的位置
		 */
		private void searchPressIndex() {
			// pressIndex is reset before the scan, so a leftover value from an earlier play is not
			// reused. A non-numeric index on the matching song throws NumberFormatException.
			pressIndex = 1;
			if (songlist != null && songlist.size() > 0) {
				for (int i = 0; i < songlist.size(); i++) {
					if (pressUrl.equals(songlist.get(i).getPlayUrl())) {
						// The song whose playUrl matches pressUrl sets pressIndex from its own
						// index field, not from its list position. If no song matches, pressIndex
						// stays 1, the first song.
						pressIndex = Integer.parseInt(songlist.get(i).getIndex());
					}
				}
			}
		}
		/**
		 * 发送歌曲列表详情
		 * 
		 */
		public class PlayList extends
				AsyncTask<Integer, Void, Boolean> {// 播放列表，

			@Override
			protected void onPreExecute() {
				// Runs on the main thread before doInBackground and builds songsJson from songlist
				// and pressIndex, which must be set before execute.
				songsJson = "{\"con\":[";
				// The provider name sent with the request comes from the first song of the list.
				if (songlist != null && songlist.size() > 0) {// 播放列表位前三位
					providerName = songlist.get(0).getProviderName();
					
				}

				// pressIndex 0 sends the first three songs, or all songs when there are three or
				// fewer. For example, five songs give songs 0, 1 and 2 with the closing "]}" after
				// song 2.
				if (pressIndex == 0) {
					try {
						if (songlist.size() > 3) {
							for (int i = 0; i < 3; i++) {
								SingleSong ss = songlist.get(i);
								if (i != 2) {
									songsJson += genJsonStr(ss) + ",";
								} else {
									songsJson += genJsonStr(ss) + "]}";
								}
							}
						} else {
							for (int i = 0; i < songlist.size(); i++) {
								SingleSong ss = songlist.get(i);
								if (i != (songlist.size()) - 1) {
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
					// Otherwise a window of up to five songs is sent: two before the pressed one,
					// the pressed one, and two after it. For example, pressIndex 3 with 5 songs
					// gives list positions 0, 1, 2, 3 and 4, with "]}" after position 4.
					try {
						// Window positions are built from the one-based pressIndex: pressIndex-3
						// and pressIndex-2 are the two songs before, and pressIndex-1 is the
						// pressed song.
						if (pressIndex - 2 - 1 >= 0) {
							songsJson += genJsonStr(songlist.get(pressIndex - 2 - 1))
									+ ",";
						}
						if (pressIndex - 1 - 1 >= 0) {
							songsJson += genJsonStr(songlist.get(pressIndex - 1 - 1))
									+ ",";
						}
						if (pressIndex - 1 >= 0) {
							if (pressIndex == songlist.size()) {
								songsJson += genJsonStr(songlist.get(pressIndex - 1))
										+ "]}";
							} else {
								songsJson += genJsonStr(songlist.get(pressIndex - 1))
										+ ",";
							}
						}
						// pressIndex used as a position is the song after the pressed one. When
						// that is the last song the array closes there. For example, pressIndex 4
						// with 5 songs gives positions 1, 2, 3 and 4.
						if (pressIndex != songlist.size()) {
							if ((pressIndex + 1) == songlist.size()) {
								songsJson += genJsonStr(songlist.get(pressIndex)) + "]}";
							} else {
								songsJson += genJsonStr(songlist.get(pressIndex)) + ",";
							}
						}
						// pressIndex+1 is the second song after the pressed one, and it closes the
						// array. When the pressed song is last (pressIndex equals size), nothing
						// is added here.
						if ((pressIndex + 1) <= songlist.size()) {
							if ((pressIndex + 1) != songlist.size()) {
								songsJson += genJsonStr(songlist.get(pressIndex + 1))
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
				// Any failure before the device call returns false, and onPostExecute then shows
				// "播放失败".
				boolean suc = false;
				devid = SharePreferenceDataUtil.getSharedStringData(activity, "devid");
				DeviceDisplay device = FrameService.getCurrentDevice(devid, false);
				// The device is looked up again by the saved devid; a missing or offline device
				// skips the remote call.
				if (device == null || device.offLine) {
					return suc;
				}
				String pN = "";
				String zN = "";
				try {
					// The provider name and album name are URL-encoded as UTF-8; a null provider
					// name is sent as an empty string.
					pN = providerName == null ? "" : (URLEncoder.encode(providerName, "utf-8"));
					// zjId values "-1" and "-2" mark songs with no album, so an empty album name
					// is sent and zjName is not encoded.
					if ("-2".equals(zjId) || "-1".equals(zjId)) {
						zN = "";
					} else {
						zN = (URLEncoder.encode(zjName, "utf-8"));
					}

				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// A song without an album and an unsubscribed album both use playSpecial with the
				// JSON window, the start index and the song count. Subscribed albums send only the
				// album id and indexes through playDingyueSpecial.
				if (isTianTian) {
					suc = DeviceControlImpl.getInstance(devid).playSpecial(
							providerCode, pN, zjId, zN, songsJson, params[0],
							params[1], songCount);
				} else if (!isSubscribe) {
					suc = DeviceControlImpl.getInstance(devid).playSpecial(
							providerCode, pN, zjId, zN, songsJson, params[0],
							params[1], songCount);
				} else {
					suc = DeviceControlImpl.getInstance(devid).playDingyueSpecial(
							zjId, params[0], params[1]);// 订阅点播
				}
				return suc;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// On success the play page opens and "type" is saved as "2" in preferences;
				// otherwise a failure dialog is shown.
				if (result) {
					startAnimation();
					SharePreferenceDataUtil.setSharedStringData(activity, "type", "2");
				} else {
					DialogShow.showMessage(activity, "播放失败");
				}
				super.onPostExecute(result);
			}
		}

		/**
		 * 跳转到播放页面
		 */
		public void startAnimation() {
			// Both local and remote playback open the play page through this method once playback
			// has been started.
			GoToPlayPageUtil.gotoPlayPage(activity);
		}
		/**
		 * 生成json
		 * 
		 * @param ss
		 * @return
		 */
		public String genJsonStr(SingleSong ss) {
			// The song name is URL-encoded as UTF-8 before it goes in, so characters such as
			// quotes in the name are escaped.
			String tempN = "";
			try {
				tempN = (URLEncoder.encode(ss.getSongName(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String reStr = "{";
			// songId and index are written without quotes, while the name, playUrl and picUrl are
			// quoted. A song with id 7 and index 2 gives {"songId":7,"index":2,...}.
			reStr += "\"songId\":" + ss.getSongId() + ",\"index\":"
					+ ss.getIndex() + ",\"songName\":" + "\"" + tempN + "\""
					+ ",\"playUrl\":\"" + ss.getPlayUrl() + "\""
					+ ",\"picUrl\":\"" + ss.getPicUrl() + "\"}";
			return reStr;
		}
		/**
		 * 点播单体
		 * 
		 * @param providerCode
		 * @param columnId
		 * @param devid
		 * @param si
		 */
		public void sendXiangQingReq1(String providerCode, String columnId,
				String devid, SearchResultItem si) {
			// The item's parent id is requested as the column, so its reply describes the album
			// that holds the tapped track.
			RequestParam rp = new RequestParam();
			rp.setPid(columnId);
			rp.setProviderCode(providerCode);
			rp.setPageIndex("0");
			rp.setDevId(devid);
			 
			AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
			albumUtil.setAlbumdetails(new AlbumDetails() {
				@Override
				public void setAlbumDetails(JsonResult<SingleSong> jsonList,
						boolean isSuccess) {
					// Only the provider name, album name and logo are taken from the reply; the
					// song list is ignored and generateZj plays the single item. A failed request
					// does nothing.
					if (isSuccess) {
						retMap1 = jsonList.getRetMap();
						providerName = retMap1.get("providerName");
						zjName = retMap1.get("columnName");
						zjPic = retMap1.get("logoUrl");
						// 点播
						generateZj(si);
					}

				}
			});
			albumUtil.getAbumDetails(rp);
		}
		/**
		 * 播放本地歌曲
		 * 
		 * @param songlist
		 */
		public void playLocalSong(List<SingleSong> songlist) {
			// An empty or null list is ignored, so nothing plays. Otherwise the whole list is
			// copied into the global play list, which allows next and previous within the album.
			if (songlist != null && songlist.size() > 0) {
				Constants.curSongList.clear();
				Constants.curSongList.addAll(songlist);
				// pressIndex is one-based, so it is turned into a list position here.
				int pos = pressIndex > 0 ? pressIndex - 1 : 0;
				Constants.curSong = songlist.get(pos);
				Constants.curColumnId = zjId;
				Constants.curColumnName = zjName;
				Constants.curProCode = providerCode;
				Constants.curProName = providerName;
				Constants.curPlayLogo = zjPic;
				Constants.curSongUrl = songlist.get(pos).getPlayUrl();
				Constants.curSongName = songlist.get(pos).getSongName();
				// List mode is used here instead of the single mode in generateZj, because the
				// global list holds the whole album.
				MyPlayer.getInstance(activity).mPlay(PlayerConstant.PLAY_LIST_MODE, CurrentPlayType.ON_DEMAND,"");
				startAnimation();
			}
		}

		@Override
		public void onHiddenChanged(boolean hidden) {
			// Showing the fragment again restores the top bar to its normal state with the device
			// shown and the search button visible. Message 103 sets search mode again only when
			// onCreateView runs.
			if(!hidden){
				activity.topView.setShowDevice(true, "");
				activity.topView.setBackBtnvisibility(View.GONE);
				activity.topView.setSearchBtnvisibility(View.VISIBLE);
			}
			
		}
		
}
