/*
 * Shows the signed-in user's favorite songs from the server and lets them be played, reordered,
 * removed and subscribed to, either on the selected sound box or locally. getFavoriteList fills
 * favoritelist, which the adapter renders, and posts a REQUEST_CODE message to mHandler; the
 * handler then refreshes the song count, the subscribe button and which row is playing. Bulk mode
 * stages removals in cancelFavoritelist (the current selection) and cancelFavoritelistbak (rows
 * already removed locally). Only the confirm button sends them: cancelFavoriteSong runs first,
 * then sortFavoriteSong posts the order of the remaining songs. Subscribing runs deviceState, then
 * a device password check, then DingYue or CancelDingYue depending on the button's tag, and each
 * successful change triggers DyDataSync on a worker thread.
 */
package com.dravovel.zjyt.favorite;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.hzlh.cloudbox.deviceinfo.DeviceInfoListener;
import com.hzlh.cloudbox.model.SoundBoxInfo;
import com.dravovel.zjyt.CntCenteApp;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.mode.SingleSong;
import com.dravovel.zjyt.myplayer.MyPlayer;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.service.PlayRuntimeVariable;
import com.dravovel.zjyt.service.PlayerConstant;
import com.dravovel.zjyt.setting.PwdParseDataUtil;
import com.dravovel.zjyt.util.CheckPassWordUtil;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.DeviceUtil;
import com.dravovel.zjyt.view.DialogShow;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.GoToPlayPageUtil;
import com.dravovel.zjyt.view.ICallBack;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.view.PwdInputDialog;
import com.dravovel.zjyt.view.ReminderDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, item-click and drag-event listener; setDlvhe registers it so the drag
 * list reports raw touches through handleTouchEvent.
 */
public class MyFavoriteActivity extends CActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		FavoriteDragListView.DragListViewHandleEvent {
	private FavoriteDragListView mFavoriteListview;
	private ImageView mFavoriteDelBtn;
	private ImageView backImg, bulkmanageImg,dingyueImg, playAllTxt;
	private DisplayMetrics dm;
	private int interval;
	private TextView songNumTxt, titleTxt;
	private LinearLayout noFavoriteSongLly,selectAllLly;
	private RelativeLayout mFavoriteDelRly;
	private ImageView selectAllImg, mFavoriteConfirm;
	/**
	 * Only the select-all toggle sets this to true, and the delete button clears it whenever it
	 * finds an unticked row; if it is still true at delete time, removal asks for confirmation
	 * first.
	 */
	private boolean flag = false;
	private FavoriteAdapter favoriteAdapter;
	/**
	 * Backing list of the adapter, so every change is followed by notifyDataSetChanged; its order
	 * is exactly what sortFavoriteSong submits.
	 */
	private List<FavoriteMode> favoritelist = new ArrayList<FavoriteMode>();
	/**
	 * Songs ticked in bulk mode; membership is matched by playUrl rather than by object identity.
	 */
	private List<FavoriteMode> cancelFavoritelist = new ArrayList<FavoriteMode>();
	/**
	 * Songs already removed from favoritelist but not yet reported to the server; confirm sends
	 * their ids, and backing out of bulk mode clears this list so the reload restores them.
	 */
	private List<FavoriteMode> cancelFavoritelistbak = new ArrayList<FavoriteMode>();
	/**
	 * True while bulk mode is on; onResume then skips reloading so staged edits survive a pause,
	 * and back asks before discarding them.
	 */
	private boolean bulkmanageFlag = false;
	/**
	 * Snapshot of the tapped song's column and provider, taken in onItemClick or play-all and read
	 * later by PlayList and playLocalSong.
	 */
	private String providerCode = "", providerName = "", columnId = "",
			columnName = "", devid = "";
	/**
	 * Zero-based row of the tapped song, used by playLocalSong to pick Constants.curSong.
	 */
	private int position = 0;
	private String playLogo = "";
	private PwdInputDialog dialog = null;
	private PwdInputDialog fdialog;
	private String pwdT;
	/**
	 * Device offline state captured when the subscribe button is pressed; the subscription
	 * callbacks sync the device only when this is false.
	 */
	private boolean isOffLine=true;
	
	/**
	 * Subscription flag and id read from the favorites response; an isSub of "1" routes playback
	 * through playDingYueSong.
	 */
	private String isSub="",subscribeId="";
	
	/**
	 * Serves three paths: the request code for FavoriteOperationDialog, the result code meaning a
	 * song was removed there, and the mHandler message that refreshes list state.
	 */
	private static final int REQUEST_CODE = 101;

	/**
	 * Inflates the layout and wires the views and the adapter; the selection callback keeps
	 * cancelFavoritelist and the select-all tag in step with each row's select flag.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.my_favorite_activity);
		MobclickAgent.onEvent(this, "user_action_favsingle");//数据统计
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		interval = (int) getResources().getDimension(R.dimen.single_interval);
		backImg = (ImageView) findViewById(R.id.my_favorite_back);
		songNumTxt = (TextView) findViewById(R.id.song_num_txt);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		
		dingyueImg=(ImageView) findViewById(R.id.my_favorite_subscribe_img);
		mFavoriteConfirm = (ImageView) findViewById(R.id.my_favorite_confirm);
		playAllTxt = (ImageView) findViewById(R.id.my_favorite_song_play);
		bulkmanageImg = (ImageView) findViewById(R.id.bulkmanage);
		mFavoriteListview = (FavoriteDragListView) findViewById(R.id.my_favorite_listview);
		mFavoriteListview.setDlvhe(this);
		noFavoriteSongLly = (LinearLayout) findViewById(R.id.no_favorite_song_lly);
		mFavoriteDelRly = (RelativeLayout) findViewById(R.id.favorite_del_song_bottom_rly);
		selectAllLly=(LinearLayout) findViewById(R.id.select_all_favorite_song_lly);
		selectAllImg = (ImageView) findViewById(R.id.select_all_favorite_song);
		// Tag "0" means not every row is selected and "1" means all are; onClick and
		// onClickSelcetSong flip it.
		selectAllLly.setTag("0");
		mFavoriteDelBtn = (ImageView) findViewById(R.id.cancel_favorite_song);
		mSetOnClickListener();
		favoriteAdapter = new FavoriteAdapter(this, favoritelist);
		mFavoriteListview.setAdapter(favoriteAdapter);
		favoriteAdapter.setSelectMany(false);
		favoriteAdapter.setFavoriteClick(new FavoriteAdapter.FavoriteOnClick() {
			
			@Override
			public void onClickSelcetSong(int pos) {
				if(favoriteAdapter.isSelectMany()){
					if(favoritelist.get(pos).isSelect()){
						// Keeps the last entry whose playUrl matches, so two favorites sharing a
						// URL behave as one selection.
						int idx=-1;
						for(int i=0;i<cancelFavoritelist.size();i++){
							if(cancelFavoritelist.get(i).getPlayUrl().equals(favoritelist.get(pos).getPlayUrl())){
								idx=i;
							}
						}
						if(idx!=-1){
							cancelFavoritelist.remove(idx);
							favoritelist.get(pos).setSelect(false);
							favoriteAdapter.notifyDataSetChanged();
							String tag=selectAllLly.getTag().toString();
							if("1".equals(tag)){
								selectAllLly.setTag("0");
								selectAllImg.setBackgroundResource(R.drawable.check_noselect);
							}
						}
					}else{
						cancelFavoritelist.add(favoritelist.get(pos));
						favoritelist.get(pos).setSelect(true);
						favoriteAdapter.notifyDataSetChanged();
						// Ticking the last unticked row turns the select-all box on; with 4 rows,
						// the fourth tick makes both sizes 4.
						if(cancelFavoritelist.size()==favoritelist.size()){
							selectAllLly.setTag("1");
							selectAllImg.setBackgroundResource(R.drawable.check_select);
						}
					}
				}
			}
			
			@Override
			public void onClickOperation(int pos) {
				FavoriteMode favorite=favoritelist.get(pos);
				// The dialog receives the song and its row; a result of REQUEST_CODE back in
				// onActivityResult removes that row.
				Intent intent=new Intent(MyFavoriteActivity.this, FavoriteOperationDialog.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("favorite", favorite);
				intent.putExtras(bundle);
				intent.putExtra("position", pos);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});
		favoriteAdapter.notifyDataSetChanged();
		mFavoriteListview.setOnItemClickListener(this);
		mFavoriteListview
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Dragging starts only from a long press in bulk mode with at least one
						// row; returning false leaves the long press unconsumed.
						if (favoriteAdapter.isSelectMany() && favoritelist != null
								&& favoritelist.size() > 0) {
							// 当长按后启动拖拽事件
							mFavoriteListview.itemTouch();
						}
						return false;
					}
				});
	};

	/**
	 * Reloads from the server on each return while logged in, unless bulk mode holds staged edits;
	 * in that case the bulk controls are shown again instead.
	 */
	@Override
	protected void onResume() {
		// Undoes the disable applied in onItemClick when playback navigated away.
		mFavoriteListview.setEnabled(true);
		if (Constants.isLogin && Constants.userMode != null) {
			dingyueImg.setVisibility(View.VISIBLE);
			mFavoriteListview.setVisibility(View.VISIBLE);
			if (!bulkmanageFlag) {
				initData();
			}
		}else{
			dingyueImg.setVisibility(View.GONE);
			mFavoriteListview.setVisibility(View.GONE);
		}
		if (bulkmanageFlag) {
			bulkmanageImg.setVisibility(View.GONE);
			mFavoriteConfirm.setVisibility(View.VISIBLE);
			mFavoriteDelRly.setVisibility(View.VISIBLE);
		} else {
			// Outside bulk mode, posts the order held in favoritelist at this moment; on success
			// sortFavoriteSong also clears the staged lists.
			sortFavoriteSong();
		}
		super.onResume();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Applies a removal made in FavoriteOperationDialog to the local list, updates the shared
		// favorite count and asks an online device to resync its channels.
		if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE) {
			int position=data.getExtras().getInt("position");
			favoritelist.remove(position);
			favoriteAdapter.notifyDataSetChanged();
			Constants.favoriteMusicCount=favoritelist.size();
			DeviceDisplay device = FrameService.getCurrentDevice(devid,false);
			if(device!=null&&!device.offLine){
				DyDataSync();
			}
		}
	}

	/**
	 * 设置点击事件
	 * 
	 */
	private void mSetOnClickListener() {
		backImg.setOnClickListener(this);
		dingyueImg.setOnClickListener(this);
		playAllTxt.setOnClickListener(this);
		bulkmanageImg.setOnClickListener(this);
		selectAllLly.setOnClickListener(this);
		mFavoriteDelBtn.setOnClickListener(this);
		mFavoriteConfirm.setOnClickListener(this);
	}

	@Override
	protected void InitView() {

	}

	@Override
	protected void setId() {
		id = CntCenteApp.getApplication().getActivityId("MyFavoriteActivity");
	}

	private boolean dj;
	private int startY, moveY;

	@Override
	public void handleTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 按下
			dj = true;
			startY = (int) event.getY();// 获取点下的Y坐标

		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// 移动
			moveY = (int) event.getY();
			if (Math.abs(moveY - startY) > 10) {
				dj = false;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// 抬起屏幕
			if (dj) {

			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (!favoriteAdapter.isSelectMany()) {
			devid = SharePreferenceDataUtil.getSharedStringData(this,
					"devid");
			FavoriteMode favorite = favoritelist.get(pos);
			providerCode = favorite.getVirtualProviderCode();
			providerName = favorite.getVirtualProviderName();
			columnId = favorite.getMobileId();
			columnName = favorite.getVirtualAlbumName();
			// Stored for playLocalSong, which has no index parameter of its own.
			position = pos;
			playLogo = favorite.getLogo();
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(this, "加载中...");
			}
			if(DeviceState.isDeviceState(this)){
				// playFavoriteSong takes a one-based index, so row 0 becomes 1; the list stays
				// disabled until onResume, which blocks repeated taps.
				playFavoriteSong(pos + 1);
				mFavoriteListview.setEnabled(false);
			} else if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_favorite_back:
			if (bulkmanageFlag) {
				// Leaving bulk mode discards staged removals: the list is reloaded from the server
				// and both staging lists are cleared.
				DialogShow.dialogShow(MyFavoriteActivity.this, "提示",
						"\n是否放弃当前操作？\n", new ICallBack() {

							@Override
							public boolean OnCallBackDispath(boolean bSucceed,
									Object obj) {
								favoriteAdapter.setSelectMany(false);
								getFavoriteList();
								mFavoriteConfirm.setVisibility(View.GONE);
								cancelFavoritelistbak.clear();
								cancelFavoritelist.clear();
								return false;
							}
						});
			} else {
				finish();
			}
			break;
		// 批量管理
		case R.id.bulkmanage:
			bulkmanageImg.setTag("0");
			// Snapshots each row's index value in display order so bulkmanageDel can restore
			// selected rows in their original order.
			arrays = new String[favoritelist.size()];
			for (int i = 0; i < favoritelist.size(); i++) {
				arrays[i]=favoritelist.get(i).getIndex();
			}
			bulkmanageImg.setVisibility(View.GONE);
			mFavoriteConfirm.setVisibility(View.VISIBLE);
			bulkmanageFlag = true;
			favoriteAdapter.setSelectMany(true);
			favoriteAdapter.notifyDataSetChanged();
			mFavoriteDelRly.setVisibility(View.VISIBLE);
			selectAllLly.setTag("0");
			selectAllImg.setBackgroundResource(R.drawable.check_noselect);
			selectAllLly.setVisibility(View.VISIBLE);
			break;
		// 取消收藏
		case R.id.cancel_favorite_song:
			// flag survives only if every row is ticked; a single unticked row turns it off.
			for(int i=0;i<favoritelist.size();i++){
				if(!favoritelist.get(i).isSelect()){
					flag=false;
				}
			}
			if(flag){
				final ReminderDialog reminderDialog=new ReminderDialog(this, "取消所有收藏的音乐?");
				reminderDialog.show();
				reminderDialog.setOnReminderDialogClickListener(new ReminderDialog.OnReminderDialogClickListener() {
					
					@Override
					public void onClickConfirmListener() {
						// Matches rows by playUrl and records the removed entries in
						// cancelFavoritelistbak; nothing reaches the server until confirm.
						for (int i = 0; i < favoritelist.size(); i++) {
							for(int j=0;j<cancelFavoritelist.size();j++){
								if(cancelFavoritelist.get(j).getPlayUrl().equals(favoritelist.get(i).getPlayUrl())){
									favoritelist.remove(i);
									cancelFavoritelistbak.add(cancelFavoritelist.get(j));
								}
							}
						}
						favoriteAdapter.notifyDataSetChanged();
						reminderDialog.dismiss();
					}
					
					@Override
					public void onClickCancel() {
						reminderDialog.dismiss();
					}
				});
			}else{
				// With a partial selection, rows are removed at once without a prompt; an empty
				// selection only shows a toast.
				if (cancelFavoritelist.size() > 0) {
					for(int j=0;j<cancelFavoritelist.size();j++){
						for(int i=0;i<favoritelist.size();i++){
							if(cancelFavoritelist.get(j).getPlayUrl().equals(favoritelist.get(i).getPlayUrl())){
								cancelFavoritelistbak.add(favoritelist.get(i));
								favoritelist.remove(i);
							}
						}
					}
					favoriteAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(this, "请选择删除收藏", Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.my_favorite_confirm:
			// Staged removals are sent first, and their success chains into sortFavoriteSong; with
			// none staged, only the new order is posted.
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(this, "加载中...",-1L);
			}
			if (cancelFavoritelistbak.size() > 0) {
				cancelFavoriteSong();
			}else{
				sortFavoriteSong();
			}
			mFavoriteConfirm.setVisibility(View.GONE);
			bulkmanageImg.setVisibility(View.VISIBLE);
			break;
		// 播放列表
		case R.id.my_favorite_song_play:
			// Play-all starts from the first row, so the stored position is 0 and the one-based
			// index is 1.
			if(DeviceState.isDeviceState(this)&&favoritelist != null && favoritelist.size() > 0){
				devid = SharePreferenceDataUtil.getSharedStringData(this,
						"devid");
				FavoriteMode favorite = favoritelist.get(0);
				providerCode = favorite.getVirtualProviderCode();
				providerName = favorite.getVirtualProviderName();
				columnId = favorite.getMobileId();
				columnName = favorite.getVirtualAlbumName();
				position = 0;
				playLogo = favorite.getLogo();
				playFavoriteSong(1);
			}
			break;
		case R.id.my_favorite_subscribe_img:
			// The offline flag is read here and kept in isOffLine so the subscription callbacks
			// know whether to sync.
			String devId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
			DeviceDisplay dd = FrameService.getCurrentDevice(devId,false);
			if(dd!=null){
				isOffLine=dd.isOffLine();
			}else{
				isOffLine=true;
			}
			deviceState();
			break;
		case R.id.select_all_favorite_song_lly:
			// Tag "0" selects every row and rebuilds cancelFavoritelist from scratch; tag "1"
			// clears the whole selection.
			String tag=selectAllLly.getTag().toString();
			if("0".equals(tag)){
				flag=true;
				selectAllImg.setBackgroundResource(R.drawable.check_select);
				cancelFavoritelist.clear();
				for(int i=0;i<favoritelist.size();i++){
					favoritelist.get(i).setSelect(true);
					cancelFavoritelist.add(favoritelist.get(i));
				}
				selectAllLly.setTag("1");
			}else{
				for(int i=0;i<favoritelist.size();i++){
					favoritelist.get(i).setSelect(false);
					cancelFavoritelist.clear();
				}
				selectAllLly.setTag("0");
				selectAllImg.setBackgroundResource(R.drawable.check_noselect);
			}
			favoriteAdapter.notifyDataSetChanged();
			break;
		}
	}
	
	/**
	 * Per-row index values captured when bulk mode starts.
	 */
	String[] arrays;
	/**
	 * Leaves bulk mode and resets the bottom bar, the select-all box and the title. With is_cancel
	 * true, selected entries are re-added in the order given by arrays. With false,
	 * cancelFavoritelistbak is appended back to favoritelist; sortFavoriteSong and sortFailed
	 * clear both lists before calling, so there the appends add nothing.
	 */
	private void bulkmanageDel(boolean is_cancel) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		favoriteAdapter.setSelectMany(false);
		if (is_cancel) {
			for (int i = 0; i < arrays.length; i++) {
				for(int j=0;j<cancelFavoritelist.size();j++){
					if(arrays[i].equals(cancelFavoritelist.get(j).getIndex())){
						favoritelist.add(cancelFavoritelist.get(j));
					}
				}
			}
		} else {
			favoritelist.addAll(cancelFavoritelistbak);
			cancelFavoritelistbak.addAll(cancelFavoritelist);
		}
		cancelFavoritelist.clear();
		for(int i=0;i<favoritelist.size();i++){
			favoritelist.get(i).setSelect(false);
		}
		favoriteAdapter.notifyDataSetChanged();
		mFavoriteDelRly.setVisibility(View.GONE);
		selectAllImg.setBackgroundResource(R.drawable.check_noselect);
		// An empty list disables bulk mode and subscribing and shows the empty placeholder.
		if (favoritelist == null || favoritelist.size() <= 0) {
			noFavoriteSongLly.setVisibility(View.VISIBLE);
			bulkmanageImg.setEnabled(false);
			songNumTxt.setText("0首曲目");
			dingyueImg.setBackgroundResource(R.drawable.no_click_subscribe);
			dingyueImg.setClickable(false);
		}
		bulkmanageFlag = false;
		titleTxt.setText("我收藏的音乐");
		selectAllLly.setVisibility(View.GONE);
		mFavoriteConfirm.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press is always consumed: in bulk mode it asks before discarding staged edits,
		// and otherwise it finishes.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			if (bulkmanageFlag) {
				DialogShow.dialogShow(MyFavoriteActivity.this, "提示",
						"\n是否放弃当前操作？\n", new ICallBack() {

							@Override
							public boolean OnCallBackDispath(boolean bSucceed,
									Object obj) {
								favoriteAdapter.setSelectMany(false);
								getFavoriteList();
								bulkmanageImg.setEnabled(true);
								mFavoriteConfirm.setVisibility(View.GONE);
								cancelFavoritelistbak.clear();
								cancelFavoritelist.clear();
								return false;
							}
						});
			} else {
				finish();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 加载我的收藏的音乐列表数据
	 */
	private void initData() {
		// Shows the wait dialog before the request; getFavoriteList closes it on success, on
		// failure and on parse errors.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		bulkmanageImg.setBackgroundResource(R.drawable.favorite_batch_img);
		getFavoriteList();
	}

	/**
	 * 从服务器获取收藏的音乐列表
	 */
	public void getFavoriteList() {
		// Posts the user's phone and, when one is stored, the device id. The response carries rt,
		// con (the song array) and album-level fields at top level. Each song inherits the
		// top-level provider, album name and subscription values, and songs replace the list only
		// when rt is "1". Any JSON error, such as a missing key, ends in the catch that closes the
		// wait dialog.
		if (Constants.isLogin && Constants.userMode != null) {
			AjaxParams params = new AjaxParams();
			params.put("mobileId", Constants.userMode.getPhone());
			String devid = SharePreferenceDataUtil.getSharedStringData(this,
					"devid");
			if(StringUtils.isNotEmpty(devid)){
				params.put("deviceId", devid);
			}
			String url = HttpClentLinkNet.getInstants().getFavoriteListUrl();
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
					new AjaxCallBack() {

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(Object t) {
							if (t != null&&StringUtils.isNotEmpty(t.toString())) {
								String js = t.toString();
								try {
									JSONObject cp = new JSONObject(js);
									String ret = cp.getString("rt");
									String conStr=cp.getString("con");
									// An empty or literal "null" con string is treated as no
									// favorites before anything tries to read it as an array.
									if(!StringUtils.isNotEmpty(conStr)||"null".equals(conStr)){
										favoritelist.clear();
										favoriteAdapter.notifyDataSetChanged();
										noFavoriteSongLly.setVisibility(View.VISIBLE);
										dingyueImg.setVisibility(View.GONE);
										if (DialogUtils.isShowWaitDialog()) {
											DialogUtils.dismissDialog();
										}
										noFavoriteSongLly
												.setVisibility(View.VISIBLE);
										bulkmanageImg.setEnabled(false);
										songNumTxt.setText("0首曲目");
										dingyueImg.setBackgroundResource(R.drawable.no_click_subscribe);
										dingyueImg.setClickable(false);
									}else{
										String mobileId=cp.getString("mobileId");
										String virtualProviderCode=cp.getString("virtualProviderCode");
										String virtualProviderName=cp.getString("virtualProviderName");
										String virtualAlbumName=cp.getString("virtualAlbumName");
										if(cp.has("isSubscribe")){
											isSub=cp.getString("isSubscribe");
										}
										if(cp.has("subscribeId")){
											subscribeId=cp.getString("subscribeId");
										}
										JSONArray jsonarray = cp.getJSONArray("con");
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
												/**将我收藏的专辑Id关联给我收藏的单首音乐；**/
												favorite.setSubscribeId(subscribeId);
												favorite.setIsSubscribe(isSub);
												favorite.setVirtualProviderCode(virtualProviderCode);
												favorite.setVirtualProviderName(virtualProviderName);
												favoritelist.add(favorite);
											}
										}
										// The handler then marks the playing row and sets the
										// subscribe button from isSub.
										Message msg = new Message();
										msg.what = REQUEST_CODE;
										mHandler.sendMessage(msg);
										mFavoriteDelRly.setVisibility(View.GONE);
										dingyueImg.setVisibility(View.VISIBLE);
										if (favoritelist != null
												&& favoritelist.size() > 0) {
											songNumTxt.setText(favoritelist
													.size() + "首曲目");
											mFavoriteListview
													.setVisibility(View.VISIBLE);
										} else {
											noFavoriteSongLly
													.setVisibility(View.VISIBLE);
											dingyueImg.setVisibility(View.GONE);
											if (DialogUtils.isShowWaitDialog()) {
												DialogUtils.dismissDialog();
											}
											noFavoriteSongLly
													.setVisibility(View.VISIBLE);
											bulkmanageImg.setEnabled(false);
											songNumTxt.setText("0首曲目");
											dingyueImg.setBackgroundResource(R.drawable.no_click_subscribe);
											dingyueImg.setClickable(false);
											mFavoriteListview
													.setVisibility(View.GONE);
											favoritelist.clear();
											favoriteAdapter.notifyDataSetChanged();
										}
										// Reaching here ends bulk mode, because the list has just
										// been replaced from the server.
										bulkmanageFlag = false;
										titleTxt.setText("我收藏的音乐");
									}
									if (DialogUtils.isShowWaitDialog()) {
										DialogUtils.dismissDialog();
									}
								} catch (Exception e) {
									if (DialogUtils.isShowWaitDialog()) {
										DialogUtils.dismissDialog();
									}
								}

							} else {
								Log.i("devlog", "取消收藏返回：t== " + t);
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
	 * 播放收藏的音乐
	 * 
	 * @param pressIndex 所按曲目的位置（从1开始）
	 */
	public void playFavoriteSong(int pressIndex) {
		// Chooses one of three playback paths. Local playback of the whole list runs when the
		// current device id equals the local flag. Subscription playback runs when isSub is "1".
		// Otherwise a PlayList task sends a window of songs to the device. pressIndex is
		// one-based.
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...",-1L);
		}
		if (DeviceUtil.getInstance(this).getCurDeviceId()
				.equals(Constants.LOCAL_PLAY_FLAG)) {//本地播放
			playLocalSong(favoritelist);
		} else {
			if ("1".equals(isSub)) {// 如果是我收藏的音乐订阅 走订阅播放接口
				playDingYueSong(subscribeId, pressIndex, 0);
			} else {
				new PlayList().execute(pressIndex, 0);
			}
		}
	}

	/**
	 * 获取播放列表
	 * 
	 * @param pressIndex
	 * @return 以所按曲目为中心、前后各取两首的播放列表Json；pressIndex为0时取前三首
	 */
	private String getJsonStr(int pressIndex) {
		// Builds the {"con":[...]} window around the pressed song. Index 0 takes the first three
		// songs, or all of them when there are three or fewer. A one-based pressIndex takes up to
		// two songs before and after it: with 10 songs, index 5 yields rows 2 to 6, index 1 yields
		// rows 0 to 2, index 9 yields rows 6 to 9 and index 10 yields rows 7 to 9. The closing
		// "]}" goes on whichever song comes last.
		String songsJson = "{\"con\":[";

		if (pressIndex == 0) {
			try {
				if (favoritelist.size() > 3) {
					for (int i = 0; i < 3; i++) {
						FavoriteMode ss = favoritelist.get(i);
						if (i != 2) {
							songsJson += (this.genSingleJsonStr(ss) + ",");
						} else {
							songsJson += (this.genSingleJsonStr(ss) + "]}");
						}
					}
				} else {
					for (int i = 0; i < favoritelist.size(); i++) {
						FavoriteMode ss = favoritelist.get(i);
						if (i != favoritelist.size() - 1) {
							songsJson += (genSingleJsonStr(ss) + ",");
						} else {
							songsJson += (genSingleJsonStr(ss) + "]}");
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// pressIndex - 3 is the zero-based row two places before the pressed song.
				if (pressIndex - 2 - 1 >= 0) {
					songsJson += (genSingleJsonStr(favoritelist
							.get(pressIndex - 2 - 1)) + ",");
				}
				if (pressIndex - 1 - 1 >= 0) {
					songsJson += (genSingleJsonStr(favoritelist
							.get(pressIndex - 1 - 1)) + ",");
				}
				if (pressIndex - 1 >= 0) {
					if (pressIndex == favoritelist.size()) {
						songsJson += (genSingleJsonStr(favoritelist
								.get(pressIndex - 1)) + "]}");
					} else {
						songsJson += (genSingleJsonStr(favoritelist
								.get(pressIndex - 1)) + ",");
					}
					
				}
				// Row pressIndex is the one just after the pressed song, present only when the
				// pressed song is not last.
				if (pressIndex != favoritelist.size()) {
					if (pressIndex + 1 == favoritelist.size()) {
						songsJson += (genSingleJsonStr(favoritelist.get(pressIndex)) + "]}");
					} else {
						songsJson += (genSingleJsonStr(favoritelist.get(pressIndex)) + ",");
					}
				}
				// Row pressIndex + 1 is two places after the pressed song and always closes the
				// array when present.
				if (pressIndex + 1 <= favoritelist.size()) {
					if (pressIndex + 1 != favoritelist.size()) {
						songsJson += (genSingleJsonStr(favoritelist.get(pressIndex + 1)) + "]}");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return songsJson;
	}

	/**
	 * 生成单个音乐的Json数据
	 * 
	 * @param ss
	 *            收藏的曲目
	 * @return
	 */
	public String genSingleJsonStr(FavoriteMode ss) {
		// Joins the fields into one JSON object by string concatenation. songId and index are
		// written unquoted, songName is URL-encoded as UTF-8 (empty when the name is empty), and
		// playUrl and logo are inserted as they are. A song named "a b" with id 7 and index 3
		// gives {"songId":7,"index":3,"songName":"a+b",...}.
		String tempN = "";

		try {
			if (StringUtils.isNotEmpty(ss.getSongName())) {
				tempN = URLEncoder.encode(ss.getSongName(), "utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String reStr = "{";
		reStr += "\"songId\":" + ss.getSongId() + ",\"index\":" + ss.getIndex()
				+ ",\"songName\":\"" + tempN + "\",\"playUrl\":\""
				+ ss.getPlayUrl() + "\",\"picUrl\":\"" + ss.getLogo() + "\"}";
		return reStr;
	}

	/**
	 * 取消收藏选中的音乐
	 */
	public void cancelFavoriteSong() {
		// Sends the comma-joined ids of cancelFavoritelistbak; three songs with ids 12, 15 and 20
		// give "12,15,20". Success leaves bulk mode and chains into sortFavoriteSong so the order
		// of the remaining songs is saved too. Any failure shows a message and leaves the staged
		// lists in place.
		if (Constants.isLogin && Constants.userMode != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < cancelFavoritelistbak.size(); i++) {
				if (i != cancelFavoritelistbak.size() - 1) {
					sb.append(cancelFavoritelistbak.get(i).getId());
					sb.append(",");
				} else {
					sb.append(cancelFavoritelistbak.get(i).getId());
				}
			}
			AjaxParams params = new AjaxParams();
			params.put("ids", sb.toString());
			String url = HttpClentLinkNet.getInstants().getCancelFavoriteUrl();
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
					new AjaxCallBack() {

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(Object t) {
							if (t != null&&StringUtils.isNotEmpty(t.toString())) {
								String js = t.toString();
								try {
									JSONObject cp = new JSONObject(js);
									String ret = cp.getString("rt");
									if ("1".equals(ret)) {
										bulkmanageFlag = false;
										sortFavoriteSong();
									} else {
										cancelFailed();
									}
								} catch (Exception e) {
									cancelFailed();
								}
								favoriteAdapter.notifyDataSetChanged();
							} else {
								Log.i("devlog", "取消收藏返回：t== " + t);
								cancelFailed();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							cancelFailed();
						}
					});
		}
	}

	/**
	 * 提交收藏音乐的排序
	 */
	public void sortFavoriteSong() {
		// Posts the ids of favoritelist in display order, which records drag reordering. On
		// success it clears both staging lists, asks an online device to resync, resets the bulk
		// UI and updates the shared favorite count. Every failure goes through sortFailed.
		if (Constants.isLogin && Constants.userMode != null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < favoritelist.size(); i++) {
				if (i != favoritelist.size() - 1) {
					sb.append(favoritelist.get(i).getId());
					sb.append(",");
				} else {
					sb.append(favoritelist.get(i).getId());
				}
			}
			AjaxParams params = new AjaxParams();
			params.put("ids", sb.toString());
			String url = HttpClentLinkNet.getInstants().getSortFavoriteUrl();
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
					new AjaxCallBack() {

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(Object t) {
							if (t != null&&StringUtils.isNotEmpty(t.toString())) {
								String js = t.toString();
								try {
									JSONObject cp = new JSONObject(js);
									String ret = cp.getString("rt");
									if ("1".equals(ret)) {
										cancelFavoritelist.clear();
										cancelFavoritelistbak.clear();
										DeviceDisplay device = FrameService.getCurrentDevice(devid,false);
										if(device!=null&&!device.offLine){
											DyDataSync();
										}
										bulkmanageDel(false);
										Constants.favoriteMusicCount=favoritelist.size();
										if(favoritelist != null&& favoritelist.size() > 0){
											songNumTxt.setText(favoritelist.size()+ "首曲目");
										}
									} else {
										sortFailed();
									}
								} catch (Exception e) {
									sortFailed();
								}
							} else {
								Log.i("devlog", "取消收藏返回：t== " + t);
								sortFailed();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							sortFailed();
						}
					});
		}
	}

	private void cancelFailed() {
		// Only closes the wait dialog and reports failure; the staged lists stay as they are.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		DialogShow.showMessage(this, "操作失败");
	}

	private void sortFailed() {
		// Throws away staged edits and reloads from the server so the screen matches the stored
		// state.
		cancelFavoritelist.clear();
		cancelFavoritelistbak.clear();
		bulkmanageDel(false);
		getFavoriteList();
	}

	/**
	 * Refreshes list state after loading or playback. A row is marked playing when both its
	 * playUrl and its virtual provider code match the device's current play info. The subscribe
	 * button is disabled for local playback. Otherwise it gets tag "1" (cancel) when the first
	 * song has a subscription value and isSub is "1", and tag "0" in every other case; sendDy
	 * reads that tag later.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_CODE:
				if (favoritelist != null && favoritelist.size() > 0) {
					noFavoriteSongLly.setVisibility(View.GONE);
					bulkmanageImg.setVisibility(View.VISIBLE);
					bulkmanageImg.setEnabled(true);
					// Re-reads the device id from preferences rather than using the devid field,
					// so this works even before any row has been tapped.
					String deviceId = SharePreferenceDataUtil
							.getSharedStringData(MyFavoriteActivity.this,
									"devid");
					if (StringUtils.isNotEmpty(deviceId)
							&& favoritelist != null) {
						SoundBoxInfo soundboxInfo = DeviceInfoListener
								.getCurrentPlayInfo(deviceId);
						for (int i = 0; i < favoritelist.size(); i++) {
							String proCode = favoritelist.get(i).getVirtualProviderCode();
							String playUrl = favoritelist.get(i).getPlayUrl();
							if (soundboxInfo != null
									&& playUrl.equals(soundboxInfo
											.getCurrUrl())
									&& proCode.equals(soundboxInfo
											.getProviderCode())) {
								favoritelist.get(i).setPlaying(true);
							} else {
								favoritelist.get(i).setPlaying(false);
							}
						}
					}
					if (Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil.getInstance(MyFavoriteActivity.this).getCurDeviceId())){
						dingyueImg.setBackgroundResource(R.drawable.no_click_subscribe);
						dingyueImg.setEnabled(false);
						dingyueImg.setClickable(false);
					}else{
						dingyueImg.setEnabled(true);
						dingyueImg.setClickable(true);
						if(StringUtils.isNotEmpty(favoritelist.get(0).getIsSubscribe())){
							if("1".equals(isSub)){
								dingyueImg.setBackgroundResource(R.drawable.cancel_subscribe);
								dingyueImg.setTag("1");
							}else{
								dingyueImg.setBackgroundResource(R.drawable.subscribe);
								dingyueImg.setTag("0");
							}
						}else{
							dingyueImg.setBackgroundResource(R.drawable.subscribe);
							dingyueImg.setTag("0");
						}
					}
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					favoriteAdapter.notifyDataSetChanged();
					songNumTxt.setText(favoritelist.size() + "首曲目");
				} else {
					songNumTxt.setText("0首曲目");
					noFavoriteSongLly.setVisibility(View.VISIBLE);
					bulkmanageImg.setEnabled(false);
				}
				break;
			}
		}
	};
	
	/**
	 * 设备检查
	 */
	private void deviceState(){
		// Gates subscribing on the device. A missing stored device id shows a notice. An offline
		// or unknown device proceeds only when its telnet flag is stored. An online device goes
		// straight to the password check.
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...",-1L);
		}
		String dId = SharePreferenceDataUtil.getSharedStringData(this,"devid");
		DeviceDisplay dev = FrameService.getCurrentDevice(dId,false);
		boolean isTelnet=SharePreferenceDataUtil.getSharedBooleanData(this, dId + "telnet");
		if (StringUtils.isEmpty(dId)) {
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			DialogShow.showNoticeDialog(MyFavoriteActivity.this, "提示",getResources().getString(R.string.not_find_device_state), null);
		} else if (dev == null||dev.isOffLine()) {
			if(isTelnet){
				setActivationData(dId);
			}else{
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				DialogShow.showNoticeDialog(MyFavoriteActivity.this, "提示",getResources().getString(R.string.device_offline_state), null);
			}
		} else {
			setActivationData(dId);
		}
	}
	/**
	 * 读取已保存的设备密码并进行校验
	 */
	public void setActivationData(String devid) {
		// Checks the password saved for this device, or an empty one when none is saved, without
		// the retry flag.
		pwdT = SharePreferenceDataUtil.getSharedStringData(this,devid + "pwd");
		if (StringUtils.isNotEmpty(pwdT)) {
			checkPwd(MyFavoriteActivity.this, pwdT, false);
		} else {
			checkPwd(MyFavoriteActivity.this, "", false);
		}
	}
	
	/**
	 * 验证密码
	 */
	public void checkPwd(Context cxt, String pwd, final boolean isFirst) {
		// Result "1" closes the dialogs and proceeds to sendDy; "3" erases the saved password and
		// its set flag before proceeding. Any other result either shows an error on the open
		// dialog, when isFirst marks a retry from that dialog, or opens a new password dialog. The
		// forget-password path compares the last six characters of the device id with the input,
		// ignoring case, and on a match asks the server to turn the password off.
		final String devId = SharePreferenceDataUtil.getSharedStringData(this,"devid");
		CheckPassWordUtil.getInstance(cxt, pwd).setCallback(new CheckPassWordUtil.CheckPwdCallBack() {

			@Override
			public void checkPwd(String result, String pwd) {
				if ("1".equals(result)) {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					sendDy();
				} else if ("3".equals(result)) {
					SharePreferenceDataUtil.setSharedStringData(MyFavoriteActivity.this,devId + "pwd", "");
					SharePreferenceDataUtil.setSharedBooleanData(MyFavoriteActivity.this,devId + "setpwd", false);
					sendDy();
				} else {
					if (isFirst) {
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						dialog.setCallBackInfo(1003);
					} else {
						dialog = new PwdInputDialog(MyFavoriteActivity.this, 1003);
						dialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {

							@Override
							public void onClickConfirmListener(String retInfo) {
								pwdT = retInfo;
								// Retrying with isFirst true makes a wrong password reuse this
								// dialog instead of stacking a new one.
								MyFavoriteActivity.this.checkPwd(MyFavoriteActivity.this, pwdT, true);
								if (!DialogUtils.isShowWaitDialog()) {
									DialogUtils.showWaitDialog(MyFavoriteActivity.this,"加载中...",-1L);
								}
							}

							@Override
							public void forgetPwdClick() {

								fdialog = new PwdInputDialog(MyFavoriteActivity.this, 1002);
								fdialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {
									@Override
									public void onClickConfirmListener(String retInfo) {
										// Requires a device id of at least six characters.
										String mac = devId.substring(
												devId.length() - 6,
												devId.length());
										// 比较MAC地址的后六位
										if (mac.equalsIgnoreCase(retInfo)) {
											closePwdCheck(devId);
										} else {
											fdialog.setCallBackInfo(1002);
										}
									}

									@Override
									public void onClickCancel() {
										if (DialogUtils.isShowWaitDialog()) {
											DialogUtils.dismissDialog();
										}
										fdialog.myDismiss();
									}

									@Override
									public void forgetPwdClick() {

									}

								});
								fdialog.show();
							}

							@Override
							public void onClickCancel() {
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}
								dialog.myDismiss();
							}
						});
						dialog.show();
					}
				}
			}
		});
	}
	/**
	 * 判断订阅或取消订阅
	 */
	private void sendDy(){
		// The subscribe button's tag, set by mHandler and the subscription callbacks, decides the
		// direction: "1" cancels and anything else subscribes.
		if(favoritelist!=null&&favoritelist.size()!=0){
			String isDy = dingyueImg.getTag().toString();
			if ("1".equals(isDy)) {
				CancelDingYue();
			} else {
				DingYue();
			}
		}else{
			DialogShow.showMessage(this, "频道为空，不能订阅。");
		}
	}
	
	/**
	 * 解除密码功能
	 */
	private void closePwdCheck(final String devId) {
		// Posts the device id to the password-cancel endpoint and hands the parsed result to
		// canelPwdData; a null body or a failure does nothing further.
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
						if (t != null) {
							canelPwdData(
									PwdParseDataUtil
											.paraseActivationResult(String
													.valueOf(t)), devId);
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
	 * On rt "1", clears the saved password and its set flag so later checks start with an empty
	 * password.
	 */
	public void canelPwdData(HashMap<String, String> obj, String devid) {
		String rt = obj.get("rt");
		if ("1".equals(rt)) {
			if (fdialog != null) {
				fdialog.myDismiss();
			}
			SharePreferenceDataUtil
					.setSharedStringData(MyFavoriteActivity.this, devid + "pwd",
							"");
			SharePreferenceDataUtil.setSharedBooleanData(MyFavoriteActivity.this,
					devid + "setpwd", false);
			DialogShow.showNoticeDialog(MyFavoriteActivity.this, "提示",
					"成功！原密码已被重置，密码功能已关闭！", new ICallBack() {
						@Override
						public boolean OnCallBackDispath(boolean bSucceed,
								Object obj) {
							return false;
						}
					});
		} else {
			DialogShow.showMessage(MyFavoriteActivity.this, "取消密码验证失败");
		}
	}
	
	
	/**
	 * 取消订阅
	 */
	public void CancelDingYue(){
		// Removes the subscription with a GET path built from the device id, the virtual provider
		// code and the first song's mobileId, separated by slashes.
		if(favoritelist!=null||favoritelist.size()>0){
			String devid1 = SharePreferenceDataUtil.getSharedStringData(MyFavoriteActivity.this, "devid");
			FavoriteMode favorite = favoritelist.get(0);
			providerCode = favorite.getVirtualProviderCode();
			providerName = favorite.getVirtualProviderName();
			columnId = favorite.getMobileId();
			columnName = favorite.getAlbumName();
			String url = HttpClentLinkNet.getInstants().getCancelPingDaoPath()+devid1+"/"+providerCode+"/"+columnId;
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
				
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}
				@Override
				public void onSuccess(Object t) {
					if(t!=null){
						Log.i("test", "取消订阅返回:   "+t.toString());
						cancelDingYueCallBack(parseCancelDingYue(t.toString()));
					}else{
						Log.i("devlog", "取消订阅返回:  返回null ");
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}
	
	/**
	 * A null map, meaning the reply did not parse, only closes the wait dialog. Success flips the
	 * button back to subscribe with tag "0" and syncs the device when it was online at click time.
	 */
	private void cancelDingYueCallBack(Object obj){
		if( obj == null){
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
		}else{
			String rt = (String) ((HashMap) obj).get("rt");
			if("1".equals(rt)){
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				DialogShow.showMessage(this, "取消订阅成功");
				dingyueImg.setBackgroundResource(R.drawable.subscribe);
				dingyueImg.setTag("0");
				if(!isOffLine){
					DyDataSync();
				}
			}else{
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				DialogShow.showMessage(this, "取消订阅失败");
			}
			dingyueImg.setClickable(true);
		}
	}
	
	/**
	 * 通知设备同步频道数据
	 */
	private void DyDataSync() {
		// Runs the channel sync off the main thread, for the device id stored at the time of the
		// call.
		final String devId = SharePreferenceDataUtil.getSharedStringData(this,"devid");
		new Thread(new Runnable() {
			@Override
			public void run() {
				DeviceControlImpl.getInstance(devId).setChannelSync();
			}
		}).start();
	}
	
	// 取消订阅返回结果
	private Object parseCancelDingYue(String str) {
		JSONObject object;
		HashMap<String, String> valueMap = null;
		try {
			object = new JSONObject(str);
			valueMap = new HashMap<String, String>();
			valueMap.put("rt", object.getString("rt"));
			valueMap.put("des", object.getString("des"));
		} catch (JSONException e) {
			e.printStackTrace();
			valueMap = null;
		}
		return valueMap;
	}
	
	/**
	 * 订阅
	 
	 */
	public void DingYue(){
		// Subscribes using the first song's virtual provider code, its mobileId as the column id,
		// its virtual album name and its play URL, plus the user's phone, or an empty string when
		// not logged in.
		if(favoritelist!=null||favoritelist.size()>0){
			String devid1 = SharePreferenceDataUtil.getSharedStringData(MyFavoriteActivity.this, "devid");
			AjaxParams ajaxParams=new AjaxParams();
			ajaxParams.put("deviceId", devid1);
			ajaxParams.put("providerCode", favoritelist.get(0).getVirtualProviderCode());
			ajaxParams.put("columnId", favoritelist.get(0).getMobileId());
			ajaxParams.put("columnName", favoritelist.get(0).getVirtualAlbumName());
			ajaxParams.put("playUrl", favoritelist.get(0).getPlayUrl());
			String phone;
			if (Constants.isLogin&&Constants.userMode != null) {
				phone=Constants.userMode.getPhone();
			}else{
				phone="";
			}
			ajaxParams.put("phone", phone);
			String url = HttpClentLinkNet.getInstants().getAddPingDaoPath();
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams, new AjaxCallBack() {
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}
				
				@Override
				public void onSuccess(Object t) {
					if(t!=null){
						try {
							JSONObject object= new JSONObject(t.toString());
							HashMap<String, String> valueMap = new HashMap<String, String>();
							valueMap.put("rt", object.getString("rt"));
							valueMap.put("des", object.getString("des"));
							addDingYueCallBack((Object)valueMap);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						Log.i("devlog", "订阅频道返回:   返回null ");
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
				}
			});
		}
	}
	
	/**
	 * Mirrors cancelDingYueCallBack: success sets the cancel image and tag "1" and syncs an online
	 * device.
	 */
	private void addDingYueCallBack(Object obj){
		if( obj == null){
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
		}else{
			String rt = (String) ((HashMap) obj).get("rt");
			if("1".equals(rt)){
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				DialogShow.showMessage(this, "订阅成功");
				dingyueImg.setBackgroundResource(R.drawable.cancel_subscribe);
				dingyueImg.setTag("1");
				if(!isOffLine){
					DyDataSync();
				}
			}else{
				DialogShow.showMessage(this, "订阅失败");
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
			}
			dingyueImg.setClickable(true);
		}
	}
	
	/**
	 * 动画效果 播放跳转
	 */
	public void startAnimation() {
		// Opens the playback page; both the local and the PlayList path call this after playback
		// starts.
		GoToPlayPageUtil.gotoPlayPage(this);
	}

	/**
	 * Asks the device to play the subscription on a worker thread. Success schedules the list
	 * refresh after 1500 ms, which also closes the wait dialog when the list has rows. Failure
	 * switches to the main thread to close the dialog and show a toast.
	 */
	private void playDingYueSong(final String dyId, final int index, final int position) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean suc = DeviceControlImpl.getInstance(device.getDevice().getDeviceid()).playDingyueSpecial(dyId, index, position);
				if(suc){
					mHandler.sendEmptyMessageDelayed(REQUEST_CODE, 1500);
				} else {
					// Toast 只能在主线程显示
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							Toast.makeText(MyFavoriteActivity.this, "播放失败", 0).show();
						}
					});
				}
			}
		}).start();
	}
	
	// 本地播放
	private void playLocalSong(List<FavoriteMode> favoritelist) {
		// Builds two song lists from favoritelist. curSongList stamps every song with the column
		// and provider of the tapped row, while curSongLists keeps each song's own album and
		// provider. The current song is picked by the position field, not by a parameter, so that
		// field must be set before the call. The player then starts in list mode, and the playing
		// row is refreshed 1500 ms later.
		if (favoritelist != null && favoritelist.size() > 0) {
			List<SingleSong> songlist = new ArrayList<SingleSong>();
			int i = 0;
			for (i = 0; i < favoritelist.size(); i++) {
				SingleSong song = new SingleSong();
				song.setAlbumId(columnId);
				song.setAlbumName(columnName);
				song.setFavoriteId(favoritelist.get(i).getId());
				song.setFavorite(true);
				song.setIndex(favoritelist.get(i).getIndex());
				song.setPicUrl(favoritelist.get(i).getLogo());
				song.setProviderCode(providerCode);
				song.setProviderName(providerName);
				song.setPlayUrl(favoritelist.get(i).getPlayUrl());
				song.setSongName(favoritelist.get(i).getSongName());
				song.setSongId(favoritelist.get(i).getSongId());
				song.setColumnName(providerName);
				songlist.add(i, song);
			}
			// Replaces the contents of the shared lists in place, so any holder of these same list
			// objects sees the new songs.
			Constants.curSongList.clear();
			Constants.curSongList.addAll(songlist);

			List<SingleSong> songlists = new ArrayList<SingleSong>();
			for (i = 0; i < favoritelist.size(); i++) {
				SingleSong song = new SingleSong();
				song.setAlbumId(favoritelist.get(i).getAlbumId());
				song.setAlbumName(favoritelist.get(i).getAlbumName());
				song.setColumnName(favoritelist.get(i).getAlbumName());
				song.setFavoriteId(favoritelist.get(i).getId());
				song.setFavorite(true);
				song.setIndex(favoritelist.get(i).getIndex());
				song.setPicUrl(favoritelist.get(i).getLogo());
				song.setProviderCode(favoritelist.get(i).getProviderCode());
				song.setProviderName(favoritelist.get(i).getProviderName());
				song.setPlayUrl(favoritelist.get(i).getPlayUrl());
				song.setSongName(favoritelist.get(i).getSongName());
				song.setSongId(favoritelist.get(i).getSongId());
				songlists.add(i, song);
			}
			Constants.curSongLists.clear();
			Constants.curSongLists.addAll(songlists);
			Constants.curSong = songlist.get(position);
			Constants.curColumnId = columnId;
			Constants.curColumnName = columnName;
			Constants.curProCode = providerCode;
			Constants.curProName = providerName;
			Constants.curPlayLogo = playLogo;
			Constants.curSongUrl = songlist.get(position).getPlayUrl();
			Constants.curSongName = songlist.get(position).getSongName();

			MyPlayer.getInstance(this).mPlay(
					PlayerConstant.PLAY_LIST_MODE,
					PlayRuntimeVariable.CurrentPlayType.ON_DEMAND, "");
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			startAnimation();
			mHandler.sendEmptyMessageDelayed(REQUEST_CODE, 1500);
		}
	}
	
	/**
	 * 播放列表数据
	 * 
	 */
	public class PlayList extends AsyncTask<Integer, Void, Boolean> {


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * params[0] is the one-based pressed index and params[1] is passed straight on to the
		 * device. The song count sent is the full list size, while the JSON carries only the
		 * window from getJsonStr. Provider and column names are URL-encoded as UTF-8 and stay
		 * empty when blank.
		 */
		@Override
		protected Boolean doInBackground(Integer... params) {

			String songlistJson = getJsonStr(params[0]);
			String songCount = favoritelist.size() + "";
			String pN = "";
			String zN = "";
			try {
				if (StringUtils.isNotEmpty(providerName)) {
					pN = URLEncoder.encode(providerName, "utf-8");
				}
				if (StringUtils.isNotEmpty(columnName)) {
					zN = URLEncoder.encode(columnName, "utf-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
			}

			return DeviceControlImpl.getInstance(devid).playSpecial(
					providerCode, pN, columnId, zN, songlistJson, params[0],
					params[1], songCount);
		}

		/**
		 * Success records "type" as "2" and opens the playback page; both outcomes refresh the
		 * playing row after 1500 ms.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				SharePreferenceDataUtil.setSharedStringData(
						MyFavoriteActivity.this, "type", "2");
				startAnimation();
			} else {
				DialogShow.showMessage(MyFavoriteActivity.this, "播放失败");
			}
			mHandler.sendEmptyMessageDelayed(REQUEST_CODE, 1500);
			super.onPostExecute(result);
		}
	}
}
