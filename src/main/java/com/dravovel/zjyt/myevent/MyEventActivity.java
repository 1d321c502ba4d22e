/*
 * Shows the user's events in a pull-to-refresh list split into two tabs. Each page is requested
 * with the tab type, the user's phone (when logged in) and a page index. LoadFram resets state,
 * binds the views and sends the first request. The reply is parsed into jsRes, and initData swaps
 * in a new adapter that holds only that page. Tab clicks, pull refresh and load more change
 * tabType, pageIndex and upAction before calling sendDataReq again. Any failure goes through
 * handler message 101, which shows the retry panel.
 */
package com.dravovel.zjyt.myevent;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import com.dravovel.zjyt.musichtml.MusicHtmlActivity;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.view.TopView;
import com.dravovel.zjyt.view.pull.XListView1;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的活动
 */
public class MyEventActivity extends CActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener, XListView1.IXListViewListener {

	private TopView topView;
	private XListView1 listView;// 我的活动列表
	private LinearLayout failureLayout;

	/**
	 * Zero-based page number sent to the server; refresh moves it back one page and load more
	 * moves it forward one.
	 */
	private int pageIndex;// 请求页码
	private ArrayList<EventItem> items;
	private MyEventAdapter eventAdapter;// 列表适配器
	private JsonResult<EventItem> jsRes;
	/**
	 * Records which gesture last moved pageIndex: 1 for refresh, 0 for load more, -1 for a first
	 * or tab-switch load. A null reply uses it to undo that move.
	 */
	private byte upAction;// up刷新

	private RelativeLayout tab1_layout, tab2_layout;
	private ImageView tab1_hint_bar, tab2_hint_bar;
	private TextView myevent_text1, myevent_text2;
	private int tabType;// 报名中 、报名结束

	/**
	 * Each count holds the "count" value from the latest reply for its tab; onLoadMore turns it
	 * into a page count.
	 */
	private int checkingNum;// 审核中Count
	private int checkOverNum;// 审核结束Count
	/**
	 * Read only once, in LoadFram, so a login made later on this screen does not change the userId
	 * sent with requests.
	 */
	private String userPhone;
	private HashMap<String, String> retMap;

	@Override
	protected void setId() {
	}

	@Override
	protected void InitView() {
		// Uses listView and items, which are both assigned in LoadFram.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 2);
		eventAdapter = new MyEventAdapter(this, items);
		listView.setAdapter(eventAdapter);
		listView.setOnItemClickListener(this);
		listView.setClickable(true);
		listView.setFocusable(true);
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.myevent_layout);
		// 初始化数据
		tabType = 1;
		pageIndex = 0;
		upAction = -1;
		items = new ArrayList<EventItem>();
		if (Constants.isLogin && Constants.userMode != null) {
			userPhone = Constants.userMode.getPhone();
		}
		failureLayout = (LinearLayout) this
				.findViewById(R.id.myevent_load_fail_lly);
		failureLayout.setOnClickListener(this);

		tab1_layout = (RelativeLayout) this.findViewById(R.id.myevent_tab1);
		tab2_layout = (RelativeLayout) this.findViewById(R.id.myevent_tab2);
		tab1_layout.setOnClickListener(this);
		tab2_layout.setOnClickListener(this);
		myevent_text1 = (TextView) this.findViewById(R.id.myevent_text1);
		myevent_text2 = (TextView) this.findViewById(R.id.myevent_text2);
		tab1_hint_bar = (ImageView) this.findViewById(R.id.myevent_hintbar1);
		tab2_hint_bar = (ImageView) this.findViewById(R.id.myevent_hintbar2);
		listView = (XListView1) this.findViewById(R.id.myevent_list);
		listView.setNoreset(false);

		topView = (TopView) findViewById(R.id.myevent_topview);
		topView.setBackListener(new TopView.setTopBackListener() {

			@Override
			public void back() {
				MyEventActivity.this.finish();
			}
		});
		sendDataReq();
	}

	public void sendDataReq() {
		// The wait dialog is shown only when none is open, so repeated requests reuse the one
		// dialog.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this,
					"加载中", -1L);
		}
		String url = HttpClentLinkNet.getInstants().getMyEventListUrl();
		AjaxParams params = new AjaxParams();
		params.put("type",tabType+"");
		params.put("userId",userPhone);
		params.put("pageIndex",pageIndex+"");
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String js = String.valueOf(t);
							// parseEventData returns an empty result when "rt" is not 1 or the
							// JSON fails, so initData must handle a null map or list.
							jsRes = MyEventParseDataUtil.parseEventData(js);
							initData();
						} else {
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							// 没有数据时撤销本次翻页
							if (upAction == 1) {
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
						// A network failure hides the list and shows the retry panel through the
						// handler.
						handler.sendEmptyMessage(101);
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	public void initData() {
		retMap = jsRes.getRetMap();
		// A reply whose rt was not 1, or whose parse failed, leaves the map or the list null and
		// ends in the failure panel.
		if (retMap == null || jsRes.getList() == null) {
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			handler.sendEmptyMessage(101);
			return;
		}
		// The new page replaces items rather than being appended, so the list shows one page at a
		// time. The "count" value must be a numeric string for parseInt.
		items = jsRes.getList();
		if (tabType == 1) {
			checkingNum = Integer.parseInt(retMap.get("count"));
		} else {
			checkOverNum = Integer.parseInt(retMap.get("count"));
		}
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		// A new adapter is needed because the old one still points at the previous items list.
		eventAdapter = new MyEventAdapter(this, items);
		listView.setAdapter(eventAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one higher than indexes in items, so position 1 opens items[0].
		EventItem event = items.get(position - 1);
		String url = HttpClentLinkNet.BaseAddr + event.getLinkUrl();
		// For logged-in users the phone is appended as an extra path segment of the detail URL.
		if (Constants.isLogin && Constants.userMode != null) {
			url = HttpClentLinkNet.BaseAddr + event.getLinkUrl() + "/"
					+ Constants.userMode.getPhone();
		}
		Intent intent = new Intent(this, MusicHtmlActivity.class);
		intent.putExtra("htmlurl", url);
		intent.putExtra("htmltitle", event.getTitle());
		intent.putExtra("providerLogo", "-2");
		intent.putExtra("eventid", event.getId());
		intent.putExtra("imgurl", event.getCover());
		intent.putExtra("time", event.getApplyDate());
		intent.putExtra("type", "2");
		startActivity(intent);
	}

	/**
	 * 生成活动详情页的相对地址
	 * @param id
	 * @return String
	 */
	private String generateUrl(String id) {
		return "/radio/coampaign_detail/" + id;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myevent_tab1:
			// A tab click acts only when it switches tabs, and then restarts that tab from page 0
			// as a fresh load.
			if (tabType != 1) {
				myevent_text1
						.setTextColor(getResources().getColor(R.color.title_tv_color));
				myevent_text2
						.setTextColor(getResources().getColor(R.color.black));
				tab1_hint_bar.setVisibility(View.VISIBLE);
				tab2_hint_bar.setVisibility(View.INVISIBLE);

				pageIndex = 0;
				upAction = -1;
				tabType = 1;
				sendDataReq();
			}
			break;
		case R.id.myevent_tab2:
			if (tabType != 2) {
				myevent_text1.setTextColor(getResources().getColor(R.color.black));
				myevent_text2
						.setTextColor(getResources().getColor(R.color.title_tv_color));
				tab1_hint_bar.setVisibility(View.INVISIBLE);
				tab2_hint_bar.setVisibility(View.VISIBLE);

				pageIndex = 0;
				upAction = -1;
				tabType = 2;
				sendDataReq();
			}
			break;
		case R.id.myevent_load_fail_lly:
			// Retry restores the list and resends the request with the current tab and page.
			listView.setVisibility(View.VISIBLE);
			failureLayout.setVisibility(View.INVISIBLE);
			sendDataReq();
			break;
		}
	}

	@Override
	public void onRefresh(int id) {
		// Refresh steps back one page; on page 0 nothing is requested.
		if (pageIndex > 0) {
			pageIndex--;
			upAction = 1;
			sendDataReq();
		}
	}

	@Override
	public void onLoadMore(int id) {
		int count=0,page=0;
		if(tabType==1){
			count=checkingNum;
		}else{
			count=checkOverNum;
		}
		// 每页20条
		if (count%20==0){
			page = count/20;
		}else{
			page = count/20 + 1;
		}
		if ( pageIndex < page - 1) {
			pageIndex++;
		}
		upAction = 0;
		sendDataReq();
	}

	@Override
	protected void onResume() {
		// Sets up the shared top bar for this screen; onDestroy puts back its default buttons and
		// device display.
		if (topView!=null){
			topView.setBackBtnsvisibility(View.VISIBLE);
			topView.setShowDevice(false,"我的活动");
			topView.setSearchBtnvisibility(View.INVISIBLE);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (topView!=null){
			topView.setBackBtnsvisibility(View.GONE);
			topView.setShowDevice(true,"");
			topView.setSearchBtnvisibility(View.VISIBLE);
		}
		super.onDestroy();
	}
	/**
	 * Message 101, sent from onFailure or from initData on an empty parse, swaps the list for the
	 * failure panel.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what){
				case 101:
					listView.setVisibility(View.INVISIBLE);
					failureLayout.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}
	};
}
