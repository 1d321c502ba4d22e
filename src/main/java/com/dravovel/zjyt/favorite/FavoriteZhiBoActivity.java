/*
 * Shows the user's saved live broadcasts in a draggable list and lets them play an entry, cancel
 * one favorite, or enter a bulk mode to select and remove several. The list loads through
 * ZhiBoDataCallback into sList, and a Handler applies the result on the UI thread. Cancels are
 * sent through SendFavoriteZhiBoList as the list of favorites to keep. Bulk mode is tracked by
 * is_bulkmanager together with the "0"/"1" tag on the bulk button. Entering it snapshots sList
 * into backUpList so an abandoned edit can be undone with restoreData. Playback goes to the local
 * player or to a remote device through the ZhiBoPlay task.
 */
package com.dravovel.zjyt.favorite;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.choiceness.GetAlbumModeList;
import com.dravovel.zjyt.classifycontent.AlbumMode;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.mode.ZhiBo;
import com.dravovel.zjyt.myplayer.MyPlayer;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.service.PlayRuntimeVariable;
import com.dravovel.zjyt.service.PlayerConstant;
import com.dravovel.zjyt.user_action.UploadUserAction;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.DeviceUtil;
import com.dravovel.zjyt.view.DialogShow;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.GoToPlayPageUtil;
import com.dravovel.zjyt.view.ICallBack;
import com.dravovel.zjyt.util.LuboUtil;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;

import java.util.ArrayList;
import java.util.List;

public class FavoriteZhiBoActivity extends CActivity implements View.OnClickListener {

	/**
	 * Only the bulk button's enabled state, tag and background are switched at run time; the
	 * others just receive clicks.
	 */
	private ImageView back, select_all_zhibo, bulkmanage, cancel_favorite;// 返回按钮/全选按钮/批量操作按钮/取消收藏按钮
	private FavoriteZhiBoAdapter zhiBoAdapter;// 直播适配器
	/**
	 * sList is changed in place with clear/addAll and then notifyDataSetChanged, so it stays the
	 * same instance that was given to the adapter. backUpList holds the same bean objects, not
	 * copies.
	 */
	private List<CollectZhiBoBean> sList, backUpList = new ArrayList<CollectZhiBoBean>();// 返回的直播歌曲列表/备份数组列表
	private FavoriteZhiBoDragListView zhiboList;// 可以拖动的listview
	private LinearLayout noFavoriteZhiBo;// 无直播歌曲
	/**
	 * is_select_all mirrors whether every row in sList is selected and decides what the select-all
	 * button does next.
	 */
	private boolean is_bulkmanager = false, is_select_all = false;
	private RelativeLayout favorite_del_zhibo_bottom_lly;
	private ZhiBoPlay zhiBoPlay;
	/**
	 * A shared scratch list of rows to keep, filled by the cancel button,
	 * sendMultipleFavoriteCancel and sendCancelRequst. The callback in sendCancelRequst reads it
	 * later, so refilling it before that reply arrives changes what gets copied into sList.
	 */
	private List<CollectZhiBoBean> collectList = new ArrayList<CollectZhiBoBean>();

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.favorite_zhibo_activity);
		back = (ImageView) findViewById(R.id.my_favorite_back);
		back.setOnClickListener(this);
		bulkmanage = (ImageView) findViewById(R.id.bulkmanage);
		bulkmanage.setOnClickListener(this);
		// The bulk button stays disabled until message 1000 finds a non-empty list. Tag "0" means
		// bulk mode is off.
		bulkmanage.setEnabled(false);
		bulkmanage.setTag("0");
		select_all_zhibo = (ImageView) findViewById(R.id.select_all_favorite_zhibo);
		select_all_zhibo.setOnClickListener(this);
		cancel_favorite = (ImageView) findViewById(R.id.cancel_favorite_song);
		cancel_favorite.setOnClickListener(this);
		noFavoriteZhiBo = (LinearLayout) findViewById(R.id.no_favorite_zhibo_lly);
		noFavoriteZhiBo.setOnClickListener(this);
		favorite_del_zhibo_bottom_lly = (RelativeLayout) findViewById(R.id.favorite_del_zhibo_bottom_lly);
		sList = new ArrayList<CollectZhiBoBean>();
		zhiboList = (FavoriteZhiBoDragListView) findViewById(R.id.my_favorite_listview);// 可以拖动的listview
		zhiBoAdapter = new FavoriteZhiBoAdapter(FavoriteZhiBoActivity.this, sList);
		zhiBoAdapter.setFavoriteClick(new FavoriteZhiBoAdapter.FavoriteAlbumOnClick() {
			@Override
			public void onClickSelcetAlbum(int pos) {
				// Selection toggles only in bulk mode. After each toggle, every row is rescanned.
				// For example, with 3 rows of which 2 are selected, is_select_all ends false and
				// the unchecked icon is shown.
				if (sList != null && sList.size() > 0 && is_bulkmanager) {
					if (sList.get(pos).isSelect()) {
						sList.get(pos).setSelect(false);
					} else {
						sList.get(pos).setSelect(true);
					}
					zhiBoAdapter.notifyDataSetChanged();
					is_select_all = true;
					for (int i = 0; i < sList.size(); i++) {
						if (!sList.get(i).isSelect()) {
							is_select_all = false;
						}
					}
					if (is_select_all) {
						select_all_zhibo.setBackgroundResource(R.drawable.check_select);
					} else {
						select_all_zhibo.setBackgroundResource(R.drawable.check_noselect);
					}
				}
			}

			@Override
			public void onClickPlay(View view, int pos) {
				if (!is_bulkmanager) {
					playZhibo(pos);
				}
			}

			@Override
			public void onClickOpenAlbum(int pos) {
				if (!is_bulkmanager) {
					// Marks the row as cancelled so the adapter can show it. The 500 ms delayed
					// message 1002 then runs sendCancelRequst, which sends every row not marked.
					sList.get(pos).setIs_cancle(true);
					zhiBoAdapter.notifyDataSetChanged();
					handler.sendEmptyMessageDelayed(1002, 500);
				}
			}

			@Override
			public void onClickDrag() {
				// Dragging is allowed only while the adapter is in multi-select mode and there is
				// at least one row.
				if (zhiBoAdapter.isSelectMany() && sList != null && sList.size() > 0) {
					zhiboList.itemTouch();
				}
			}
		});
		zhiboList.setAdapter(zhiBoAdapter);
		zhiboList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Tapping a row plays it only outside multi-select mode, so taps in bulk mode are
				// left to the adapter's selection callback.
				if (!zhiBoAdapter.isSelectMany()) {
					playZhibo(position);
				}
			}
		});
		zhiboList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (zhiBoAdapter.isSelectMany() && sList != null && sList.size() > 0) {
					zhiboList.itemTouch();
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		// 判断是否有收藏歌曲
		getCollectZhiBo();

	}

	@Override
	protected void setId() {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.my_favorite_back:
			// In bulk mode, back asks for confirmation first. Confirming rolls the list back to
			// the snapshot taken on entry and resets the tag, so the next bulk click enters the
			// mode again.
			if (is_bulkmanager) {
				DialogShow.dialogShow(FavoriteZhiBoActivity.this, "提示", "\n是否放弃当前操作？\n", new ICallBack() {
					@Override
					public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
						restoreData();
						is_bulkmanager = false;
						bulkmanage.setTag("0");
						return false;
					}
				});
			} else {
				finish();
			}

			break;
		case R.id.bulkmanage:// 批量管理
			// The tag is the toggle state. "0" enters bulk mode and snapshots the list. "1" leaves
			// bulk mode and sends the remaining list to the server.
			String tagStr = bulkmanage.getTag().toString().trim();
			bulkmanage.setEnabled(true);
			if (tagStr.equals("0")) {// 弹出批量管理页面
				is_bulkmanager = true;
				bulkmanage.setTag("1");
				bulkmanage.setBackgroundResource(R.drawable.finish_img);
				favorite_del_zhibo_bottom_lly.setVisibility(View.VISIBLE);
				zhiBoAdapter.setSelectMany(true);
				backUpList.clear();
				// The snapshot must be taken before any row is removed, because restoreData copies
				// it back when the user abandons the edit or the final request fails.
				backUpList.addAll(sList);
				StringBuffer sb = new StringBuffer();
				if (is_bulkmanager) {// 拼接直播id
					for (int i = 0; i < sList.size(); i++) {
						if (i != sList.size() - 1) {
							sb.append(sList.get(i).getBroadcastingId() + ",");
						} else {
							sb.append(sList.get(i).getBroadcastingId());
						}
					}
				} else {
					sendMultipleFavoriteCancel(true);
				}

				// The icon starts checked and is switched to unchecked at the first unselected row
				// found.
				select_all_zhibo.setBackgroundResource(R.drawable.check_select);
				for (int i = 0; i < sList.size(); i++) {
					if (!sList.get(i).isSelect()) {
						select_all_zhibo.setBackgroundResource(R.drawable.check_noselect);
						break;
					}
				}
			} else if (tagStr.equals("1")) {// 关闭批量管理页面
				is_bulkmanager = false;
				bulkmanage.setTag("0");
				bulkmanage.setBackgroundResource(R.drawable.favorite_batch_img);
				favorite_del_zhibo_bottom_lly.setVisibility(View.GONE);
				zhiBoAdapter.setSelectMany(false);
				// Passing true sends the whole current sList, with rows removed in bulk mode
				// already gone, as the new favorite list.
				sendMultipleFavoriteCancel(true);
			}

			break;
		case R.id.no_favorite_zhibo_lly:
			getCollectZhiBo();
			break;
		case R.id.select_all_favorite_zhibo:
			// Acts as a toggle: it clears all selections if everything was selected, otherwise it
			// selects every row.
			if (is_select_all) {
				for (int i = 0; i < sList.size(); i++) {
					sList.get(i).setSelect(false);
				}
				zhiBoAdapter.notifyDataSetChanged();
				is_select_all = false;
				select_all_zhibo.setBackgroundResource(R.drawable.check_noselect);
			} else {
				for (int i = 0; i < sList.size(); i++) {
					sList.get(i).setSelect(true);
				}
				zhiBoAdapter.notifyDataSetChanged();
				is_select_all = true;
				select_all_zhibo.setBackgroundResource(R.drawable.check_select);
			}

			break;
		case R.id.cancel_favorite_song:
			// Selected rows are dropped from sList here, locally only; the server hears about it
			// when bulk mode is closed. flag stays true only when the list is empty or every row
			// was selected, and the toast appears whenever at least one row was kept.
			boolean flag = true;
			collectList.clear();
			if (sList != null && sList.size() > 0) {
				for (int i = 0; i < sList.size(); i++) {
					if (!sList.get(i).isSelect()) {
						collectList.add(sList.get(i));
						flag = false;
					}
				}
				sList.clear();
				sList.addAll(collectList);
				zhiBoAdapter.notifyDataSetChanged();
				if (is_select_all) {
					select_all_zhibo.setBackgroundResource(R.drawable.check_noselect);
				}
			}
			if (!flag) {
				Toast.makeText(FavoriteZhiBoActivity.this, "请选择删除收藏", 1).show();
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 获取收藏直播
	 */
	public void getCollectZhiBo() {
		// The wait dialog is raised inside the callback, not before the request. sList is replaced
		// and message 1000 posted only when the returned list is non-empty; an empty or null
		// result leaves the screen untouched.
		ZhiBoDataCallback dataCallBack = new ZhiBoDataCallback();
		dataCallBack.setListener(new ZhiBoDataCallback.ZhiBoListener() {
			@Override
			public void setCollectZhiBo(List<CollectZhiBoBean> list) {
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(FavoriteZhiBoActivity.this, "加载中...");
				}
				if (list != null && list.size() > 0) {
					sList.clear();
					sList.addAll(list);
					Message msg = new Message();
					msg.what = 1000;
					handler.sendMessage(msg);
				}
			}
		});
		dataCallBack.getCollect();
	}

	/**
	 * 恢复数据
	 */
	private void restoreData() {
		// Besides refilling sList, this resets the mode flag, bottom bar, adapter mode and button
		// image. The button tag is left alone, so callers that need bulk mode to reopen reset it
		// themselves.
		sList.clear();
		sList.addAll(backUpList);
		is_bulkmanager = false;
		favorite_del_zhibo_bottom_lly.setVisibility(View.GONE);
		zhiBoAdapter.setSelectMany(false);
		bulkmanage.setBackgroundResource(R.drawable.favorite_batch_img);
		zhiBoAdapter.notifyDataSetChanged();
	}

	/**
	 * Message 1000 switches between the list and the empty view and enables bulk management only
	 * when rows exist. Message 1002 sends a single-favorite cancel. Any other code falls through
	 * to default and is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1000:
				if (sList != null && sList.size() > 0) {
					noFavoriteZhiBo.setVisibility(View.GONE);
					zhiboList.setVisibility(View.VISIBLE);
					bulkmanage.setEnabled(true);
					zhiBoAdapter.notifyDataSetChanged();
				} else {
					noFavoriteZhiBo.setVisibility(View.VISIBLE);
					zhiboList.setVisibility(View.GONE);
					bulkmanage.setEnabled(false);
				}
				break;
			case 1002:
				sendCancelRequst();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 播放直播
	 * 
	 * @param pos
	 */
	public void playZhibo(int pos) {
		// The saved entry is matched to a full AlbumMode by comparing play URLs. If the cached
		// list is empty, all stations are fetched and the match runs in the notify callback. In
		// either case, if no URL matches, nothing is played.
		final String curPlayUrl = sList.get(pos).getBroadcastingAdderss();
		GetAlbumModeList getAlbumModeList = new GetAlbumModeList();
		List<AlbumMode> curAlbumModeList = getAlbumModeList.getAlbumModeList();
		if (curAlbumModeList.size() > 0) {// 当前缓存已经获取之后的
			for (int i = 0; i < curAlbumModeList.size(); i++) {
				if (curAlbumModeList.get(i).getPlayUrl().equals(curPlayUrl)) {
					playZhibo(curAlbumModeList.get(i));
					break;
				}
			}
		} else {// 获取所有的电台数据
			getAlbumModeList.getAllData();
			getAlbumModeList.setAllAlbumModeNotify(new GetAlbumModeList.AlbumModeListNotify() {

				@Override
				public void notify(List<AlbumMode> albumModeList) {
					if (albumModeList.size() > 0) {
						for (int i = 0; i < albumModeList.size(); i++) {
							if (albumModeList.get(i).getPlayUrl().equals(curPlayUrl)) {
								playZhibo(albumModeList.get(i));
								break;
							}
						}
					}
				}
			});
		}
	}

	/**
	 * 发送播放直播
	 */
	public void playZhibo(AlbumMode curAlbumMode) {
		// Nothing happens unless DeviceState accepts the current device. When the current device
		// id equals LOCAL_PLAY_FLAG, playback is local. Any other id is handed to the ZhiBoPlay
		// task for the remote device.
		if (DeviceState.isDeviceState(this)) {
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(FavoriteZhiBoActivity.this, "加载中...", -1);
			}
			if (Constants.LOCAL_PLAY_FLAG.equals(DeviceUtil.getInstance(FavoriteZhiBoActivity.this).getCurDeviceId())) {
				ZhiBo zhibo = new ZhiBo();
				zhibo.setId(curAlbumMode.getId());
				zhibo.setFm(curAlbumMode.getAlbumName());
				zhibo.setLogoUrl(curAlbumMode.getLogo());
				zhibo.setPlayUrl(curAlbumMode.getPlayUrl());
				zhibo.setName(curAlbumMode.getAlbumName());
				// These static Constants fields are the shared "now playing" state. They are
				// written before playback starts so other screens see this station; a column id of
				// "-1" is the value this code gives a live entry.
				Constants.curZhiBo = zhibo;
				Constants.curColumnId = "-1";
				Constants.curColumnName = curAlbumMode.getAlbumName();
				Constants.curProCode = curAlbumMode.getProviderId();
				Constants.curProName = curAlbumMode.getProviderName();
				Constants.curPlayLogo = curAlbumMode.getLogo();
				Constants.curSongName = curAlbumMode.getAlbumName();
				Constants.luboType = curAlbumMode.getluboType();
				LuboUtil luboUtil = LuboUtil.getInstance(FavoriteZhiBoActivity.this);
				// A type of "1" is played through LuboUtil with the entry's own album id and
				// luboPlayUrl. Anything else, including null, goes to MyPlayer as a single live
				// item using curSongUrl.
				if (null != curAlbumMode.getluboType() && curAlbumMode.getluboType().equals("1")) {
					Constants.luboPlayUrl = curAlbumMode.getPlayUrl();
					luboUtil.setAcAndChnnelId(curAlbumMode.getluboAlbumId());
				} else {
					Constants.curSongUrl = curAlbumMode.getPlayUrl();

					MyPlayer.getInstance(FavoriteZhiBoActivity.this).mPlay(PlayerConstant.PLAY_SINGLE_MODE, PlayRuntimeVariable.CurrentPlayType.LIVE, "");
				}

				handler.sendEmptyMessageDelayed(1001, 3000);
				DialogUtils.dismissDialog();
			} else {
				new ZhiBoPlay().execute(curAlbumMode.getPlayUrl());
				// The task runs asynchronously, so the dialog is dismissed before the device
				// answers. Failure is reported later in onPostExecute.
				DialogUtils.dismissDialog();
			}
			// The action is uploaded in both branches, local and remote, once the device check has
			// passed.
			UploadUserAction.UploadAction("0", curAlbumMode.getId(), curAlbumMode.getProviderId(), "1", "MyZhiBoFavoriteActivity");
		}
	}

	/**
	 * 
	 * @param view
	 *            要执行动画的view
	 * @param fromXDelta
	 *            x的初始位置
	 * @param fromYDelta
	 *            y的初始位置
	 * @param toXDelta
	 *            x的结束位置
	 * @param toYDelta
	 *            y的结束位置
	 * @param time
	 *            动画时间
	 *            控制view按照传入的x，y方向运动，并定格在所设定的位置
	 */
	public void startAnimation(View view, final int fromXDelta, final int fromYDelta, final int toXDelta, final int toYDelta, long time) {
		// Passing false to AnimationSet keeps each child's own interpolator. The horizontal move
		// stays linear while the vertical move accelerates, which gives a curved path over the
		// shared duration.
		AnimationSet mAnimationSet = new AnimationSet(false);
		TranslateAnimation mTrAnimationX = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);// 左右移动
		mTrAnimationX.setInterpolator(new LinearInterpolator());// 匀速
		TranslateAnimation mTrAnimationY = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
		mTrAnimationY.setInterpolator(new AccelerateInterpolator());// 开始慢，然后加速
		mAnimationSet.addAnimation(mTrAnimationY);
		mAnimationSet.addAnimation(mTrAnimationX);
		// 设置动画时间
		mAnimationSet.setDuration(time);
		mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				// 播放动画
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				// 重复状态
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// 状态结束
			}
		});
		view.startAnimation(mAnimationSet);
		// The play page is opened right after the animation starts, without waiting for it to end;
		// the listener callbacks above do nothing.
		GoToPlayPageUtil.gotoPlayPage(this);
	}

	/**
	 * 发送批量取消收藏请求
	 * 
	 * @param whether
	 *            是否从新刷新页面
	 */
	public void sendMultipleFavoriteCancel(final boolean whether) {
		// The request carries the list of favorites to keep. With whether true, that is all of
		// sList; with false, it is only the unselected rows.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...", -1);
		}
		SendFavoriteZhiBoList favoriteZhiBoList = new SendFavoriteZhiBoList();
		favoriteZhiBoList.setSendFavoriteZhiBoListListener(new SendFavoriteZhiBoList.SendFavoriteZhiBoListListener() {

			@Override
			public void setBackResult(boolean is_Ok) {
				// With whether true, bulk mode is always closed before the result is checked.
				if (whether) {
					is_bulkmanager = false;
					favorite_del_zhibo_bottom_lly.setVisibility(View.GONE);
					zhiBoAdapter.setSelectMany(false);
					bulkmanage.setBackgroundResource(R.drawable.favorite_batch_img);
				}
				// On success, an empty list disables the bulk button and shows the empty view. A
				// true whether then redraws the list, while a false whether calls restoreData and
				// refills sList from the snapshot.
				if (is_Ok) {// 请求返回成功
					if (sList.size() == 0) {
						is_bulkmanager = false;
						favorite_del_zhibo_bottom_lly.setVisibility(View.GONE);
						zhiBoAdapter.setSelectMany(false);
						bulkmanage.setEnabled(false);
						noFavoriteZhiBo.setVisibility(View.VISIBLE);
					} else {
						bulkmanage.setEnabled(true);
						noFavoriteZhiBo.setVisibility(View.GONE);
					}
					if (whether) {
						zhiBoAdapter.notifyDataSetChanged();
					} else {
						restoreData();
					}

				} else {// 请求返回失败
					// On failure, a false whether only shows a toast. A true whether rolls back to
					// the snapshot so the screen matches the favorites the server still holds.
					if (!whether) {
						Toast.makeText(FavoriteZhiBoActivity.this, "取消收藏失败！", Toast.LENGTH_SHORT).show();
					} else {
						restoreData();
					}

				}
			}
		});
		if (whether) {
			favoriteZhiBoList.sendFavoriteZhiBoList(sList);
		} else {

			collectList.clear();
			for (int i = 0; i < sList.size(); i++) {
				if (!sList.get(i).isSelect()) {
					collectList.add(sList.get(i));
				}
			}
			favoriteZhiBoList.sendFavoriteZhiBoList(collectList);
		}
	}

	/**
	 * 发送取消收藏请求
	 */
	public void sendCancelRequst() {
		// The kept rows are worked out before the request, and sList is only replaced once the
		// server reports success. For example, with rows A, B and C where B is marked cancelled,
		// [A, C] is sent and sList becomes [A, C] on success.
		collectList.clear();
		for (int i = 0; i < sList.size(); i++) {
			if (!sList.get(i).isIs_cancle()) {
				collectList.add(sList.get(i));
			}
		}
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...", -1);
		}
		SendFavoriteZhiBoList favoriteZhiBoList = new SendFavoriteZhiBoList();
		favoriteZhiBoList.setSendFavoriteZhiBoListListener(new SendFavoriteZhiBoList.SendFavoriteZhiBoListListener() {

			@Override
			public void setBackResult(boolean is_Ok) {
				if (is_Ok) {// 请求返回成功
					sList.clear();
					sList.addAll(collectList);
					if (sList.size() == 0) {
						is_bulkmanager = false;
						favorite_del_zhibo_bottom_lly.setVisibility(View.GONE);
						zhiBoAdapter.setSelectMany(false);
						// This path toggles the bulk button's clickability, whereas other paths
						// toggle its enabled state.
						bulkmanage.setClickable(false);
						noFavoriteZhiBo.setVisibility(View.VISIBLE);
					} else {
						bulkmanage.setClickable(true);
						noFavoriteZhiBo.setVisibility(View.GONE);
					}
					zhiBoAdapter.notifyDataSetChanged();
				} else {// 请求返回失败
					// On failure, every cancel mark is cleared, so the row cancelled in the list
					// shows normally again.
					for (int i = 0; i < sList.size(); i++) {
						sList.get(i).setIs_cancle(false);
					}
					zhiBoAdapter.notifyDataSetChanged();
					Toast.makeText(FavoriteZhiBoActivity.this, "直播取消收藏失败", Toast.LENGTH_SHORT).show();
				}

			}
		});
		favoriteZhiBoList.sendFavoriteZhiBoList(collectList);

	}

	/**
	 * params[0] is the play URL. The device id comes from the "devid" shared preference, and play
	 * is attempted only when FrameService returns that device and it is not offline.
	 */
	public class ZhiBoPlay extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			boolean suc = false;
			Log.i("luo111", "直播...." + params[0]);
			String deviceId = SharePreferenceDataUtil.getSharedStringData(FavoriteZhiBoActivity.this, "devid");
			DeviceDisplay device = FrameService.getCurrentDevice(deviceId, false);
			if (null != device && !device.isOffLine()) {
				suc = DeviceControlImpl.getInstance(deviceId).play(params[0]);
			} else {
				Log.i("luo111", "没有播放...");
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Only failure is handled: any remaining wait dialog is closed and a message is shown.
			// On success, the dialog was already dismissed by playZhibo.
			if (!result) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				DialogShow.showMessage(FavoriteZhiBoActivity.this, "播放失败");
				Log.i("luohl", "---> MusicListActivity ZhiBoPlay 直播失败...");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back is handled on key down, consumed whether the screen closes or the confirm dialog
		// opens, and behaves like the on-screen back button. Other keys go to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			if (!is_bulkmanager) {
				finish();
			} else {
				DialogShow.dialogShow(FavoriteZhiBoActivity.this, "提示", "\n是否放弃当前操作？\n", new ICallBack() {
					@Override
					public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
						restoreData();
						is_bulkmanager = false;
						bulkmanage.setTag("0");
						return false;
					}
				});
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
