/*
 * Shows two paged message lists for the current user, chosen by msgType: replies to the user's
 * comments (1) and system messages (0), switched by two tabs. LoadFram builds the views, takes the
 * user's phone as the userId and sends the first request. The response is parsed into jsRes, and
 * initData replaces the contents of items, the list shared with MyNewsAdapter. Pull refresh and
 * load more move pageIndex back or forward, and upAction records the direction. Tapping a reply
 * row opens MyReplyActivity for a result, and the returned text is posted by commitReply.
 */
package com.dravovel.zjyt.mynews;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.mode.JsonResult;
import com.dravovel.zjyt.view.DialogShow;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.view.TopView;
import com.dravovel.zjyt.view.pull.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的消息
 * 
 */

public class MyNewsActivity extends CActivity implements View.OnClickListener,
		XListView1.IXListViewListener {

	private RelativeLayout tab1_layout;
	private RelativeLayout tab2_layout;
	private LinearLayout fault_layout;
	// 评论、系统消息界面内容
	private TextView mynews_text1;
	private TextView mynews_text2;
	private ImageView tab1_hint_bar;
	private ImageView tab2_hint_bar;
	// 消息列表
	private XListView1 listView;
	private MyNewsAdapter newsAdapter;
	private ArrayList<MyNewsItem> items;
	private TopView topView;

	/**
	 * Zero-based page number sent with each list request. It is reset to 0 on every tab switch.
	 */
	private int pageIndex;
	private String correlateId;
	private String content;
	private String type;
	/**
	 * Direction of the pending page change, used to undo it when a response has no body. 1 means
	 * refresh went back a page, 0 means load more went forward, and -1 means a first load or a tab
	 * switch with nothing to undo.
	 */
	private byte upAction;
	private String songName;
	private String supplierId;
	private String discussantId;
	private String replyUserId;
	private String replyCommentId;
	/**
	 * Last parsed list response. It is set in the request callback just before initData reads it.
	 */
	private JsonResult<MyNewsItem> jsRes;
	private HashMap<String, String> retMap;
	/**
	 * Index into items, kept as a string. It is set by a row click and read by both
	 * toReplyActivity and commitReply.
	 */
	private String pressPosition;

	/**
	 * Total message counts reported by the server for each tab. onLoadMore uses them to work out
	 * the number of pages.
	 */
	private int myNewsCount;
	private int sysNewsCount;
	private int msgType; // 1为我的消息，否则为系统消息
	private String userPhone;

	/**
	 * Built without a Looper while the activity is constructed on the main thread, so message 101
	 * sent from request callbacks changes views on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 101: // 请求失败
				listView.setVisibility(View.INVISIBLE);
				fault_layout.setVisibility(View.VISIBLE);
				break;
			}

		}
	};

	/**
	 * Uses listView and items created in LoadFram, so it must run after LoadFram.
	 */
	@Override
	protected void InitView() {
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 2);
		newsAdapter = new MyNewsAdapter(MyNewsActivity.this, items);
		listView.setAdapter(newsAdapter);
		listView.setClickable(true);
		listView.setFocusable(true);
		// 点一条回复消息即回复对方；系统消息不能回复
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The listener's position counts the list's header views. With one header, a tap
				// at position 3 maps to items index 2, and taps on header or footer rows fall
				// outside the bounds check and are ignored.
				int index = position - listView.getHeaderViewsCount();
				if (index >= 0 && index < items.size() && "1".equals(items.get(index).getType())) {
					pressPosition = String.valueOf(index);
					toReplyActivity();
				}
			}
		});
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.mynews_layout);
		items = new ArrayList<MyNewsItem>();
		pageIndex = 0;
		// -1 表示首次请求
		upAction = -1;
		msgType = 1;
		if (Constants.isLogin && Constants.userMode != null) {
			userPhone = Constants.userMode.getPhone();
		}
		fault_layout = (LinearLayout) findViewById(R.id.mynews_load_fail_lly);
		fault_layout.setOnClickListener(this);
		tab1_layout = (RelativeLayout) findViewById(R.id.mynews_tab1);
		tab2_layout = (RelativeLayout) findViewById(R.id.mynews_tab2);
		tab1_layout.setOnClickListener(this);
		tab2_layout.setOnClickListener(this);

		mynews_text1 = (TextView) findViewById(R.id.mynews_text1);
		mynews_text2 = (TextView) findViewById(R.id.mynews_text2);

		tab1_hint_bar = (ImageView) findViewById(R.id.mynews_hintbar1);
		tab2_hint_bar = (ImageView) findViewById(R.id.mynews_hintbar2);
		listView = (XListView1) findViewById(R.id.mynews_list);
		listView.setNoreset(false);

		topView = (TopView) findViewById(R.id.mynews_topview);
		topView.setBackListener(new TopView.setTopBackListener() {

			@Override
			public void back() {
				finish();
			}
		});

		sendDataReq();
	}

	@Override
	protected void setId() {
	}

	public void sendDataReq() {
		// The wait dialog is opened only if none is showing, so a retry or page change during a
		// load does not stack dialogs.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(MyNewsActivity.this, "加载中", -1L);
		}
		String url = HttpClentLinkNet.getInstants().getMyMessageUrl(null);
		AjaxParams params = new AjaxParams();
		params.put("type", "" + msgType);
		params.put("userId", userPhone);
		params.put("pageIndex", "" + pageIndex);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							// Parsing never throws on bad JSON but returns a result whose retMap
							// may be unset, which initData checks for.
							String js = String.valueOf(t);
							jsRes = MyNewsParseDataUtil.parseNewsData(js);
							initData();
						} else {
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}

							// 请求无数据时恢复页码
							if (upAction == 1) {
								// For example, a refresh that moved from page 3 to 2 gets a null
								// body and goes back to 3. A load more from 2 to 3 goes back to 2.
								pageIndex++;
							} else if (upAction == 0) {
								pageIndex--;
							} else if (upAction == -1) {
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						// Message 101 hides the list and shows the retry panel.
						handler.sendEmptyMessage(101);
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	public void initData() {
		retMap = jsRes.getRetMap();
		// Both are unset when "rt" was not 1 or the JSON could not be read. That case gets the
		// same retry panel as a network failure.
		if (retMap == null || jsRes.getList() == null) {
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			handler.sendEmptyMessage(101);
			return;
		}
		// items is the same list object the adapter holds, so it is changed in place rather than
		// replaced. Each page replaces the previous one instead of being appended.
		items.clear();
		items.addAll(jsRes.getList());

		if (msgType == 1) {
			// count comes from the server as a string; a non-numeric value makes parseInt throw.
			myNewsCount = Integer.parseInt(retMap.get("count"));
		} else {
			sysNewsCount = Integer.parseInt(retMap.get("count"));
		}

		newsAdapter.notifyDataSetChanged();
		listView.setAdapter(newsAdapter);
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

		// Only the active tab's total is saved, under the key "myNewsCount" or "sysNewsCount".
		if (msgType == 1) {
			SharePreferenceDataUtil.setSharedIntData(MyNewsActivity.this,
					"myNewsCount", myNewsCount);
		} else {
			SharePreferenceDataUtil.setSharedIntData(MyNewsActivity.this,
					"sysNewsCount", sysNewsCount);
		}
	}

	public void toReplyActivity() {
		// pressPosition holds a list position as a string; it must be set before calling this,
		// otherwise parseInt(null) throws.
		MyNewsItem item = items.get(Integer.parseInt(pressPosition));
		Intent intent = new Intent();
		intent.setClass(MyNewsActivity.this, MyReplyActivity.class);
		intent.putExtra("name", item.getReplyUserName());
		// onActivityResult tests only the result code, not this request code 102.
		startActivityForResult(intent, 102);
	}

	/**
	 * Needs pressPosition from a row click and content from the reply screen. The reply fields
	 * come from the tapped item, and the current user's phone is sent as discussantId.
	 */
	public void commitReply() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(MyNewsActivity.this, "提交中", -1L);
		}
		String url = HttpClentLinkNet.getInstants().sendOrReplyCommentURL();
		MyNewsItem item = items.get(Integer.parseInt(pressPosition));
		correlateId = item.getCorrelateId();
		type = item.getCorrelateType();
		songName = item.getSongName();
		supplierId = item.getSupplierId();
		discussantId = userPhone;
		replyUserId = item.getReplyUserId();
		replyCommentId = item.getReplyId();

		AjaxParams params = new AjaxParams();
		params.put("correlateId", correlateId);
		params.put("content", content);
		params.put("type", type);
		params.put("songName", songName);
		params.put("supplierId", supplierId);
		params.put("discussantId", discussantId);
		params.put("replyUserId", replyUserId);
		params.put("replyCommentId", replyCommentId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						// A null response becomes an empty string, which fails JSON parsing in
						// MyNewsParseDataUtil.commitReply and is reported as "回复失败".
						String str = "";
						if (t != null) {
							str = String.valueOf(t);
						}
						if (MyNewsParseDataUtil.commitReply(str)) {
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							DialogShow.showMessage(MyNewsActivity.this, "回复成功");
						} else {
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							DialogShow.showMessage(MyNewsActivity.this, "回复失败");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// MyReplyActivity returns code 101 only after a non-empty reply. Leaving that screen any
		// other way skips the submit.
		if (resultCode == 101) {
			content = data.getStringExtra("content");
			commitReply();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mynews_tab1:
			// Tapping the active tab does nothing. Otherwise the tab colours and hint bars swap,
			// paging restarts at 0 with nothing to undo, and the new list is loaded.
			if (msgType != 1) {
				mynews_text1.setTextColor(this.getResources().getColor(
						R.color.title_tv_color));
				mynews_text2.setTextColor(this.getResources().getColor(
						R.color.black));
				tab1_hint_bar.setVisibility(View.VISIBLE);
				tab2_hint_bar.setVisibility(View.INVISIBLE);
				msgType = 1;
				pageIndex = 0;
				upAction = -1;
				sendDataReq();
			}
			break;
		case R.id.mynews_tab2:
			if (msgType != 0) {
				mynews_text1.setTextColor(this.getResources().getColor(
						R.color.black));
				mynews_text2.setTextColor(this.getResources().getColor(
						R.color.title_tv_color));
				tab1_hint_bar.setVisibility(View.INVISIBLE);
				tab2_hint_bar.setVisibility(View.VISIBLE);
				msgType = 0;
				pageIndex = 0;
				upAction = -1;
				sendDataReq();
			}
			break;
		// The retry panel brings the list back and repeats the request with the current msgType
		// and pageIndex.
		case R.id.mynews_load_fail_lly:
			listView.setVisibility(View.VISIBLE);
			fault_layout.setVisibility(View.INVISIBLE);
			sendDataReq();
			break;
		}
	}

	@Override
	public void onRefresh(int id) {
		// Refresh steps back one page. On page 0 no request is sent.
		if (pageIndex > 0) {
			pageIndex--;
			upAction = 1;
			sendDataReq();
		}
	}

	@Override
	public void onLoadMore(int id) {
		int count;
		if (msgType == 1) {
			count = myNewsCount;
		} else {
			count = sysNewsCount;
		}

		// 每页20条
		int pageCount;
		// This is a ceiling division by 20. A count of 45 gives 2 full pages plus a remainder of
		// 5, so 3 pages; 40 gives exactly 2; 0 gives 0.
		if (count % 20 == 0) {
			pageCount = count / 20;
		} else {
			pageCount = count / 20 + 1;
		}

		// pageIndex stops at the last zero-based page (pageCount - 1); once there,
		// the same request is sent again.
		if (pageIndex < pageCount - 1) {
			pageIndex++;
		}
		// Set before the request so that a null body undoes the increment above.
		upAction = 0;
		sendDataReq();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The shared top bar shows the back button and the title "我的消息" with search hidden while
		// this screen is in front. onDestroy restores the other layout.
		if (topView != null) {
			topView.setBackBtnsvisibility(View.VISIBLE);
			topView.setShowDevice(false, "我的消息");
			topView.setSearchBtnvisibility(View.INVISIBLE);
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean parentXb = false;
		// The back key is consumed here by finishing; all other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			parentXb = true;
		} else {
			parentXb = super.onKeyDown(keyCode, event);
		}

		return parentXb;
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

}
