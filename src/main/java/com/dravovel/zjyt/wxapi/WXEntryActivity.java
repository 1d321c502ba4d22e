/*
 * Shows a share sheet for a track or album, sends the chosen item to WeChat as a friend chat or a
 * Moments post, then closes. onCreate reads the intent extras, builds the message text and URLs,
 * registers with the WeChat API and hands it the intent. onClick picks a music message or a
 * webpage message. As the IWXAPIEventHandler, the activity also receives WeChat's responses in
 * onResp, which stores them on LoginActivity and finishes. The static is_open flag is true from
 * onCreate until onDestroy.
 */
package com.dravovel.zjyt.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.mycloudbox.LoginActivity;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.util.Util;
import com.dravovel.zjyt.view.DialogShow;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements View.OnClickListener,
		IWXAPIEventHandler {

	/**
	 * Set in onCreate and cleared in onDestroy; being static, it is shared by every instance.
	 */
	public static boolean is_open = false;

	private IWXAPI api;

	private RelativeLayout share_bg;
	private LinearLayout cancelLly;
	private ImageView shareWeixinImg;
	private ImageView shareFriendImg;
	private String shareMsg;
	private String shareUrl;
	private Bitmap thumb = null;
	private String playUrl;
	private byte[] picData = null;

	/**
	 * Read from the sendtype extra, -1 when absent: 1 selects track wording and music sharing, 3
	 * the single-item web URL, and 4 the raw shareUrl together with titleName.
	 */
	private int type = -1;
	private String webUrl = "";
	private String APP_name = "攒劲";
	private String APP_type = "10";
	private String titleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		is_open = true;
		setContentView(R.layout.share_weixin_lly);
		shareWeixinImg = (ImageView) findViewById(R.id.share_weixin_img);
		shareFriendImg = (ImageView) findViewById(R.id.share_friend_img);
		cancelLly = (LinearLayout) findViewById(R.id.cancel_lly);
		share_bg = (RelativeLayout) findViewById(R.id.share_bg);

		shareWeixinImg.setOnClickListener(this);
		shareFriendImg.setOnClickListener(this);
		cancelLly.setOnClickListener(this);
		share_bg.setOnClickListener(this);

		type = getIntent().getIntExtra("sendtype", -1);
		String pcode = getIntent().getStringExtra("providercode");
		String pid = getIntent().getStringExtra("pid");
		 if (type == 3) {
	          webUrl = HttpClentLinkNet.getInstants().getWeiXingSingleWebUrl(pcode, pid);
	      } else {
	          webUrl = HttpClentLinkNet.getInstants().getWeiXingWebUrl(pcode, pid);
	      }


		shareMsg = getIntent().getStringExtra("wxshare");
		shareUrl = getIntent().getStringExtra("shareUrl");
		playUrl = getIntent().getStringExtra("playurl");
		picData = getIntent().getByteArrayExtra("picdata");
		titleName = getIntent().getStringExtra("titleName");
		// This runs before shareUrl is rewritten below, so type 4 keeps the raw extra: with a
		// shareUrl of "abc", webUrl stays "abc" while shareUrl becomes WEI_XING_ONLINE +
		// "abc&type=10&source=0".
		if (type == 4) {
			webUrl = shareUrl;
		}

		Log.i("test", "分享类型：" + type);

		// The logo bitmap is decoded only when no picture bytes were passed; both send methods use
		// picData first, so thumb is never read while it is still null.
		if (picData == null) {
			thumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.logopicss);
		}

		// Type 1 gets the "Share track" label and every other type gets "Share album"; an empty
		// extra leaves just the label.
		if (StringUtils.isEmpty(shareMsg)) {
			if (type == 1) {
				shareMsg = "分享曲目";
			} else {
				shareMsg = "分享专辑";
			}
		} else {
			if (type == 1) {
				shareMsg = "分享曲目：" + shareMsg;
			} else {
				shareMsg = "分享专辑：" + shareMsg;
			}
		}
		if (StringUtils.isEmpty(shareUrl)) {
			Log.i("test", "传过来的分享地址为Null...");
			shareUrl = "http://203.0.113.10:9000/admin/cloudtb/playerMusicWeiXin.action?providerCode=109&columnId=13929469456470&musicId=13929470806640&type="
					+ APP_type + "&source=0";
		} else {
			shareUrl = HttpClentLinkNet.WEI_XING_ONLINE + shareUrl + "&type="
					+ APP_type + "&source=0";
		}

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");

		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Stretches the window to the full screen width.
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(params);

		// Called last, after every field is set, because it can dispatch straight to onReq or
		// onResp, and onResp finishes the activity.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent instead of the one that started
		// the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
		handleIntent(intent);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_weixin_img:

			int wxVer = api.getWXAppSupportAPI();
			// 低于支持朋友圈分享的微信版本视为未安装
			if (wxVer < 553779201) {
				DialogShow.showNoticeDialog(this, "提示", "未安装微信", null);
				return;
			}

			// A playUrl with an .m3u8 playlist is shared as a webpage pointing at the rewritten
			// shareUrl; otherwise type 1 goes out as a music message and any other type as a
			// webpage with webUrl.
			if (isHls(playUrl)) {
				webUrl = shareUrl;
				sendWebUrl(1);
			} else if (type == 1) {
				shareWx(1);
			} else {
				sendWebUrl(1);
			}

			break;
		case R.id.share_friend_img:

			int wxVersion = api.getWXAppSupportAPI();
			if (wxVersion < 553779201) {
				DialogShow.showNoticeDialog(this, "提示", "未安装微信", null);
				return;
			}

			if (isHls(playUrl)) {
				webUrl = shareUrl;
				sendWebUrl(2);
			} else if (type == 1) {
				shareWx(2);
			} else {
				sendWebUrl(2);
			}
			break;
		case R.id.cancel_lly:
			finish();
			break;
		// 关闭
		case R.id.share_bg:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * A target of 1 means the friend chat, scene 0, and anything else means Moments, scene 1. The
	 * activity finishes whether or not sending succeeded.
	 */
	public void shareWx(int target) {
		Log.i("test", "分享地址..." + shareUrl);
		// With a playUrl, the audio stream is playUrl and the linked page is shareUrl; without
		// one, both fields point to shareUrl.
		WXMusicObject music = new WXMusicObject();
		if (!StringUtils.isEmpty(playUrl)) {
			music.musicDataUrl = playUrl;
			music.musicUrl = shareUrl;

		} else {
			music.musicUrl = shareUrl;
			music.musicDataUrl = shareUrl;
		}
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = music;
		msg.title = APP_name;
		msg.description = shareMsg; // 分享描述

		if (picData != null) {
			msg.thumbData = picData;
		} else {
			msg.thumbData = Util.bmpToByteArray(thumb, false);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is "YT" followed by the current millisecond count, and onResp shows
		// its success toast only when the response carries a transaction.
		req.transaction = buildTransaction("YT");
		req.message = msg;
		if (target == 1) {
			req.scene = 0;// 微信好友会话
		} else {
			req.scene = 1;// 微信朋友圈
		}
		boolean sendWx = api.sendReq(req);
		if (sendWx) {
			Log.i("test", "发送微信成功...");
		} else {
			Log.i("test", "发送微信失败...");
		}

		finish();
	}

	public void sendWebUrl(int target) {
		Log.i("test", "分享网址..." + webUrl);
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = webUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// The field this.type, not the target parameter, decides the title; type 4 uses titleName
		// for both the title and the description.
		if (this.type == 4) {
			msg.title = titleName;
			// 分享描述
			msg.description = titleName;
		} else {
			msg.title = APP_name;
			msg.description = shareMsg;
		}

		if (picData != null) {
			msg.thumbData = picData;
		} else {
			msg.thumbData = Util.bmpToByteArray(thumb, false);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("YT");
		req.message = msg;
		if (target == 1) {
			req.scene = 0;// 微信好友会话
		} else {
			req.scene = 1;// 微信朋友圈
		}
		boolean sendWx = api.sendReq(req);
		if (sendWx) {
			Log.i("luo111", "分享网址成功...");
		} else {
			Log.i("luo111", "分享网址失败...");
		}

		finish();
	}

	// 生成唯一交易号
	private String buildTransaction(final String type) {
		// A null prefix yields only the millisecond count.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	// 微信客户端请求第三方应用回调方法
	@Override
	public void onReq(BaseReq req) {

		// Requests coming from WeChat are accepted without any action.
		switch (req.getType()) {
		default:
			break;
		}
	}

	// 第三方应用向微信发起请求回调结果
	@Override
	public void onResp(BaseResp resp) {
		// Every non-null response is stored in the static LoginActivity.resps; code -3 shows the
		// failure toast, and any other code only closes the activity.
		if (resp != null) {
			LoginActivity.resps = resp;
		}

		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (resp.transaction != null) {
				Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
			}
			break;
		case -3:
			Toast.makeText(WXEntryActivity.this, "分享失败", Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			break;
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			// Because super is still called after finishing, the default back handling also runs.
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 自定义的open sdk的回调
	 * 
	 * @param intent
	 */
	private void handleIntent(Intent intent) {
		// Rebuilds an auth response from the intent extras; on ERR_OK the authorization code is
		// read into a local variable only.
		SendAuth.Resp resp = new SendAuth.Resp(intent.getExtras());

		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			String code = resp.code;
			// 授权成功返回的code
		}
	}

	@Override
	protected void onDestroy() {
		is_open = false;
		super.onDestroy();
	}
	
	 /**
	  * The check is a plain substring test, so "a.m3u8?t=1" counts as HLS, while a null or empty
	  * url does not.
	  */
	 public boolean isHls(String url) {
	        if (url == null || url.isEmpty())
	            return false;
	        return url.contains(".m3u8");
	    }

}
