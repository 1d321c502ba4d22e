/*
 * Shows a web page in a WebView wired to the Youzan SDK bridge, with a pop-up menu for comments,
 * sharing and refresh. Start-up builds the bridge first and then registers a Youzan user
 * asynchronously; only a successful registration loads the page from the htmlurl extra. The
 * handler drives a wait dialog: loadurl and link navigation post message 83 to show it, and full
 * progress posts 84 to hide it. Each resume fetches the comment list for clubid again to update
 * the count label.
 */
package com.dravovel.zjyt.musichtml;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.comment.CommentActivity;
import com.dravovel.zjyt.comment.CommentListUtil;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.playpage.PlayWxShareUtil;
import com.dravovel.zjyt.topic.TopicCommentObject;
import com.dravovel.zjyt.util.DialogUtils;
import com.youzan.sdk.YouzanBridge;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;
import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.ShareDataEvent;
import com.youzan.sdk.web.plugin.YouzanChromeClient;
import com.youzan.sdk.web.plugin.YouzanWebClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class YouzanActivity extends Activity implements View.OnClickListener{

	private String url = "";
	private WebView webView;
	/**
	 * Pop-up function menu. Its tag mirrors its visibility, "0" for hidden and "1" for shown, and
	 * onClick toggles the menu by reading the tag.
	 */
	private RelativeLayout imag_bg;
	private YouzanBridge bridge;

	private String clubid;
	private String imgurl;
	private String htmltitle;
	private TextView pinglun_num;
	private LinearLayout load_fail_lly;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.musichtml);

		load_fail_lly = (LinearLayout)findViewById(R.id.load_fail_lly);
		load_fail_lly.setOnClickListener(this);
		imag_bg = (RelativeLayout)findViewById(R.id.imag_bg);
		imag_bg.setTag("0");
		findViewById(R.id.functions).setOnClickListener(this);
		findViewById(R.id.comment_html).setOnClickListener(this);
		findViewById(R.id.share_html).setOnClickListener(this);
		findViewById(R.id.refresh_html).setOnClickListener(this);
		findViewById(R.id.musichtml_back_html).setOnClickListener(this);

		clubid = getIntent().getStringExtra("clubid");
		imgurl = getIntent().getStringExtra("imgurl");
		htmltitle = getIntent().getStringExtra("htmltitle");
		TextView textTitle = (TextView)findViewById(R.id.htmltitle);
		textTitle.setText(htmltitle);

		pinglun_num = (TextView)findViewById(R.id.pinglun_num);

		webView = (WebView) findViewById(R.id.html);
		url = getIntent().getStringExtra("htmlurl");

		// The bridge clients must be attached before registration can trigger the first load.
		initBridge();
		registerYouzanUser();

	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the count reflects comments posted in CommentActivity; only the
		// des text is shown and the list is ignored.
		CommentListUtil commentUtil = new CommentListUtil();
		commentUtil.setDatadesListener(new CommentListUtil.CommentDatadesListener() {

			@Override
			public void setCommentList(List<TopicCommentObject> list, String des) {
				pinglun_num.setText(des);
			}
		});
		commentUtil.getCommentList(clubid, "0","2", false);
		super.onResume();
	}

	/**
	 * 重写Back键
	 */
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 初始化web有赞云
	 */
	private void initBridge() {
		bridge = YouzanBridge.build(this, webView)
				.setWebClient(new YouzanWebViewClient())
				.setChromeClient(new YouzanWebChromeClient()).create();
		// When the page hands over share data, forwards its link, image and title to
		// PlayWxShareUtil.wxWebShare.
		bridge.add(new ShareDataEvent() {

			@Override
			public void call(IBridgeEnv env, GoodsShareModel data) {
				String title = data.getTitle();
				String link = data.getLink();
				String imageUrl = data.getImgUrl();
				PlayWxShareUtil.getInstance(YouzanActivity.this).wxWebShare(link, imageUrl, title, null);
			}
		});

	}

	/**
	 * 注册有赞云用户
	 */
	private void registerYouzanUser() {
		YouzanUser user = new YouzanUser();

		// Logged-in users register with their own profile; sex must be a numeric string, since
		// Integer.parseInt throws on anything else.
		if(Constants.userMode!=null){
			user.setUserId(Constants.userMode.getId());
			user.setAvatar(Constants.userMode.getIcon());
			user.setGender(Integer.parseInt(Constants.userMode.getSex()));
			user.setNickName(Constants.userMode.getNickName());
			user.setTelephone(Constants.userMode.getPhone());
			user.setUserName(Constants.userMode.getNickName());
		}else{
			// With no login, the device serial becomes the user id and the other fields get fixed
			// placeholder values.
			user.setUserId(Build.SERIAL);
			user.setAvatar("unknown");
			user.setGender(1);
			user.setNickName("unknown");
			user.setTelephone("12345678901");
			user.setUserName("unknown");
		}

		YouzanSDK.asyncRegisterUser(user, new OnRegister() {

			@Override
			public void onSuccess() {
				loadurl(webView, url);
			}

			@Override
			public void onFailed(QueryError queryError) {
				Toast.makeText(YouzanActivity.this, queryError.getMsg(), 0).show();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.load_fail_lly:
			load_fail_lly.setVisibility(View.GONE);
			loadurl(webView, url);
			break;
		case R.id.musichtml_back_html:
			if (webView.canGoBack()) {
				webView.goBack();
			}else{
				finish();
			}
			break;
		case R.id.functions:
			// Tag "0" means hidden, so the first tap shows the menu and the next tap hides it.
			if(imag_bg.getTag().equals("0")){
				imag_bg.setTag("1");
				imag_bg.setVisibility(View.VISIBLE);
			}else{
				imag_bg.setTag("0");
				imag_bg.setVisibility(View.GONE);
			}
			break;
		case R.id.comment_html:
			// Each action from here on hides the menu first. The comment screen receives clubid as
			// correlateId, type "2", the image and title, and today's date formatted as
			// yyyy-MM-dd.
			imag_bg.setTag("0");
			imag_bg.setVisibility(View.GONE);

			SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM-dd");
			Intent intent1 = new Intent(YouzanActivity.this,CommentActivity.class);
			intent1.putExtra("correlateId", clubid);
			intent1.putExtra("type", "2");
			intent1.putExtra("picUrl", imgurl);
			intent1.putExtra("songNameStr", htmltitle);
			intent1.putExtra("time", sdt.format(new Date()));
			startActivity(intent1);
			break;
		case R.id.share_html:
			imag_bg.setTag("0");
			imag_bg.setVisibility(View.GONE);

			// When getUrl is null nothing has loaded yet, so there is nothing to share.
			if(webView.getUrl() == null){
				break;
			}
			// Pages whose URL contains koudaitong are shared through the bridge; any other page
			// shares its current URL with the image and title from the intent.
			if(!webView.getUrl().contains("koudaitong")){
				PlayWxShareUtil.getInstance(YouzanActivity.this).wxWebShare(webView.getUrl(), imgurl, htmltitle, null);
			}else{
				bridge.sharePage();
			}
			break;
		case R.id.refresh_html:
			imag_bg.setTag("0");
			imag_bg.setVisibility(View.GONE);
			loadurl(webView, url);
			break;
		}

	}

	/**
	 * 加载网页url
	 * @param view
	 * @param url
	 */
	public void loadurl(final WebView view, final String url) {
		// Message 83 shows the wait dialog before the load starts.
		handler.sendEmptyMessage(83);
		view.loadUrl(url);
	}

	/**
	 * Web浏览器自带方法重写
	 */
	public class YouzanWebChromeClient extends YouzanChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The dismissal is delayed 200 ms, so a navigation that starts right after completion
			// can cancel it in shouldOverrideUrlLoading.
			if (newProgress == 100) {
				handler.sendEmptyMessageDelayed(84, 200);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	/**
	 * Web浏览器自带方法重写
	 */
	private class YouzanWebViewClient extends YouzanWebClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Drops any pending dismiss, so a redirect right after a page finishes keeps the
			// dialog up; message 83 shows it again only if it is not already showing.
			if(handler.hasMessages(84)){
				handler.removeMessages(84);
			}
			handler.sendEmptyMessage(83);

			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	/**
	 * Built on the thread that constructs the activity, so messages run on that thread's looper;
	 * 83 shows the wait dialog once and 84 dismisses it if it is showing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 83:
				if(!DialogUtils.isShowWaitDialog()){
					DialogUtils.showWaitDialog(YouzanActivity.this, "加载中...", -1L);
				}
				break;

			case 84:
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				break;
			}
		};
	};

}
