/*
 * Shows a page in a WebView, using an address built from BaseAddr plus the "weburl" extra. A
 * comment button carries a count badge for the "eventid" item. loadurl shows a wait dialog via
 * handler message 0, and progress reaching 100 sends message 1 to dismiss it. Message 2 dismisses
 * it and shows the failure panel, which reloads the page when tapped. Links tapped inside the page
 * go back through loadurl, and onResume refetches comments so the badge updates after returning
 * from CommentActivity.
 */
package com.dravovel.zjyt.photonews;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.comment.CommentActivity;
import com.dravovel.zjyt.comment.CommentListUtil;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.main1.MainActivity;
import com.dravovel.zjyt.topic.TopicCommentObject;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.view.SettingTopView;

import java.util.List;

public class PhotoNewsDisplayActivity extends CActivity implements View.OnClickListener{
	private LinearLayout load_fail_lly;

	private SettingTopView topview;

	private WebView html;
	private ImageView back;
	private ImageView backHome;
	private RelativeLayout pinglun;
	private TextView pinglunNum;

	/**
	 * Filled from intent extras in LoadFram; newsId, logoimg, name and timeStr are forwarded to
	 * CommentActivity when the comment button is tapped.
	 */
	private String title, newsId, url, logoimg,commentNum,name;
	/**
	 * Sent both to CommentActivity and to the comment list query, so both refer to the same kind
	 * of item.
	 */
	private String type = "1";
	private String titleName = "";
	private String timeStr = "";

	/**
	 * Messages 0, 1 and 2 show the dialog, dismiss it, or dismiss it and show the failure panel.
	 * The isShowWaitDialog checks keep overlapping loads from stacking a second dialog or
	 * dismissing one that isn't shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(PhotoNewsDisplayActivity.this, "加载中...",-1L);
				}
					
				break;
			case 1:
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				break;
			case 2:
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				load_fail_lly.setVisibility(View.VISIBLE);
				break;
				
			}

		}
	};
	
	@Override
	protected void InitView() {
		
		
		
	}
	
	@Override
	protected void LoadFram() {
		setContentView(R.layout.photonews_display_layout);
		name=getIntent().getStringExtra("name");
		commentNum=getIntent().getStringExtra("commentnum");
		logoimg=getIntent().getStringExtra("imgurl");
		newsId=getIntent().getStringExtra("eventid");
		titleName=getIntent().getStringExtra("titleName");
		String add = getIntent().getStringExtra("weburl");
		timeStr=getIntent().getStringExtra("time");
		// If the "weburl" extra is missing, add is null and the concatenation yields BaseAddr
		// followed by the text "null".
		url=HttpClentLinkNet.BaseAddr+add;
		
		load_fail_lly = (LinearLayout)findViewById(R.id.photonews_summary_load_fail_lly);
		load_fail_lly.setOnClickListener(this);
		topview=(SettingTopView)findViewById(R.id.photonews_display_topview);
		topview.setTitleStr(titleName);
		topview.setCallBack(new SettingTopView.SetCallBack() {
			
			@Override
			public void onRefresh() {
				
			}
			
			@Override
			public void onBackClick() {
				finish();
			}
		});
		html = (WebView)findViewById(R.id.photonews_summary_html);
		WebSettings setting = html.getSettings();
		setting.setDefaultTextEncodingName("utf-8");
		setting.setTextSize(WebSettings.TextSize.NORMAL);
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(false);
		setting.setBuiltInZoomControls(false);
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		html.setWebViewClient(new MyWebViewClient());
		html.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only full progress dismisses the dialog; partial updates leave it showing.
				if (newProgress == 100) {
					handler.sendEmptyMessage(1);
				} 
				super.onProgressChanged(view, newProgress);
			}

		});
		loadurl(html, url);
		back = (ImageView)findViewById(R.id.photonews_display_summary_back);
		backHome = (ImageView)findViewById(R.id.photonews_display_summary_main_but);
		
		back.setOnClickListener(this);
		backHome.setOnClickListener(this);
		
		pinglunNum = (TextView)findViewById(R.id.photonews_display_pinglun_num); 
		pinglun = (RelativeLayout)findViewById(R.id.photonews_display_summary_pinglun);
		pinglun.setOnClickListener(this);
		
	}
	
	/**
	 * Runs on every resume, including the first one after LoadFram, so the badge reflects comments
	 * added in CommentActivity.
	 */
	@Override
	protected void onResume() {
		getCommentList();
		super.onResume();
	}
	
	@Override
	protected void setId() {
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.photonews_display_summary_back:
			finish();
			break;
		case R.id.photonews_display_summary_pinglun:
			Intent intent1 = new Intent(this, CommentActivity.class);
			intent1.putExtra("correlateId", newsId);
			intent1.putExtra("type", type);
			intent1.putExtra("picUrl", logoimg);
			intent1.putExtra("songNameStr", name);
			intent1.putExtra("time", timeStr);
			startActivity(intent1);
			break;
		case R.id.photonews_display_summary_main_but:
			Intent intent = new Intent(this,MainActivity.class);  
			// If MainActivity is already in the task, the activities above it, this one included,
			// are closed instead of a new copy being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			startActivity(intent); 
			break;
		case R.id.photonews_summary_load_fail_lly:
			load_fail_lly.setVisibility(View.GONE);
			// The panel is hidden first; a later message 2 would show it again.
			loadurl(html, url);
			break;
		}
	}
	
	
	
	/**
	 * Sends message 0 before loadUrl, so the dialog is requested before progress callbacks can
	 * send message 1.
	 */
	public void loadurl(WebView view, String url) {
		handler.sendEmptyMessage(0);
		view.loadUrl(url);
	}
	
	public class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			loadurl(view, url);
			// Returning true stops the WebView's own navigation; loadurl then loads the link in
			// this same WebView, with the wait dialog.
			return true;
		}
	}

	
	/**
	 * The badge shows the number of returned comments and is hidden when the list is null or
	 * empty.
	 */
	private void getCommentList() {
		CommentListUtil commentUtil = new CommentListUtil();
		commentUtil.setDatadesListener(new CommentListUtil.CommentDatadesListener() {
			@Override
			public void setCommentList(List<TopicCommentObject> list, String des) {
				if (list != null && list.size() > 0) {
					pinglunNum.setVisibility(View.VISIBLE);
					pinglunNum.setText(list.size() + "");
				} else {
					pinglunNum.setVisibility(View.GONE);
				}

			}
		});

		commentUtil.getCommentList(newsId, "", type, false);
	}
	
}
