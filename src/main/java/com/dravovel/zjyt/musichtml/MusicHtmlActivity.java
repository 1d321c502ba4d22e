/*
 * Shows a web page in a WebView. LoadFram reads its inputs from the launching Intent, or forwards
 * to ZhuanJiActivity and finishes when there is only a category. Loading goes through loadurl,
 * which posts message 83 to raise a wait dialog; the chrome client posts 84 when progress reaches
 * 100, and the web client posts 85 on an error. Outside finish(), the dialog is shown and hidden
 * only through the Handler. A menu opened by the functions button offers comment, share and
 * refresh, and onResume refreshes the comment count when comments apply. finish() closes the
 * dialog, then may start MainActivity or refresh member info.
 */
package com.dravovel.zjyt.musichtml;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.comment.CommentActivity;
import com.dravovel.zjyt.comment.CommentListUtil;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.main1.MainActivity;
import com.dravovel.zjyt.playpage.PlayWxShareUtil;
import com.dravovel.zjyt.topic.TopicCommentObject;
import com.dravovel.zjyt.util.CommonTools;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.zhuanji.ZhuanJiActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 网页页面：显示 "htmlurl"，标题 "htmltitle"。
 * type "1" 资讯、"2" 活动：带评论入口(以 "eventid" 关联)和评论数；type "3" 为启动页广告，关闭时进入主界面。
 * is_XVip "1" 为申请星级会员页面，离开时重新查询会员状态。
 * 没有 "htmlurl" 而带分类("channelId" 或 "atypeId")时转到 ZhuanJiActivity 列出该分类的专辑。
 */
public class MusicHtmlActivity extends CActivity implements View.OnClickListener {

	private WebView webView;
	private RelativeLayout imag_bg;
	private LinearLayout load_fail_lly;
	private TextView pinglun_num;

	/**
	 * This is the starting page address; both the failure view and refresh reload it, not the page
	 * currently shown.
	 */
	private String url;
	private String htmltitle;
	private String type;
	private String eventid;
	private String imgurl;
	private String timeStr;
	/**
	 * Set only when the is_XVip extra is exactly "1"; finish() reads it.
	 */
	private boolean isXVip;

	/**
	 * 83 shows the wait dialog, 84 hides it, 85 hides it and shows the failure view.
	 */
	private Handler handler = new Handler() {
		// The Handler is created along with the activity on the main thread, so these cases run
		// there even when WebView callbacks post them. Each case checks isShowWaitDialog first, so
		// a repeated 83 or 84 does nothing extra.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 83:
				if (!DialogUtils.isShowWaitDialog()) {
					DialogUtils.showWaitDialog(MusicHtmlActivity.this, "加载中...", -1L);
				}
				break;
			case 84:
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				break;
			case 85:
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				// The failure view stays until it is tapped or refresh runs; both hide it and
				// reload url.
				load_fail_lly.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	protected void LoadFram() {
		setContentView(R.layout.musichtml);

		Intent intent = getIntent();
		url = intent.getStringExtra("htmlurl");
		htmltitle = intent.getStringExtra("htmltitle");
		// When htmltitle is empty, classifyTitle is used if it is non-empty, otherwise titleName,
		// which may itself be null.
		if (StringUtils.isEmpty(htmltitle)) {
			// 栏目"更多"进来时标题在 classifyTitle / titleName 中
			htmltitle = StringUtils.isNotEmpty(intent.getStringExtra("classifyTitle"))
					? intent.getStringExtra("classifyTitle") : intent.getStringExtra("titleName");
		}
		// channelId wins over atypeId; for example, channelId "" with atypeId "7" gives "7".
		String category = StringUtils.isNotEmpty(intent.getStringExtra("channelId"))
				? intent.getStringExtra("channelId") : intent.getStringExtra("atypeId");
		// Forwards only when there is no page to show. new Intent(intent) keeps every incoming
		// extra, so ZhuanJiActivity also receives type, eventid and the rest, with atypeId
		// replaced by the chosen category.
		if (StringUtils.isEmpty(url) && StringUtils.isNotEmpty(category)) {
			// 栏目"更多"没有网页：该分类的专辑由 ZhuanJiActivity 分页列出
			Intent zhuanJi = new Intent(intent).setClass(this, ZhuanJiActivity.class);
			zhuanJi.putExtra("atypeId", category).putExtra("titleName", htmltitle).putExtra("fromtab", true);
			if (!intent.hasExtra("providerCode")) {
				zhuanJi.putExtra("providerCode", "-2");
			}
			startActivity(zhuanJi);
			// This calls the overridden finish() while type and isXVip are still unset, so neither
			// its MainActivity start nor its member refresh runs; the return skips all view setup.
			finish();
			return;
		}
		type = intent.getStringExtra("type");
		eventid = intent.getStringExtra("eventid");
		imgurl = intent.getStringExtra("imgurl");
		timeStr = intent.getStringExtra("time");
		isXVip = "1".equals(intent.getStringExtra("is_XVip"));

		load_fail_lly = (LinearLayout) findViewById(R.id.load_fail_lly);
		load_fail_lly.setOnClickListener(this);
		imag_bg = (RelativeLayout) findViewById(R.id.imag_bg);
		// The tag "0" or "1" records whether the menu is shown. onClick toggles it and hideMenu
		// resets it, so the tag and the visibility must always change together.
		imag_bg.setTag("0");
		imag_bg.setVisibility(View.GONE);
		findViewById(R.id.functions).setOnClickListener(this);
		findViewById(R.id.comment_html).setOnClickListener(this);
		findViewById(R.id.share_html).setOnClickListener(this);
		findViewById(R.id.refresh_html).setOnClickListener(this);
		findViewById(R.id.musichtml_back_html).setOnClickListener(this);
		// 只有资讯和活动可以评论
		if (!hasComment()) {
			findViewById(R.id.comment_html).setVisibility(View.GONE);
		}

		TextView textTitle = (TextView) findViewById(R.id.htmltitle);
		textTitle.setText(htmltitle == null ? "" : htmltitle);
		pinglun_num = (TextView) findViewById(R.id.pinglun_num);
		// Stays hidden until getCommentNum reports at least one comment.
		pinglun_num.setVisibility(View.GONE);

		webView = (WebView) findViewById(R.id.html);
		WebSettings setting = webView.getSettings();
		setting.setDefaultTextEncodingName("utf-8");
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(false);
		setting.setBuiltInZoomControls(false);
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Hides the dialog 200 ms after full progress. If 100 is reported more than once,
				// the extra 84 messages find no dialog and do nothing.
				if (newProgress == 100) {
					handler.sendEmptyMessageDelayed(84, 200);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		// url can be empty here only when no category was given either. The failure view then
		// shows, and tapping it does nothing while url stays empty.
		if (StringUtils.isEmpty(url)) {
			load_fail_lly.setVisibility(View.VISIBLE);
		} else {
			loadurl(webView, url);
		}
	}

	@Override
	protected void setId() {

	}

	@Override
	protected void InitView() {

	}

	@Override
	protected void onResume() {
		// Runs on every resume, so coming back from CommentActivity refreshes the count.
		if (hasComment()) {
			getCommentNum();
		}
		super.onResume();
	}

	private boolean hasComment() {
		// Needs type "1" or "2" and a non-empty eventid. For example, type "2" with eventid null
		// gives false, which hides the comment button and skips the count.
		return ("1".equals(type) || "2".equals(type)) && StringUtils.isNotEmpty(eventid);
	}

	private void getCommentNum() {
		// A new helper and listener are made on each call, and the listener alone decides whether
		// pinglun_num is shown.
		CommentListUtil commentUtil = new CommentListUtil();
		commentUtil.setDatadesListener(new CommentListUtil.CommentDatadesListener() {
			@Override
			public void setCommentList(List<TopicCommentObject> list, String des) {
				if (list != null && list.size() > 0) {
					pinglun_num.setVisibility(View.VISIBLE);
					// Uses des when it is non-empty and not "0", otherwise the list size; for
					// example, des "" with 3 items shows "3".
					pinglun_num.setText(StringUtils.isNotEmpty(des) && !"0".equals(des) ? des : list.size() + "");
				} else {
					pinglun_num.setVisibility(View.GONE);
				}
			}
		});
		commentUtil.getCommentList(eventid, "0", type, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_fail_lly:
			if (StringUtils.isNotEmpty(url)) {
				load_fail_lly.setVisibility(View.GONE);
				loadurl(webView, url);
			}
			break;
		case R.id.musichtml_back_html:
			goBack();
			break;
		case R.id.functions:
			// Toggles the menu using the tag set in LoadFram; any tag other than "0" counts as
			// open.
			if ("0".equals(imag_bg.getTag())) {
				imag_bg.setTag("1");
				imag_bg.setVisibility(View.VISIBLE);
			} else {
				imag_bg.setTag("0");
				imag_bg.setVisibility(View.GONE);
			}
			break;
		case R.id.comment_html:
			// Every menu action closes the menu before acting.
			hideMenu();
			Intent intent1 = new Intent(this, CommentActivity.class);
			intent1.putExtra("correlateId", eventid);
			intent1.putExtra("type", type);
			intent1.putExtra("picUrl", imgurl);
			intent1.putExtra("songNameStr", htmltitle);
			// Without a time extra, today's date is sent in yyyy-MM-dd form.
			intent1.putExtra("time", StringUtils.isNotEmpty(timeStr) ? timeStr
					: new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			startActivity(intent1);
			break;
		case R.id.share_html:
			hideMenu();
			// Shares the page currently shown, which can differ from url after in-page navigation,
			// and falls back to url while the WebView has no address yet.
			String shareUrl = webView.getUrl() != null ? webView.getUrl() : url;
			if (StringUtils.isNotEmpty(shareUrl)) {
				PlayWxShareUtil.getInstance(this).wxWebShare(shareUrl, imgurl, htmltitle, null);
			}
			break;
		case R.id.refresh_html:
			hideMenu();
			if (StringUtils.isNotEmpty(url)) {
				load_fail_lly.setVisibility(View.GONE);
				loadurl(webView, url);
			}
			break;
		}
	}

	private void hideMenu() {
		imag_bg.setTag("0");
		imag_bg.setVisibility(View.GONE);
	}

	/**
	 * 网页能后退则后退，否则关闭页面
	 */
	private void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history before closing, and returning true stops the default
		// back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		// Dismisses a wait dialog that is still showing so it does not outlive the activity.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		if ("3".equals(type)) {
			// 启动页广告看完后进入主界面，与启动页的正常流程相同
			Intent intent = new Intent(this, MainActivity.class);
			// Passes on version, and passes the incoming "setIsLoginSuc" flag (default false)
			// under the key isLoginSuc.
			intent.putExtra("version", getIntent().getStringExtra("version"));
			intent.putExtra("showHint", true);
			intent.putExtra("isFirstLogin", false);
			intent.putExtra("isLoginSuc", getIntent().getBooleanExtra("setIsLoginSuc", false));
			intent.putExtra("devlist", true);
			startActivity(intent);
		}
		if (isXVip) {
			// 申请会员后重新查询会员状态
			CommonTools.getNewXVipInfo(this);
		}
		// Runs after any follow-up start, so MainActivity is launched before this activity closes.
		super.finish();
	}

	private void loadurl(WebView view, String url) {
		handler.sendEmptyMessage(83);
		view.loadUrl(url);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// http and https links load in this WebView through loadurl, so the wait dialog shows;
			// returning false for other schemes lets the WebView handle them itself.
			if (url.startsWith("http://") || url.startsWith("https://")) {
				loadurl(view, url);
				return true;
			}
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Any reported load error shows the failure view through message 85.
			handler.sendEmptyMessage(85);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}
}
