/*
 * Shows the timing-play entries for the device id kept in shared preferences under "devid", lets
 * the user select and delete them, and plays an entry's album on the device. sendRadioListReq
 * fetches the entries into list, which the adapter displays. editHandle switches to a selection
 * mode; its state is the isEdit flag plus each item's select flag, and sendDeleteRadioReq and
 * deleteHandle read both. Tapping an entry outside that mode runs playZhuanJi, getXiangQingReq and
 * setXiangQingData, which fill album fields that the PlayList1 task then sends to the device. Load
 * failures and empty results reach the views through handler messages 101 and 102.
 */
package com.dravovel.zjyt.timingplay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

public class TimingPlayActivity extends CActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * True from a finger press until the touch moves more than 10 pixels vertically; only
	 * handleTouchEvent sets and clears it.
	 */
	private boolean dj;
	private DisplayMetrics dm;
	private int endY;
	private int endX;

	private Button create;
	private Button managment;
	private ImageView timingplay_img_hint;
	private RelativeLayout showCreateAndManagment;
	private RelativeLayout managmentLayout;
	private RelativeLayout selectAll;
	private LinearLayout noDataHint;
	private LinearLayout loadFailureHint;
	private ListView contentList;
	private TimingPlayAdapter timingAdapter;
	/**
	 * True while the list is in selection mode. onClick, onItemClick and onKeyDown branch on it;
	 * editHandle, deleteHandle and onKeyDown change it.
	 */
	private boolean isEdit;
	private Button deleteNumHint;

	private ArrayList<TimingPlayItem> list;
	private String deviceid;
	/**
	 * Comma-joined ids of the entries being deleted; sendDeleteRadioReq builds it and a successful
	 * delete resets it to empty.
	 */
	private String deleteIds;
	/**
	 * Lets onResume skip the reload on the first resume, since LoadFram has already requested the
	 * list.
	 */
	private boolean isFirst;

	private int startX;

	private int startY;

	private int moveY;
	private JsonResult<TimingPlayItem> jsResult;

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.timing_play_layout1);
		findViewById(R.id.timing_play_back).setOnClickListener(this);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// End point kept for animations, measured from the screen width; on a 1080-pixel-wide
		// screen endX is 1030.
		endX = dm.widthPixels - 50;
		endY = 20;
		list = new ArrayList<TimingPlayItem>();
		isEdit = false;
		isFirst = true;

		// Device id read once here and used for the list request and album details; deleteHandle
		// and PlayList1 read it again themselves.
		deviceid = SharePreferenceDataUtil.getSharedStringData(this, "devid");
		create = (Button) findViewById(R.id.timingplay_create_but);
		create.setOnClickListener(this);
		managment = (Button) findViewById(R.id.timingplay_managment_but);
		managment.setOnClickListener(this);
		timingplay_img_hint = (ImageView) findViewById(R.id.timingplay_img_hint);
		timingplay_img_hint.setBackgroundResource(R.drawable.check_noselect);
		showCreateAndManagment = (RelativeLayout) findViewById(R.id.timingplay_but_layout1);
		managmentLayout = (RelativeLayout) findViewById(R.id.timingplay_but_layout2);
		selectAll = (RelativeLayout) findViewById(R.id.timingplay_select_all);
		selectAll.setOnClickListener(this);
		deleteNumHint = (Button) findViewById(R.id.timingplay_delete_but);
		deleteNumHint.setOnClickListener(this);
		noDataHint = (LinearLayout) findViewById(R.id.timingplay_content_hint);

		loadFailureHint = (LinearLayout) findViewById(R.id.timingplay_fail_lly);
		loadFailureHint.setOnClickListener(this);

		contentList = (ListView) findViewById(R.id.timingplay_content_list);
		contentList.setOnItemClickListener(this);
		// Returning false leaves the event unconsumed, so the list still scrolls and delivers item
		// clicks while handleTouchEvent only observes the gesture.
		contentList.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				handleTouchEvent(event);
				return false;
			}
		});
		timingAdapter = new TimingPlayAdapter(this, list);
		timingAdapter.setDelete(new TimingPlayAdapter.IDeleteRadio() {

			@Override
			public void updateNum() {
			}

			@Override
			public void deleteHandle(TimingPlayItem item) {
			}
		});
		contentList.setAdapter(timingAdapter);

		// Initial load; onResume skips its first call so this request is not sent twice.
		sendRadioListReq();

	}

	/**
	 * Tells a tap from a drag. A press sets dj and records the start point, and a move more than
	 * 10 pixels from startY clears it, so a 4-pixel jitter keeps dj true while a 15-pixel drag
	 * clears it.
	 */
	public void handleTouchEvent(MotionEvent event) {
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
			}
		}
	}

	/**
	 * Returns true only if every item is selected. An empty list yields true, so pressing
	 * select-all in edit mode with no entries goes to disSelectAll.
	 */
	public boolean isAllSelect() {
		boolean flag = true;

		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).getIsSelect()) {
				flag = false;
				break;
			}
		}
		return flag;
	}

	// 获取个性电台数据
	public void sendRadioListReq() {
		//如果当前显示加载中对话框。则不再显示。
		if(!DialogUtils.isShowWaitDialog()){
			// Only one wait dialog is shown at a time. This one gets a timeout argument of 10 *
			// 1000, and LoadingTimeOutImpl is registered so its loadTimeout shows the failure hint
			// through loadFail.
			DialogUtils.showWaitDialog(this, "加载中...", 10 * 1000);
			DialogUtils.timeoutListener = new LoadingTimeOutImpl();
		}

		String url = HttpClentLinkNet.getInstants().getPersonalRadioListUrl(deviceid);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				// A null or empty response body leaves the list and the dialog as they are; only
				// onFailure switches to the failure hint.
				if (t != null) {
					String js = t.toString();
					if(!StringUtils.isEmpty(js)){
						initData(js);
					}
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

	// 解析json,初始化电台数据
	public void initData(String js) {

		// The list is cleared before refilling, so a reload replaces the earlier entries instead
		// of appending to them.
		jsResult = TimingPlayDataUtil.parsePersonalRadioData(js);
		if(list.size()>0){
			list.clear();
		}
		if (jsResult.getList() != null && jsResult.getList().size()!= 0) {
			list.addAll(jsResult.getList());
		}
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		timingAdapter.notifyDataSetChanged();
		// An empty result switches to the no-data hint via handler message 102.
		if (list.size() == 0) {
			noData();
		}
	}

	/**
	 * Ids selected at the moment of the delete request, kept so deleteHandle can remove those
	 * items once the server answers.
	 */
	private ArrayList<String> clipId = new ArrayList<String>();
	
	public void sendDeleteRadioReq() {
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...",-1L);
		}

		// Builds a list with a trailing comma, then trims it. Selected ids 12 and 15 give "12,15,"
		// and then "12,15", while clipId holds both ids for deleteHandle.
		clipId.clear();
		String ids = "";
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIsSelect()) {
				ids += list.get(i).getId() + ",";
				clipId.add(list.get(i).getId());
			}
		}
		// With nothing selected, the dialog just shown is dismissed and the user is asked to
		// choose entries; no request is sent.
		if (ids.length()==0) {
			if(DialogUtils.isShowWaitDialog()){
				DialogUtils.dismissDialog();
			}
			DialogShow.showMessage(this, "请选择要删除的专辑");
		} else {
			if (ids.lastIndexOf(",") == ids.length() - 1) {
				ids = ids.substring(0, ids.lastIndexOf(","));
			}
			deleteIds = ids;
			if(StringUtils.isEmpty(deleteIds)){
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
			}else{
				String url = HttpClentLinkNet.getInstants().getDeletePersonalRadioUrl(deleteIds);
				
				HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {
					
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
					
					@Override
					public void onSuccess(Object t) {
						String js = String.valueOf(t);
						if(!StringUtils.isEmpty(js)){
							deleteHandle(js);
						}else{
							if(DialogUtils.isShowWaitDialog()){
								DialogUtils.dismissDialog();
							}
						}
						super.onSuccess(t);
					}
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// A failed delete only dismisses the dialog; the selection and edit mode
						// stay as they were, so the user can retry.
						if(DialogUtils.isShowWaitDialog()){
							DialogUtils.dismissDialog();
						}
						super.onFailure(t, errorNo, strMsg);
					}
				});
			}
		}
	}

	/**
	 * Parses the delete reply. An "rt" of "1" removes the entries in clipId from list, leaves edit
	 * mode and asks the device to resynchronise; any other value keeps the list unchanged and
	 * shows a failure message.
	 */
	private void deleteHandle(String js) {
		HashMap<String, String> param = TimingPlayDataUtil
				.parseRadioDeleteData(js);
		if ("1".equals(param.get("rt"))) {// 成功
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < clipId.size(); j++) {
					if (clipId.get(j).equals(list.get(i).getId())) {
						list.remove(i);
					}
				}
			}
			timingAdapter.notifyDataSetChanged();
			contentList.invalidate();
			deleteIds = "";

			// Both branches leave edit mode; when no entries remain, the no-data hint is shown
			// directly here rather than through handler message 102.
			if (list != null && list.size() > 0) {
				showCreateAndManagment.setVisibility(View.VISIBLE);
				managmentLayout.setVisibility(View.GONE);
				timingAdapter.setEdit(false);
				timingAdapter.notifyDataSetChanged();
				isEdit = false;
			} else {
				showCreateAndManagment.setVisibility(View.VISIBLE);
				managmentLayout.setVisibility(View.GONE);
				timingAdapter.setEdit(false);
				timingAdapter.notifyDataSetChanged();
				isEdit = false;
				contentList.setVisibility(View.GONE);
				noDataHint.setVisibility(View.VISIBLE);
				loadFailureHint.setVisibility(View.GONE);
			}
			// 通知设备同步定时播放
			new Thread(new Runnable() {

				@Override
				public void run() {
					String deviceId = SharePreferenceDataUtil.getSharedStringData(TimingPlayActivity.this, "devid");
					DeviceControlImpl.getInstance(deviceId).timePlaySync();

				}
			}).start();

			if(DialogUtils.isShowWaitDialog()){
				DialogUtils.dismissDialog();
			}

			DialogShow.showMessage(this, "删除成功");
		} else {
			if(DialogUtils.isShowWaitDialog()){
				DialogUtils.dismissDialog();
			}
			DialogShow.showMessage(this, "删除失败");
		}
		// Refreshes the delete button count from the remaining selections, on success and on
		// failure alike.
		updateHintNum();

	}

	@Override
	protected void setId() {
	}

	@Override
	protected void onResume() {
		// Later resumes, such as returning from TimingCreateRadioActivity, restore the list view
		// and reload so new entries appear.
		if (!isFirst) {
			contentList.setVisibility(View.VISIBLE);
			noDataHint.setVisibility(View.GONE);
			loadFailureHint.setVisibility(View.GONE);
			sendRadioListReq();
		}else{
			isFirst = false;
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.timingplay_create_but:// 添加收音机

			Intent intent = new Intent();
			intent.setClass(this, TimingCreateRadioActivity.class);
			startActivity(intent);
			break;

		case R.id.timingplay_managment_but:// 管理
			editHandle();
			break;

		case R.id.timingplay_select_all:// 全选

			// Select-all acts only in edit mode and toggles: a fully selected list is cleared,
			// otherwise every item is selected.
			if (isEdit) {
				if (isAllSelect()) {
					disSelectAll();
				} else {
					selectAll();
				}
			}
			break;

		case R.id.timingplay_delete_but:
			sendDeleteRadioReq();
			break;

		// Tapping the failure hint hides both hints, shows the list again and retries the load.
		case R.id.timingplay_fail_lly:
			contentList.setVisibility(View.VISIBLE);
			noDataHint.setVisibility(View.GONE);
			loadFailureHint.setVisibility(View.GONE);
			sendRadioListReq();

			break;

		case R.id.timing_play_back:
			finish();
		default:
			break;
		}
	}

	/**
	 * Enters selection mode. The adapter is told to draw items as selectable, and the
	 * create/manage buttons are replaced by the select-all/delete bar.
	 */
	public void editHandle() {

		timingAdapter.setEdit(true);
		timingAdapter.notifyDataSetChanged();
		showCreateAndManagment.setVisibility(View.GONE);
		managmentLayout.setVisibility(View.VISIBLE);
		isEdit = true;
	}

	public void selectAll() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setIsSelect(true);
		}
		timingAdapter.notifyDataSetChanged();
		updateHintNum();
		timingplay_img_hint.setBackgroundResource(R.drawable.check_select);
	}

	public void disSelectAll() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setIsSelect(false);
		}
		timingAdapter.notifyDataSetChanged();
		updateHintNum();
		timingplay_img_hint.setBackgroundResource(R.drawable.check_noselect);

	}

	/**
	 * Counts selected items for the delete button label; two of five selected gives "删除(2)".
	 */
	public void updateHintNum() {
		int num = 0;

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getIsSelect()) {
				num += 1;
			}
		}
		deleteNumHint.setText("删除(" + num + ")");
	}

	/**
	 * Posts message 101 instead of touching views directly. Network callbacks and the dialog
	 * timeout can call it, and the views still change on the handler's thread.
	 */
	public void loadFail() {

		Message msg = new Message();
		msg.what = 101;
		handler.sendMessage(msg);
	}

	public void noData() {
		Message msg = new Message();
		msg.what = 102;
		handler.sendMessage(msg);
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that built
	 * the activity. 101 shows only the failure hint and 102 only the no-data hint, hiding the list
	 * in both cases.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 101:
				contentList.setVisibility(View.GONE);
				noDataHint.setVisibility(View.GONE);
				loadFailureHint.setVisibility(View.VISIBLE);
				break;

			case 102:
				contentList.setVisibility(View.GONE);
				noDataHint.setVisibility(View.VISIBLE);
				loadFailureHint.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);

		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// In edit mode a tap toggles that item's selection and refreshes the select-all image and
		// the delete count; otherwise the entry's album is played.
		if (isEdit) {
			if (list != null) {
				list.get(position).setIsSelect(
						!list.get(position).getIsSelect());
			}
			if (isAllSelect()) {
				timingplay_img_hint
						.setBackgroundResource(R.drawable.check_select);
			} else {
				timingplay_img_hint
						.setBackgroundResource(R.drawable.check_noselect);
			}
			timingAdapter.notifyDataSetChanged();
			contentList.invalidate();
			updateHintNum();

		} else {
			playZhuanJi(position);
		}
	}
	
	/**
	 * 播放专辑
	 */
	public void playZhuanJi(int index) {

		// providerCode and zjId are stored because PlayList1 reads them later when sending the
		// album; details are requested from page 0.
		if (list != null) {
			providerCode = list.get(index).getSupplierId();
			zjId = list.get(index).getSpecialId();
			getXiangQingReq(list.get(index).getSupplierId(), list.get(index)
					.getSpecialId(), deviceid, 0);
			Log.i("test", "查详情："+"供应商id "
					+ list.get(index).getSupplierId() + "  专辑id "
					+ list.get(index).getSpecialId() + " 设备id " + deviceid);

		}
	}
	
	/**
	 * 专辑详情请求
	 */
	private void getXiangQingReq(String providerCode, String columnId,
			String devId, int pageIndex) {
		//如果当前显示加载中对话框。则不再显示。
		if(!DialogUtils.isShowWaitDialog()){
			// This wait dialog has no timeout argument. A failed details reply dismisses it, and
			// so does PlayList1's onPostExecute once the device call returns.
			DialogUtils.showWaitDialog(this, "加载中...");
		}

		RequestParam rp = new RequestParam();
		rp.setPid(columnId);
		rp.setProviderCode(providerCode);
		rp.setPageIndex(pageIndex + "");
		rp.setDevId(devId);
		AlbumDetailsUtil adu = new AlbumDetailsUtil();
		adu.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {
			@Override
			// 接口方法setAlbumDetails
			public void setAlbumDetails(JsonResult<SingleSong> json, boolean b) {
				// b reports whether the details request succeeded; only then are the album fields
				// filled and playback started.
				if (b) {
					setXiangQingData(json);
				} else {
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					DialogShow.showMessage(TimingPlayActivity.this, "播放失败");
				}

			}
		});
		adu.getAbumDetails(rp);
	}

	private String providerCode;
	private String zjId;
	private JsonResult<SingleSong> jr1;
	private HashMap<String, String> retMap1;
	private String zjName;
	private String dyId;
	private boolean isDy;

	private String songCount;

	/**
	 * Copies album metadata from the reply map into fields that PlayList1 reads: song count,
	 * column name, subscription id and subscription flag.
	 */
	private void setXiangQingData(JsonResult<SingleSong> json) {
		jr1 = json;
		retMap1 = jr1.getRetMap();
		songCount = retMap1.get("count");
		zjName = retMap1.get("columnName");
		dyId = retMap1.get("subscribeId");
		String isD = retMap1.get("isSubscribe");
		// "-1" or "0" means not subscribed and "1" means subscribed; any other value leaves isDy
		// as the previous album set it.
		if ("-1".equals(isD) || "0".equals(isD)) {
			isDy = false;
		} else if ("1".equals(isD)) {
			isDy = true;
		}
		// An empty song list leaves albumSongs holding the previous album's songs.
		if (jr1.getList().size() != 0) {
			albumSongs.clear();
			albumSongs.addAll(jr1.getList());
		}
		// Playback always starts from the first song. The task runs only when DeviceState reports
		// the device as usable, and its arguments 1 and 0 reach the device call as params[0] and
		// params[1].
		pressIndex = 0;
		if (DeviceState.isDeviceState(this)) {
			new PlayList1().execute(1, 0);
		}
	}

	/**
	 * Songs of the album last loaded; PlayList1 reads them to build songsJson.
	 */
	private ArrayList<SingleSong> albumSongs = new ArrayList<SingleSong>();
	private String songsJson = "";
	private String providerName;
	/**
	 * Index of the song the sent window is centred on; setXiangQingData sets it to 0.
	 */
	private int pressIndex;

	/**
	 * Sends the current album to the device on a background thread. onPreExecute builds songsJson
	 * on the UI thread from albumSongs and pressIndex, so both must be set before execute() is called.
	 */
	public class PlayList1 extends AsyncTask<Integer, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			// Builds the {"con":[...]} text by hand; whichever entry is last appends "]}" instead
			// of a comma. providerName is taken from the first song.
			songsJson = "{\"con\":[";
			if (albumSongs != null && albumSongs.size() > 0) {
				providerName = albumSongs.get(0).getProviderName();
			}
			// From the start, at most the first three songs are sent. Five songs give entries 0, 1
			// and 2, with the third closing the array; two songs give entries 0 and 1. With no
			// songs the loops add nothing and only the opening text remains.
			if (pressIndex == 0) {
				try {
					if (albumSongs.size() > 3) {
						for (int i = 0; i < 3; i++) {
							SingleSong ss = albumSongs.get(i);
							if (i != (3 - 1)) {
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
				// Otherwise a window of up to five songs, indices pressIndex-3 through
				// pressIndex+1, is sent, and the last one closes the array. With 10 songs,
				// pressIndex 4 sends 1 to 5, pressIndex 9 sends 6 to 9 and pressIndex 10 sends 7
				// to 9.
				try {
					if ((pressIndex - 2) - 1 >= 0) {
						songsJson += genJsonStr(albumSongs.get(pressIndex - 2 - 1))
								+ ",";
					}
					if ((pressIndex - 1) - 1 >= 0) {
						songsJson += genJsonStr(albumSongs.get(pressIndex - 1 - 1))
								+ ",";
					}
					if ((pressIndex - 1) >= 0) {
						if (pressIndex == albumSongs.size()) {
							songsJson += genJsonStr(albumSongs.get(pressIndex - 1))
									+ "]}";
						} else {
							songsJson += genJsonStr(albumSongs.get(pressIndex - 1))
									+ ",";
						}
					}
					if (pressIndex != albumSongs.size()) {
						if ((pressIndex + 1) == albumSongs.size()) {
							songsJson += genJsonStr(albumSongs.get(pressIndex)) + "]}";
						} else {
							songsJson += genJsonStr(albumSongs.get(pressIndex)) + ",";
						}
					}
					if ((pressIndex + 1) <= albumSongs.size()
							&& (pressIndex + 1) != albumSongs.size()) {
						songsJson += genJsonStr(albumSongs.get(pressIndex + 1))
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
			boolean suc = false;
			// Nothing is sent and the result stays false unless the inherited device field and its
			// getDevice() are both non-null.
			if (device != null && device.getDevice() != null) {
				String pN = "";
				String zN = "";
				try {
					// Provider and album names are URL-encoded as UTF-8; an empty name is sent as
					// an empty string.
					if (StringUtils.isNotEmpty(providerName)) {
						pN = URLEncoder.encode(providerName, "utf-8");
					}
					if (StringUtils.isNotEmpty(zjName)) {
						zN = URLEncoder.encode(zjName, "utf-8");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String dId = SharePreferenceDataUtil.getSharedStringData(TimingPlayActivity.this, "devid");
				if (albumSongs != null) {
					try {
						// Unsubscribed albums send provider, album id, names, the song window and
						// the count. Subscribed ones send only the subscription id and the two
						// task arguments. An exception from either call leaves suc false.
						if (!isDy) {
							suc = DeviceControlImpl.getInstance(dId)
									.playSpecial(providerCode, pN, zjId, zN,
											songsJson, params[0], params[1],
											songCount);
						} else {
							Log.i("test", "播放订阅。。。");
							suc = DeviceControlImpl.getInstance(dId)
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
			// On success the shared preference "type" is set to "2"; either way, the wait dialog
			// opened by getXiangQingReq is dismissed.
			if (result) {
				SharePreferenceDataUtil.setSharedStringData(TimingPlayActivity.this, "type", "2");
				Log.i("test", "播放专辑成功...");
			} else {
				Log.i("test", "播放专辑失败...");
				DialogShow.showMessage(TimingPlayActivity.this, "播放失败");
			}
			if(DialogUtils.isShowWaitDialog()){
				DialogUtils.dismissDialog();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Builds one song object. The name is URL-encoded, so quotes in it cannot end the string:
	 * songId 7, index 2 and name "a b" give {"songId":7,"index":2,"songName":"a+b",...}. songId
	 * and index are written unquoted, and the two URLs are inserted as they are.
	 */
	public String genJsonStr(SingleSong ss) {
		String tempN = "";
		try {
			tempN = URLEncoder.encode(ss.getSongName(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String reStr = "{";
		reStr += "\"songId\":" + ss.getSongId() + ",\"index\":"
				+ ss.getIndex() + ",\"songName\":\"" + tempN + "\",\"playUrl\":"
				+ "\"" + ss.getPlayUrl() + "\",\"picUrl\":" + "\""
				+ ss.getPicUrl() + "\"}";
		return reStr;
	}
	
	/**
	 * 返回上一个界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDo;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			// Back in edit mode leaves edit mode and stays on the screen; only outside edit mode
			// does it close the activity. The key is consumed either way.
			if (isEdit) {
				showCreateAndManagment.setVisibility(View.VISIBLE);
				managmentLayout.setVisibility(View.GONE);
				timingAdapter.setEdit(false);
				timingAdapter.notifyDataSetChanged();
				isEdit = false;
			} else {
				finish();
			}
			isDo = true;
		} else {
			isDo = super.onKeyDown(keyCode, event);
		}
		return isDo;
	}

	/**
	 * Moves the view along a curve by combining a linear horizontal translation with an
	 * accelerating vertical one over the same duration. It opens the play page through
	 * GoToPlayPageUtil right after starting; a null view does neither.
	 */
	public void startAnimation(View imageView, int startX, int startY,
			int toX, int toY, long moveToViewCurrentLocationDuration) {
		AnimationSet set = new AnimationSet(false);
		TranslateAnimation translateAnimationX = new TranslateAnimation(
				startX, (toX), 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());

		TranslateAnimation translateAnimationY = new TranslateAnimation(0,
				0, startY, (toY));
		translateAnimationY.setInterpolator(new AccelerateInterpolator());

		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(moveToViewCurrentLocationDuration);

		set.setAnimationListener(new Animation.AnimationListener() {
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
		if (imageView != null) {
			imageView.startAnimation(set);
			GoToPlayPageUtil.gotoPlayPage(this);
		}
	}
	
	/**
	 * Timeout callback registered by sendRadioListReq; it reuses loadFail, so a timed-out load
	 * shows the same failure hint as a failed request.
	 */
	public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut{

		@Override
		public void loadTimeout() {
			loadFail();
		}

	}

}
