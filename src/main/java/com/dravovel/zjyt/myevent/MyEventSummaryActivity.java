/*
 * Shows an event's detail page in a WebView and links it to native screens. The page URL is
 * BaseAddr plus the weburl extra, with the user's phone appended when logged in. onResume rebuilds
 * and reloads that URL and refreshes the comment count. loadurl and the WebChromeClient open and
 * close the wait dialog through handler messages 0 and 1. The page can call
 * injs.runOnAndroidJavaScript to raise a login prompt on the main thread.
 */
package com.dravovel.zjyt.myevent;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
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
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.main1.MainActivity;
import com.dravovel.zjyt.mycloudbox.LoginActivity;
import com.dravovel.zjyt.topic.TopicCommentObject;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.view.LoginInfoDialog;
import com.dravovel.zjyt.view.SettingTopView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 详情页
 */
public class MyEventSummaryActivity extends CActivity implements
		View.OnClickListener {

	private SettingTopView topView;
	private WebView html;
	private RelativeLayout summary;
	private TextView summary_num;
	private String name;// 歌曲名
	private String commentNum;// 评论个数
	private String logoimg;// 图片
	private String type = "2";
	private String eventId;
	private String url;
	private LinearLayout load_fail_lly;
	private String retStr = "";
	private ImageView backBut;
	private ImageView homePage;
	private String add = "";
	private String titleName = "";
	private String time = "";

	/**
	 * Created as a field while the activity is built on the main thread, so messages posted from
	 * other threads run their dialog and view work on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 开始加载
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(MyEventSummaryActivity.this,
							"加载中...", -1);
				}
				break;
			case 1:// 加载完成
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				break;
			// Closes the wait dialog and shows the retry panel.
			case 2:
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				load_fail_lly.setVisibility(View.VISIBLE);
				break;
			case 3:
				// Only the exact command "login" shows the dialog; any other command is ignored.
				if ("login".equals(retStr)) {
					final LoginInfoDialog login = new LoginInfoDialog(
							MyEventSummaryActivity.this, "亲，登录后才能报名哦!");
					login.show();
					login.setOnLoginDialogClickListener(new LoginInfoDialog.OnLoginDialogClickListener() {

						@Override
						public void onClickConfirmListener() {
							// 跳转到登录界面
							Intent intent = new Intent(
									MyEventSummaryActivity.this,
									LoginActivity.class);
							login.dismiss();
							MyEventSummaryActivity.this.startActivity(intent);
						}

						@Override
						public void onClickCancel() {
							// 取消登录界面
							login.dismiss();
						}

					});
				}
				break;
			}
		}
	};

	@Override
	protected void setId() {

	}

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.myevent_summary_layout);
		// 获取数据
		name = getIntent().getStringExtra("name");
		commentNum = getIntent().getStringExtra("commentnum");
		logoimg = getIntent().getStringExtra("imgurl");
		eventId = getIntent().getStringExtra("eventid");
		titleName = getIntent().getStringExtra("titleName");
		time = getIntent().getStringExtra("time");
		add = getIntent().getStringExtra("weburl");
		// Built from the same rule as in onResume; a logged-in user gets the phone as an extra
		// path segment.
		url = HttpClentLinkNet.BaseAddr + add;
		if (Constants.isLogin && Constants.userMode != null) {
			url = HttpClentLinkNet.BaseAddr + add + "/"
					+ Constants.userMode.getPhone();
		}

		load_fail_lly = (LinearLayout) findViewById(R.id.myevent_summary_load_fail_lly);
		load_fail_lly.setOnClickListener(this);
		html = (WebView) this.findViewById(R.id.myevent_summary_html);
		html.requestFocus();
		WebSettings setting = html.getSettings();
		setting.setDefaultTextEncodingName("utf-8");
		// JavaScript must be on for the page to reach the injs bridge.
		setting.setJavaScriptEnabled(true); // 支持JavaScript特效
		setting.setSupportZoom(false); // 不可缩放
		setting.setCacheMode(WebSettings.LOAD_DEFAULT); // 开启缓存
		setting.setAllowFileAccess(false); // 不读取本地文件
		setting.setJavaScriptCanOpenWindowsAutomatically(true); // 允许打开窗口
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setBuiltInZoomControls(false);
		setting.setDatabaseEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setGeolocationEnabled(true);
		// The page sees InJavaScript as window.injs; on newer Android versions only methods marked
		// @JavascriptInterface can be called.
		html.addJavascriptInterface(new InJavaScript(), "injs"); // 加入支持JavaScript通讯
		html.setWebViewClient(new MyWebViewClient());
		html.setWebChromeClient(new WebChromeClient() {
			@SuppressLint("NewApi")
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Full progress sends message 1, which closes the dialog opened by loadurl.
				if (progress == 100) {
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});

		topView = (SettingTopView) findViewById(R.id.myevent_summary_topview);
		topView.setTitleStr(titleName);
		topView.setCallBack(new SettingTopView.SetCallBack() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onBackClick() {
				MyEventSummaryActivity.this.finish();
			}
		});

		summary = (RelativeLayout) this.findViewById(R.id.myevent_summary_pinglun);
		summary.setOnClickListener(this);
		summary_num = (TextView) this.findViewById(R.id.pinglun_num);
		homePage = (ImageView) this.findViewById(R.id.myevent_summary_main_but);
		homePage.setOnClickListener(this);
		backBut = (ImageView) this.findViewById(R.id.myevent_summary_back);
		backBut.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// The URL is rebuilt here, so returning from LoginActivity after a login reloads the page
		// with the phone segment. The comment count is refreshed as well.
		getCommentList();
		url = HttpClentLinkNet.BaseAddr + add;
		if (Constants.isLogin && Constants.userMode != null) {
			url = HttpClentLinkNet.BaseAddr + add + "/"
					+ Constants.userMode.getPhone();
		}
		loadurl(html, url);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myevent_summary_back:
			finish();
			break;
		case R.id.myevent_summary_pinglun:
			// 进入评论
			Intent intent = new Intent(MyEventSummaryActivity.this,
					CommentActivity.class);
			// The comment screen gets the event id as correlateId, with type "2".
			intent.putExtra("correlateId", eventId);
			intent.putExtra("type", type);
			intent.putExtra("picUrl", logoimg);
			intent.putExtra("songNameStr", name);
			intent.putExtra("time", time);
			startActivity(intent);
			break;
		case R.id.myevent_summary_main_but:
			MobclickAgent.onEvent(MyEventSummaryActivity.this,
					"user_action_home");
			Intent intent1 = new Intent(MyEventSummaryActivity.this,
					MainActivity.class);
			// Brings an existing MainActivity to the front and clears activities above it; this
			// screen then finishes.
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			finish();
			break;
		case R.id.myevent_summary_load_fail_lly:
			// Retry hides the panel and reloads the last URL built.
			load_fail_lly.setVisibility(View.GONE);
			loadurl(html, url);
			break;
		}
	}

	public void loadurl(final WebView view, final String url) {
		// Message 0 opens the wait dialog before loading starts; message 1 from onProgressChanged
		// closes it.
		handler.sendEmptyMessage(0);
		view.loadUrl(url);
	}

	// webview处理页面跳转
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
			// Returning true stops the WebView from navigating by itself. http and https links are
			// reloaded through loadurl with the wait dialog, and links with any other scheme do
			// nothing.
			if (isWebUrl(url)) {
				loadurl(view, url);
			}
			return true;
		}
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		// The scheme check ignores case, so "HTTPS" passes. A null URL, or one with no scheme, is
		// rejected.
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme)
				|| "https".equalsIgnoreCase(scheme);
	}

	/**
	 * 得到评论数量
	 */
	private void getCommentList() {
		CommentListUtil comUtil = new CommentListUtil();
		comUtil.setDatadesListener(new CommentListUtil.CommentDatadesListener() {

			@Override
			public void setCommentList(List<TopicCommentObject> comments,
					String des) {
				// The count text shows only when at least one comment comes back, and then it
				// shows des as given.
				if (comments != null && comments.size() > 0) {
					summary_num.setVisibility(View.VISIBLE);
					summary_num.setText(des);
				} else {
					summary_num.setVisibility(View.GONE);
				}
			}
		});
		comUtil.getCommentList(eventId, "0", "2", false);
	}

	/**
	 * 用于本地java和web 数据交互
	 */
	final class InJavaScript {
		/**
		 * @param str
		 *            页面传来的指令，为 login 时提示登录
		 */
		@JavascriptInterface
		public void runOnAndroidJavaScript(final String str) {
			// The bridge method runs off the main thread. It stores the command in retStr and
			// posts message 3, so the handler builds the dialog on the UI thread.
			new Thread(new Runnable() {
				public void run() {
					retStr = str;
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
}
