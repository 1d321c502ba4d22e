/*
 * Shows the user's favorited albums in a drag-enabled list, lets them batch-select and unfavorite
 * albums, and can play one album or the whole favorite-song list. View clicks go through onClick,
 * while per-row actions arrive through adapter callbacks registered in onClickFavoriteAlbum.
 * Playback takes one of two paths. When the current device id equals LOCAL_PLAY_FLAG, the code
 * fills the global current-song fields in Constants and starts MyPlayer. Otherwise an AsyncTask
 * builds a JSON song list and sends it through DeviceControlImpl. Server replies first fill shared
 * fields such as providerCode, columnId and zjName, which the later play steps read.
 */
package com.dravovel.zjyt.favorite;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.mode.JsonResult;
import com.dravovel.zjyt.mode.RequestParam;
import com.dravovel.zjyt.mode.SingleSong;
import com.dravovel.zjyt.myplayer.MyPlayer;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.service.PlayRuntimeVariable;
import com.dravovel.zjyt.service.PlayerConstant;
import com.dravovel.zjyt.single.AlbumDetailsUtil;
import com.dravovel.zjyt.single.SingleActivity;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.DeviceUtil;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.GoToPlayPageUtil;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.view.ReminderDialog;
import com.dravovel.zjyt.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteMainActivity extends CActivity implements View.OnClickListener,
		FavoriteDragListView.DragListViewHandleEvent{
	/**返回按钮*/
	private ImageView backImg;
	/** 播放按钮* */
	private ImageView mFavoriteSongPlay;
	/**我的收藏中的直播跳转箭头*/
	private ImageView openMFavoriteZhiBo;
	/**我的歌曲*/
	private ImageView openMFavoriteSong;
	/**编辑按钮*/
	private ImageView mFavoriteAlbumEdt;
	/** 专辑列表 **/
	private FavoriteMainDragListView favoriteAlbumListview;
	/** 专辑适配器 **/
	private FavoriteAlbumAdapter favoriteAdapter;
	/**
	 * Backing list shared with favoriteAdapter: it is cleared and refilled in place rather than
	 * replaced, so the adapter keeps seeing the same instance.
	 */
	private List<FavoriteAlbumMode> favoriteAlbumList = new ArrayList<FavoriteAlbumMode>();
	/**当没有收藏专辑时*/
	private LinearLayout noFavoriteAlbumLly;
	/**底部页面布局*/
	private RelativeLayout favoriteDelBottomRly;
	/**全选按钮*/
	private ImageView selectAllFavoriteAlbum;
	/**
	 * Wrapper row around the select-all check image; onClick treats a tap on it the same as a tap
	 * on the image.
	 */
	private LinearLayout selectAllLly;
	/**取消收藏*/
	private ImageView cancelFavoriteAlbum;
	/** 收藏的专辑中最终用于删除列表 **/
	private List<FavoriteAlbumMode> favoriteListTemp = new ArrayList<FavoriteAlbumMode>();
	/** 专辑收藏工具类 **/
	private FavoriteAlbumUtil favoriteAlbumUtil;
	/***直播跳转布局*/
	private RelativeLayout right_zhibo_intent, right_songs_intent;
	// 触摸点位置
	private int startY;
	/**
	 * startY and moveY hold the y-coordinates of the last ACTION_DOWN and ACTION_MOVE seen by
	 * handleTouchEvent, as whole pixels.
	 */
	private int moveY;
	//播放列表
	private ArrayList<SingleSong> songlist = new ArrayList<SingleSong>();
	/** 公用参数 * */
	private String providerName, providerCode, dyId, songCount, columnId,
			zjName, zjPic;
	/**
	 * Set by setXiangQingData from the server's isSubscribe value; PlayList1 uses it to choose
	 * between playSpecial and playDingyueSpecial.
	 */
	private boolean isDy;
	// 用于给设备发送的歌曲列表数据
	private String songsJson;
	//我的歌曲列表
	private List<FavoriteMode> favoritelist = new ArrayList<FavoriteMode>();
	/**
	 * Copied from the "isSubscribe" key of the favorites reply; playFavoriteSong compares it with
	 * "1" to choose subscription playback.
	 */
	private String isSub = "";//用于判断是否是订阅
	/**
	 * Copied from the "subscribeId" key of the favorites reply; it keeps its previous value when
	 * the reply lacks the key.
	 */
	private String subscribeId = "";//订阅ID
	/**
	 * 触摸事件变量
	 */
	private boolean dj;
	//返回
	private TopView topView;

	@Override
	protected void InitView() {
		// Loads the album list. onResume loads it again only when Constants.CANCEL_FAVORITE is
		// set.
		initData();
	}

	@Override
	protected void LoadFram() {
		// Every findViewById below depends on this layout being set first.
		setContentView(R.layout.favorite_main_activity);
		/** 我的收藏页面事件统计 **/
        MobclickAgent.onEvent(this, "user_action_favAlbum");
		backImg = (ImageView) findViewById(R.id.favorite_main_back);
		mFavoriteSongPlay = (ImageView) findViewById(R.id.favorite_album_play);
		openMFavoriteZhiBo = (ImageView) findViewById(R.id.favorite_zhibo_arrow);
		openMFavoriteSong = (ImageView) findViewById(R.id.favorite_item_arrow);
		mFavoriteAlbumEdt = (ImageView) findViewById(R.id.my_favorite_album_edt);
		
		right_zhibo_intent = (RelativeLayout) findViewById(R.id.right_zhibo_intent);
		right_zhibo_intent.setOnClickListener(this);
		right_songs_intent = (RelativeLayout) findViewById(R.id.right_songs_intent);
		right_songs_intent.setOnClickListener(this);
		
		favoriteAlbumListview = (FavoriteMainDragListView) findViewById(R.id.favorite_album_listview);
		// Leaves dragging enabled on the list.
		favoriteAlbumListview.setLock(false);
		favoriteAdapter = new FavoriteAlbumAdapter(this, favoriteAlbumList);
		favoriteAlbumListview.setAdapter(favoriteAdapter);
		favoriteAlbumListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int pos, long arg3) {
				/**跳转到专辑单品页面中*/
				if(!favoriteAdapter.isSelectMany()){
					// The edit button's tag is "1" while in edit mode. In that mode a tap must not
					// open the album, even when the adapter is not in multi-select.
					String tag = mFavoriteAlbumEdt.getTag().toString();
					if (!"1".equals(tag)) {
						Intent intent = new Intent(FavoriteMainActivity.this, SingleActivity.class);
						intent.putExtra("zjId", favoriteAlbumList.get(pos).getColumnId());
						intent.putExtra("zjName",
								favoriteAlbumList.get(pos).getColumnName());
						intent.putExtra("zjPic", "");
						intent.putExtra("providerCode",favoriteAlbumList.get(pos).getProviderCode());
						intent.putExtra("providerName", "");
						intent.putExtra("titleName", "");
						intent.putExtra("providerType", "");
						intent.putExtra("providerLogo", "-2");
						intent.putExtra("clumnId", favoriteAlbumList.get(pos).getColumnId());
						intent.putExtra("isTab", true);
						startActivity(intent);
					}
				}
			}
		});
		favoriteAlbumListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					if(favoriteAdapter.isSelectMany()){
						if(favoriteAlbumList!=null&&favoriteAlbumList.size()>0){
							// Starts the list's drag handling, but only in multi-select mode with
							// a non-empty list; returning false lets the normal item-click
							// handling run as well.
							favoriteAlbumListview.itemTouch();
						}
					}
					return false;
				}
			});
		noFavoriteAlbumLly = (LinearLayout) findViewById(R.id.no_favorite_album_lly);
		
		favoriteDelBottomRly = (RelativeLayout) findViewById(R.id.favorite_del_bottom_rly);
		selectAllFavoriteAlbum = (ImageView) findViewById(R.id.select_all_favorite_album);
		selectAllLly = (LinearLayout) findViewById(R.id.select_all_favorite_album_lly);
		cancelFavoriteAlbum = (ImageView) findViewById(R.id.cancel_favorite_album);
		
		
		backImg.setOnClickListener(this);
		mFavoriteSongPlay.setOnClickListener(this);
		openMFavoriteZhiBo.setOnClickListener(this);
		openMFavoriteSong.setOnClickListener(this);
		mFavoriteAlbumEdt.setOnClickListener(this);
		selectAllLly.setOnClickListener(this);
		selectAllFavoriteAlbum.setOnClickListener(this);
		cancelFavoriteAlbum.setOnClickListener(this);
		
		mFavoriteAlbumEdt.setEnabled(false);//收藏列表加载之后，设置可点击
		// Tag "0" means normal mode and "1" means edit mode. onClick flips it and swaps the button
		// image to match.
		mFavoriteAlbumEdt.setTag("0");//用于标识按钮是编辑状态还是正常状态
		selectAllFavoriteAlbum.setTag("0");//用于标识按钮是否是全部选择
		
		topView = (TopView) findViewById(R.id.msg_top_view);
		topView.setBackListener(new TopView.setTopBackListener() {
			@Override
			public void back() {
				FavoriteMainActivity.this.finish();
			}
		});
	}

	@Override
	protected void setId() {

	}

	@Override
	protected void onResume() {
		// The top bar is changed here for this screen; onDestroy restores the back button, device
		// display and search button.
		if (topView != null) {
			topView.setBackBtnsvisibility(View.VISIBLE);
			topView.setShowDevice(false, "我的收藏");
			topView.setSearchBtnvisibility(View.INVISIBLE);
		}
		// The global flag is cleared after one reload, so later resumes do not fetch the list
		// again until some other screen sets it.
		if(Constants.CANCEL_FAVORITE){
			initData();//取消收藏和收藏之后，重新加载该界面
			selectAllFavoriteAlbum.setBackgroundResource(R.drawable.check_noselect);
			Constants.CANCEL_FAVORITE = false;
		}
		// Registers the adapter callbacks anew on every resume.
		onClickFavoriteAlbum();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		if (topView != null) {
			topView.setBackBtnsvisibility(View.GONE);
			topView.setShowDevice(true, "");
			topView.setSearchBtnvisibility(View.VISIBLE);
		}
		super.onDestroy();
	}
	/**
	 * 拿到数据，进行数据处理
	 */
	public void initData(){
		/** 获取收藏列表 **/
		favoriteAlbumUtil = new FavoriteAlbumUtil();
		// The list arrives through the FavoriteAlbumInf callback registered on the next line, not
		// as a return value. Each call builds a new FavoriteAlbumUtil.
		favoriteAlbumUtil.getFavoriteAlbumList();
		favoriteAlbumUtil.setFavoriteAlbum(new FavoriteAlbumUtil.FavoriteAlbumInf() {
			@Override
			public void favoriteAlbumList(List<FavoriteAlbumMode> favoriteAlbumList) {
				// An empty or null result shows the empty view, disables edit and clears the old
				// rows from favoriteAlbumList.
				if(favoriteAlbumList != null && favoriteAlbumList.size()>0){
					favoriteAlbumListview.setVisibility(View.VISIBLE);
					noFavoriteAlbumLly.setVisibility(View.GONE);
					mFavoriteAlbumEdt.setEnabled(true);//收藏列表加载之后，设置可点击
					// The list is copied into the activity's own list because the callback
					// parameter shadows the field of the same name.
					FavoriteMainActivity.this.favoriteAlbumList.clear();
					FavoriteMainActivity.this.favoriteAlbumList.addAll(favoriteAlbumList);
					favoriteAdapter.notifyDataSetChanged();
				}else{
					mFavoriteAlbumEdt.setEnabled(false);
					noFavoriteAlbumLly.setVisibility(View.VISIBLE);
					FavoriteMainActivity.this.favoriteAlbumList.clear();
					favoriteAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**专辑收藏点击事件*/
	public void onClickFavoriteAlbum(){
		favoriteAdapter.setFavoriteClick(new FavoriteAlbumAdapter.FavoriteAlbumOnClick() {
			@Override
			public void onClickSelcetAlbum(int pos) {
				// Toggles the tapped album, then scans all rows so the select-all check matches.
				// With rows A and B both selected, unticking B sets isAllSelect to false and the
				// tag to "0".
				if(favoriteAlbumList.get(pos).isSelect()){
					favoriteAlbumList.get(pos).setSelect(false);
				}else{
					favoriteAlbumList.get(pos).setSelect(true);
				}
				favoriteAdapter.notifyDataSetChanged();
				boolean isAllSelect = true;
				for (int i = 0; i < favoriteAlbumList.size(); i++) {
					if(!favoriteAlbumList.get(i).isSelect()){
						isAllSelect = false;
					}
				}
				if(isAllSelect){
					selectAllFavoriteAlbum.setTag("1");
					selectAllFavoriteAlbum.setBackgroundResource(R.drawable.check_select);
				}else{
					selectAllFavoriteAlbum.setTag("0");
					selectAllFavoriteAlbum.setBackgroundResource(R.drawable.check_noselect);
				}
			}
			@Override
			public void onClickPlay(int pos) {
				/**播放专辑*/
				getFavoriteAlbumXQ(favoriteAlbumList.get(pos), DeviceUtil.getInstance(FavoriteMainActivity.this).getCurDeviceId(), 0);
			}
			@Override
			public void onClickOpenAlbum(int pos) {
				// Same guard as the list item click: albums do not open while the edit button is
				// in edit mode.
				String tag = mFavoriteAlbumEdt.getTag().toString();
				if (!"1".equals(tag)) {
					Intent intent = new Intent(FavoriteMainActivity.this, SingleActivity.class);
					intent.putExtra("zjId", favoriteAlbumList.get(pos).getColumnId());
					intent.putExtra("zjName",
							favoriteAlbumList.get(pos).getColumnName());
					intent.putExtra("zjPic", "");
					intent.putExtra("providerCode",favoriteAlbumList.get(pos).getProviderCode());
					intent.putExtra("providerName", "");
					intent.putExtra("titleName", "");
					intent.putExtra("providerType", "");
					intent.putExtra("providerLogo", "-2");
					intent.putExtra("clumnId", favoriteAlbumList.get(pos).getColumnId());
					intent.putExtra("isTab", true);
					startActivity(intent);
				}
			}
			@Override
			public void onClickDrag() {
				if(favoriteAdapter.isSelectMany()){
					if(favoriteAlbumList!=null&&favoriteAlbumList.size()>0){
						favoriteAlbumListview.itemTouch();
					}
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Shows a wait dialog unless one is already up. getFavoriteList and its callbacks dismiss
		// it when the request finishes.
		case R.id.favorite_album_play:
			/**播放我的的收藏击事件*/
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(this, "加载中...");
			}
			getFavoriteList();
			break;
		case R.id.favorite_item_arrow:
			Intent intent2 = new Intent(FavoriteMainActivity.this, MyFavoriteActivity.class);
			startActivity(intent2);
			break;
		case R.id.favorite_main_back:
			this.finish();
			break;
		case R.id.right_zhibo_intent:
			Intent intent3 = new Intent(FavoriteMainActivity.this, FavoriteZhiBoActivity.class);
			startActivity(intent3);
			break;
		case R.id.favorite_zhibo_arrow:
			 Intent intent1 = new Intent(FavoriteMainActivity.this, FavoriteZhiBoActivity.class);
			 startActivity(intent1);
			 break;
		case R.id.right_songs_intent:
			 Intent intent4 = new Intent(FavoriteMainActivity.this, MyFavoriteActivity.class);
			 startActivity(intent4);
			 break;
		case R.id.my_favorite_album_edt:
			String tag = mFavoriteAlbumEdt.getTag().toString();
			// Leaving edit mode. It hides the bottom bar and sends a cancel request, then clears
			// all selection flags so the next edit starts unticked.
			if("1".equals(tag)){
				/**完成*/
				favoriteAdapter.setSelectMany(false);
				favoriteAdapter.notifyDataSetChanged();
				mFavoriteAlbumEdt.setTag("0");
				favoriteDelBottomRly.setVisibility(View.GONE);
				mFavoriteAlbumEdt.setBackgroundResource(R.drawable.favorite_batch_img);
				/**删除专辑收藏*/
				if(!DialogUtils.isShowWaitDialog()){
					DialogUtils.showWaitDialog(FavoriteMainActivity.this, "加载中...");
				}
				// Builds a comma-separated id string from every album still in favoriteAlbumList.
				// For ids 7 and 9 it gives "7,9"; an empty list gives "".
				String ids = "";
				for (int i = 0; i < favoriteAlbumList.size(); i++) {
					if(ids.equals("")){
						ids += favoriteAlbumList.get(i).getId();
					}else{
						ids += ","+favoriteAlbumList.get(i).getId();
					}
				}
				cancelFavoriteAlbumList(Constants.userMode.getPhone(), ids);
				
				for (int i = 0; i < favoriteAlbumList.size(); i++) {
					favoriteAlbumList.get(i).setSelect(false);
				}
				selectAllFavoriteAlbum.setTag("0");
				selectAllFavoriteAlbum.setBackgroundResource(R.drawable.check_noselect);

			}else{
				/**编辑*/
				favoriteAdapter.setSelectMany(true);
				favoriteAdapter.notifyDataSetChanged();
				mFavoriteAlbumEdt.setTag("1");
				favoriteDelBottomRly.setVisibility(View.VISIBLE);
				mFavoriteAlbumEdt.setBackgroundResource(R.drawable.finish_img);
			}
			break;
		case R.id.select_all_favorite_album_lly:
		case R.id.select_all_favorite_album:
			/**全部选择和取消选择*/
			String allTag = selectAllFavoriteAlbum.getTag().toString();
			// Select-all flips between "0" and "1". When the tag is "0", every row is marked
			// selected; otherwise every row is cleared. One notifyDataSetChanged covers both
			// cases.
			if("0".equals(allTag)){
				for (int i = 0; i < favoriteAlbumList.size(); i++) {
					favoriteAlbumList.get(i).setSelect(true);
				}
				selectAllFavoriteAlbum.setTag("1");
				selectAllFavoriteAlbum.setBackgroundResource(R.drawable.check_select);
			}else{
				for (int i = 0; i < favoriteAlbumList.size(); i++) {
					favoriteAlbumList.get(i).setSelect(false);
				}
				selectAllFavoriteAlbum.setTag("0");
				selectAllFavoriteAlbum.setBackgroundResource(R.drawable.check_noselect);
			}
			favoriteAdapter.notifyDataSetChanged();
			break;
		case R.id.cancel_favorite_album:
			/**取消收藏*/
			boolean flag = true;
			for (int i = 0; i < favoriteAlbumList.size(); i++) {
				if(!favoriteAlbumList.get(i).isSelect()){
					flag = false;
				}
			}
			if(flag){
				final ReminderDialog reminderDialog = new ReminderDialog(FavoriteMainActivity.this,"取消所有收藏专辑");
				reminderDialog.show();
				reminderDialog.setOnReminderDialogClickListener(new ReminderDialog.OnReminderDialogClickListener() {
					@Override
					public void onClickConfirmListener() {
						removeListElement(favoriteAlbumList);
						favoriteAdapter.notifyDataSetChanged();
						reminderDialog.dismiss();
					}
					@Override
					public void onClickCancel() {
						reminderDialog.dismiss();
					}
				});
			}else{
				removeListElement(favoriteAlbumList);
				favoriteAdapter.notifyDataSetChanged();
			}
			// Any wait dialog is dismissed here, even though the confirmation dialog may still be
			// open.
			if(DialogUtils.isShowWaitDialog()){
				DialogUtils.dismissDialog();
			}
			break;
		}
	}
	
	/**
	 * 删除用户收藏的专辑
	 * @param mobileId
	 * @param ids
	 */
	private void cancelFavoriteAlbumList(String mobileId,String ids){
		// Posts mobileId and the id list to the cancel-favorite URL. The screen has already been
		// updated locally, so the reply only manages the wait dialog and the empty view.
		String url = HttpClentLinkNet.getInstants().getCancelAlbumFavoriteListUrl();
		AjaxParams params = new AjaxParams();
		params.put("mobileId", mobileId);
		params.put("ids", ids);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object response) {
						try {
							if (response != null) {
								JSONObject cp = new JSONObject(response.toString());
								// A "1" in the "rt" field counts as success. If no albums remain
								// after that, the empty layout is shown and edit is disabled.
								String ret = cp.getString("rt");
								if("1".equals(ret)){/**删除专辑收藏成功*/
									if(DialogUtils.isShowWaitDialog()){
										DialogUtils.dismissDialog();
									}
									if(favoriteAlbumList==null||favoriteAlbumList.size()<=0){
										noFavoriteAlbumLly.setVisibility(View.VISIBLE);
										mFavoriteAlbumEdt.setEnabled(false);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// On failure the wait dialog is dismissed; the albums already removed from
						// the list are not restored.
						if(DialogUtils.isShowWaitDialog()){
							DialogUtils.dismissDialog();
						}
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}
	
	/**
	 * 遍历收藏的专辑，删除收藏的专辑
	 */
	private void removeListElement(List<FavoriteAlbumMode> favoriteAlbumList) {
		// 遍历要移除的元素列表，并移除
		for (Iterator<FavoriteAlbumMode> iterator = favoriteAlbumList
				.iterator(); iterator.hasNext();) {
			// Removing through the iterator avoids the ConcurrentModificationException that
			// list.remove would raise during the loop. Each removed album is also kept in
			// favoriteListTemp.
			FavoriteAlbumMode element = iterator.next();
			if(element.isSelect()){
				iterator.remove();
				favoriteListTemp.add(element);
			}
		}
	}
	
	/**
	 * 获取专辑详细信息
	 * 
	 * @param album
	 * @param devId
	 * @param pageInd
	 */
	private void getFavoriteAlbumXQ(final FavoriteAlbumMode album, String devId,
			int pageInd) {
		if (!DialogUtils.isShowWaitDialog()) {
			// The -1L argument is passed on to DialogUtils.showWaitDialog together with the text.
			DialogUtils.showWaitDialog(this, "加载中...", -1L);
		}
		RequestParam rp = new RequestParam();
		rp.setPid(album.getColumnId());
		rp.setProviderCode(album.getProviderCode());
		// The page index is sent as text: 0 becomes "0". The device id is added only when it is
		// non-empty.
		rp.setPageIndex("" + pageInd);
		if (StringUtils.isNotEmpty(devId)) {
			rp.setDevId(devId);
		}
		// 服务器获取某专辑单品信息列表
		AlbumDetailsUtil albumUtil = new AlbumDetailsUtil();
		albumUtil.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {

			@Override
			public void setAlbumDetails(JsonResult<SingleSong> jsonList,
					boolean isSuccess) {
				if (isSuccess) {
					// The album's id, name, provider code and picture are copied into the shared
					// fields only on success. playFavoriteAlbum and PlayList1 read them later.
					columnId = album.getColumnId();
					zjName = album.getColumnName();
					providerCode = album.getProviderCode();
					zjPic = album.getPic();
					setXiangQingData(jsonList);
				}
			}
		});

		albumUtil.getAbumDetails(rp);
	}

	/**
	 * 处理专辑详情数据并播放
	 * @param jr
	 */
	private void setXiangQingData(JsonResult<SingleSong> jr) {
		if (jr != null) {
			HashMap<String, String> retMap = jr.getRetMap();
			providerName = retMap.get("providerName");
			dyId = retMap.get("subscribeId");
			String isD = retMap.get("isSubscribe");
			// "-1" and "0" mean not subscribed and "1" means subscribed. Any other value leaves
			// isDy as it was.
			if ("-1".equals(isD) || "0".equals(isD)) {
				isDy = false;
			} else if ("1".equals(isD)) {
				isDy = true;
			}
			songCount = retMap.get("count");
			// An empty list from the server keeps the songs of the previous album in songlist.
			if (jr.getList().size() != 0) {
				songlist.clear();
				songlist.addAll(jr.getList());
			}
			/**播放专辑单品*/
			playFavoriteAlbum();
		}
	}
	
	/**
	 * 播放专辑中的单品
	 */
	public void playFavoriteAlbum() {
		// Nothing plays when DeviceState.isDeviceState is false or songlist is empty.
		if(DeviceState.isDeviceState(this)&&songlist!=null&&songlist.size()>0){
			if (DeviceUtil.getInstance(FavoriteMainActivity.this).getCurDeviceId()
					.equals(Constants.LOCAL_PLAY_FLAG)) {
				if(songlist!=null&&songlist.size()>0){
					// Local playback: the whole album list and its first song become the global
					// current play state before MyPlayer starts in list mode. The play page then
					// opens through startAnimation.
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
					MyPlayer.getInstance(FavoriteMainActivity.this).mPlay(
							PlayerConstant.PLAY_LIST_MODE, PlayRuntimeVariable.CurrentPlayType.ON_DEMAND, "");
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					startAnimation();
				}
			} else {
				// A remote device gets a JSON list built by PlayList1, started with index 1 and
				// position 0.
				new PlayList1().execute(1, 0);
			}
		}
	}
	

	// 用于点播时给设备发送的参数
	public String genJsonStr(SingleSong ss) {
		String tempN = "";
		try {
			// Only the song name is URL-encoded. For "a b" this gives "a+b". The other fields go
			// in as they are, and songId and index are left unquoted.
			tempN = URLEncoder.encode(ss.getSongName(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String reStr = "{";
		reStr += "\"songId\":" + ss.getSongId() + ",\"index\":"
				+ ss.getIndex() + ",\"songName\":\"" + tempN
				+ "\",\"playUrl\":\"" + ss.getPlayUrl() + "\",\"picUrl\":\""
				+ ss.getPicUrl() + "\"}";
		return reStr;
	}

	/**
	 * 获取我的收藏网络请求
	 */
	public void getFavoriteList() {
		// Nothing is sent unless the user is logged in. The "devid" preference is added as
		// deviceId only when it is non-empty.
		if (Constants.isLogin && Constants.userMode != null) {
			AjaxParams params = new AjaxParams();
			params.put("mobileId", Constants.userMode.getPhone());
			String devid = SharePreferenceDataUtil.getSharedStringData(this, "devid");
			if (StringUtils.isNotEmpty(devid))
			params.put("deviceId", devid);
			String url = HttpClentLinkNet.getInstants().getFavoriteListUrl();
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
					new AjaxCallBack() {
						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}
						@Override
						public void onSuccess(Object response) {
							if (response != null && StringUtils.isNotEmpty(response.toString())) {
								String js = response.toString();
								try {
									// 对返回结果做处理
									JSONObject cp = new JSONObject(js);
									String ret = cp.getString("rt");
									String conStr = cp.getString("con");
									// The reply is processed only when "con" is neither empty nor
									// the text "null". The top-level virtual provider, album and
									// subscription fields are copied into every FavoriteMode built
									// below.
									if (StringUtils.isNotEmpty(conStr)&& !"null".equals(conStr)) {
										String mobileId = cp.getString("mobileId");
										String virtualProviderCode = cp.getString("virtualProviderCode");
										String virtualProviderName = cp.getString("virtualProviderName");
										String virtualAlbumName = cp.getString("virtualAlbumName");
										if (cp.has("isSubscribe")) {
											isSub = cp.getString("isSubscribe");
										}
										if (cp.has("subscribeId")) {/** 订阅ID */
											subscribeId = cp.getString("subscribeId");
										}
										/**返回收藏的音频列表*/
										JSONArray jsonarray = cp.getJSONArray("con");
										// Only an "rt" of "1" replaces favoritelist with the new
										// items; any other value keeps the previous list.
										if ("1".equals(ret)) {
											favoritelist.clear();
											for (int i = 0; i < jsonarray.length(); i++) {
												JSONObject item = jsonarray.getJSONObject(i);
												FavoriteMode favorite = new FavoriteMode();
												favorite.setId(item.getString("id"));
												favorite.setIndex(item.getString("index"));
												favorite.setLogo(item.getString("logo"));
												favorite.setMobileId(mobileId);
												favorite.setPlayUrl(item.getString("playUrl"));
												favorite.setProviderCode(item.getString("providerCode"));
												favorite.setProviderName(item.getString("providerName"));
												favorite.setSongId(item.getString("songId"));
												favorite.setSongName(item.getString("songName"));
												favorite.setAlbumId(item.getString("albumId"));
												favorite.setAlbumName(item.getString("albumName"));
												favorite.setVirtualAlbumName(virtualAlbumName);
												favorite.setSubscribeId(subscribeId);
												favorite.setIsSubscribe(isSub);
												favorite.setVirtualProviderCode(virtualProviderCode);
												favorite.setVirtualProviderName(virtualProviderName);
												favoritelist.add(favorite);
											}
										}
										if(DeviceState.isDeviceState(FavoriteMainActivity.this)){/**循环播放我的收藏数据*/
											// The first favorite supplies the shared provider,
											// album and picture fields. The user's mobileId stands
											// in as the album id.
											FavoriteMode favorite = favoritelist.get(0);
											providerCode = favorite.getVirtualProviderCode();
											providerName = favorite.getVirtualProviderName();
											columnId = favorite.getMobileId();//作为专辑ID
											zjName = favorite.getVirtualAlbumName();
											zjPic = favorite.getLogo();
											playFavoriteSong();
										}
									}
									// The wait dialog is dismissed on every outcome: success, a
									// JSON error caught below, an empty reply or a failure
									// callback.
									if (DialogUtils.isShowWaitDialog()) {
										DialogUtils.dismissDialog();
									}
								} catch (Exception e) {
									if (DialogUtils.isShowWaitDialog()) {
										DialogUtils.dismissDialog();
									}
								}
							}else{
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
						}
					});
		}
	}
	
	/**
	 * 播放我的收藏点击时间
	 */
	public void playFavoriteSong(){
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...", -1L);
		}
		/**播放收藏列表*/
		if (DeviceUtil.getInstance(FavoriteMainActivity.this).getCurDeviceId()
				.equals(Constants.LOCAL_PLAY_FLAG)) {
			// Local playback uses the favorite songs directly. For a remote device, subscription
			// content goes through playDingYueSong and other content through PlayList with index 1
			// and position 0.
			playLocalSong(favoritelist);
		} else{
			if("1".equals(isSub)){
				playDingYueSong(subscribeId, 1, 0);
			}else{
				new PlayList().execute(1, 0);
			}
		}
	}
	
	/***
	 * 根据点播内容，给设备发送改编后的播放
	 * 
	 * @param pressIndex
	 *            被点击列表项
	 * @return 构造的播放列表
	 * */
	private String getJsonStr(int pressIndex) {
		// Builds a play list of up to three favorites around pressIndex. Index 0 takes the first
		// three entries, or all entries if there are fewer.
		String songsJson = "{\"con\":[";
		if (pressIndex == 0) {
			try {
				if (favoritelist.size() > 3) {
					for (int i = 0; i < 3; i++) {
						FavoriteMode favorite = favoritelist.get(i);

						if (i != 2) {
							songsJson += genSingleJsonStr(favorite) + ",";
						} else {
							songsJson += genSingleJsonStr(favorite) + "]}";
						}
					}
				} else {
					for (int i = 0; i < favoritelist.size(); i++) {
						FavoriteMode favorite = favoritelist.get(i);
						if (i != favoritelist.size() - 1) {
							songsJson += genSingleJsonStr(favorite) + ",";
						} else {
							songsJson += genSingleJsonStr(favorite) + "]}";
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// When pressIndex is non-zero, the list is the 1-based entry at pressIndex with up
				// to two before it and one after it. For pressIndex 1 and five favorites, the
				// first two checks fail and entries 0, 1 and 2 are added, closing with "]}". With
				// two favorites, entry 0 ends with "," and entry 1 closes the list.
				if (pressIndex - 2 - 1 >= 0)
					songsJson += genSingleJsonStr(favoritelist.get(pressIndex - 2 - 1)) + ",";
				if (pressIndex - 1 - 1 >= 0)
					songsJson += genSingleJsonStr(favoritelist.get(pressIndex - 1 - 1)) + ",";
				if (pressIndex - 1 >= 0) {
					if (pressIndex == favoritelist.size())
						songsJson += genSingleJsonStr(favoritelist.get(pressIndex - 1)) + "]}";
					else
						songsJson += genSingleJsonStr(favoritelist.get(pressIndex - 1)) + ",";
				}
				if (pressIndex != favoritelist.size()) {
					if (pressIndex + 1 == favoritelist.size())
						songsJson += genSingleJsonStr(favoritelist.get(pressIndex)) + "]}";
					else
						songsJson += genSingleJsonStr(favoritelist.get(pressIndex)) + ",";
				}
				if (pressIndex + 1 <= favoritelist.size() && pressIndex + 1 != favoritelist.size()) {
					songsJson += genSingleJsonStr(favoritelist.get(pressIndex + 1)) + "]}";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return songsJson;
	}
	
	/**
	 * 点播我的收藏歌曲
	 * @param ss
	 * @return
	 */
	public String genSingleJsonStr(FavoriteMode ss) {
		String tempN = "";
		try {
			// Unlike genJsonStr, an empty song name is skipped, so songName becomes "". The
			// favorite's logo is sent as picUrl.
			if (StringUtils.isNotEmpty(ss.getSongName())) {
				tempN = URLEncoder.encode(ss.getSongName(), "utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String reStr = "{";
		reStr += "\"songId\":" + ss.getSongId() + ",\"index\":" + ss.getIndex() + ",\"songName\":\"" + tempN
				+ "\",\"playUrl\":\"" + ss.getPlayUrl() + "\",\"picUrl\":\""
				+ ss.getLogo() + "\"}";
		return reStr;
	}
	
	/**
	 * 点播数据，给设备发送请求
	*/
	public class PlayList extends AsyncTask<Integer, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Integer... params) {
			// Runs on a worker thread. It builds the list from favoritelist and URL-encodes the
			// provider and album names. It sends the whole favorites count as songCount together
			// with the index and position from execute. The Boolean result goes unused.
			String songlistJson = getJsonStr(params[0]);
			String pN = "";
			String zN = "";
			String songCount = favoritelist.size() + "";
			try {
				if (StringUtils.isNotEmpty(providerName)) {
					pN = URLEncoder.encode(providerName, "utf-8");
				}
				if (StringUtils.isNotEmpty(zjName)) {
					zN = URLEncoder.encode(zjName, "utf-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
			}
			// The target device comes from DeviceUtil's current id, unlike PlayList1, which reads
			// the "devid" preference.
			return DeviceControlImpl.getInstance(DeviceUtil.getInstance(FavoriteMainActivity.this).getCurDeviceId()).playSpecial(providerCode, pN,
					columnId, zN, songlistJson, params[0], params[1], songCount);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	/**
	 * 播放某一首歌曲
	 */
	public class PlayList1 extends AsyncTask<Integer, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(FavoriteMainActivity.this, "加载中...", -1L);
			}
			// The JSON is built in onPreExecute on the UI thread and stored in the songsJson
			// field, which doInBackground then reads. The list has the first three songs, or all
			// songs if there are fewer: 5 songs give three entries, 2 songs give two.
			songsJson = "{\"con\":[";
			if(songlist!=null&&songlist.size()>0){
				// The provider name of the album's first song overrides the one taken from the
				// album details reply.
				providerName = songlist.get(0).getProviderName();
			}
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
						if (i != songlist.size() - 1) {
							songsJson += genJsonStr(ss) + ",";
						} else {
							songsJson += genJsonStr(ss) + "]}";
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean suc = false;
			String deviceId = SharePreferenceDataUtil.getSharedStringData(FavoriteMainActivity.this, "devid");
			// The device is looked up from the "devid" preference and stored in the device field,
			// which playDingYueSong also reads. Without a device, suc stays false and no command
			// is sent.
			device = FrameService.getCurrentDevice(deviceId, false);
			if (device != null && device.getDevice() != null) {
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
				if (songlist != null) {
					try {
						// Non-subscribed albums send the prepared list through playSpecial.
						// Subscribed albums send only the subscription id, index and position
						// through playDingyueSpecial.
						if (!isDy) {
							suc = DeviceControlImpl.getInstance(
									device.getDevice().getDeviceid()).playSpecial(
											providerCode, pN, columnId, zN, songsJson,
											params[0], params[1], songCount);
						} else {/***订阅数据*/
							suc = DeviceControlImpl.getInstance(
									device.getDevice().getDeviceid()).playDingyueSpecial(dyId,
									params[0], params[1]);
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
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			// The play page opens only when the device accepted the command.
			if (result) {
				startAnimation();
			}
			super.onPostExecute(result);
		}
	}
	
	/**方式手机播放*/
	private void playLocalSong(List<FavoriteMode> favoritelist){
		if(favoritelist!=null&&favoritelist.size()>0){
			// Turns each favorite into a SingleSong. Album id, album name and provider come from
			// the shared fields filled by getFavoriteList, and each song is flagged as a favorite
			// with its favorite id.
			List<SingleSong> songlist = new ArrayList<SingleSong>();
			for (int i = 0; i < favoritelist.size(); i++) {
				SingleSong song = new SingleSong();
				song.setAlbumId(columnId);//专辑ID
				song.setAlbumName(zjName);//专辑名称
				song.setFavoriteId(favoritelist.get(i).getId());
				song.setFavorite(true);
				song.setIndex(favoritelist.get(i).getIndex());
				song.setPicUrl(favoritelist.get(i).getLogo());
				song.setProviderCode(providerCode);
				song.setProviderName(providerName);
				song.setPlayUrl(favoritelist.get(i).getPlayUrl());
				song.setSongName(favoritelist.get(i).getSongName());
				song.setSongId(favoritelist.get(i).getSongId());
				songlist.add(i,song);
			}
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
			// The "local" argument passed to mPlay here differs from the empty string used for
			// album playback.
			MyPlayer.getInstance(FavoriteMainActivity.this).mPlay(
					PlayerConstant.PLAY_LIST_MODE, PlayRuntimeVariable.CurrentPlayType.ON_DEMAND, "local");
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
		}
	}
	
	/**
	 * 播放订阅数据
	 * 
	 * @param dyId
	 * @param index
	 * @param position
	 */
	private void playDingYueSong(final String dyId, final int index,
			final int position) {
		// Sends the command on a plain thread because it must not run on the UI thread. It uses
		// the device field that PlayList1.doInBackground assigns, and the Boolean result is
		// discarded.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DeviceControlImpl.getInstance(device.getDevice().getDeviceid()).playDingyueSpecial(dyId,
						index, position);
			}
		}).start();
	}
	
	@Override
	public void handleTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dj = true;
			startY = (int) event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			moveY = (int) event.getY();
			// A vertical move of more than 10 pixels cancels the tap. Down at y=100 and a move to
			// y=112 give 12, so dj becomes false.
			if (Math.abs(moveY - startY) > 10) {
				dj = false;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (dj) {

			}

		}
	}

	/**
	 * Opens the player page; it is called after local album playback starts or after a device
	 * accepts a PlayList1 command.
	 */
	public void startAnimation() {
		// 启动播放页面
		GoToPlayPageUtil.gotoPlayPage(FavoriteMainActivity.this);
	}
}
