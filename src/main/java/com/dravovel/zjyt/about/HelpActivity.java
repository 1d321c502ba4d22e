/*
 * Shows a titled web page whose URL and title come from intent extras. A Handler drives loading
 * state: message 0 shows a shared wait dialog if none is showing, 1 dismisses it, and 2 reveals a
 * failure panel. Reaching 100% progress posts 1 after 200 ms, and each in-page navigation cancels
 * a pending 1 and posts 0. Tapping the failure panel hides it and reloads the same URL.
 */
package com.dravovel.zjyt.about;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.zjyt.CntCenteApp;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.util.DialogUtils;

public class HelpActivity extends CActivity implements View.OnClickListener { 
	
	private WebView helpWeb;
	
	/**
	 * This default is overwritten in LoadFram by the "url" extra, which is null when the extra is
	 * absent.
	 */
	private String url = "http://docs.example/help/ynyt/andr/index.html";
	
	private String title = "使用帮助";
	
	private LinearLayout load_fail_lly;
	
	/**
	 * Every dialog and panel change goes through these messages, so the web callbacks only post
	 * message codes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (!DialogUtils.isShowWaitDialog())
					DialogUtils.showWaitDialog(HelpActivity.this, "加载中...", -1L);
				break;
			case 1:
				if (DialogUtils.isShowWaitDialog()) 
					DialogUtils.dismissDialog();
				break;
			case 2:
				load_fail_lly.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void InitView() {
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.help_activity);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		findViewById(R.id.help_back).setOnClickListener(this);
		TextView help_tittle = (TextView) findViewById(R.id.help_tittle);
		help_tittle.setText(title);
		load_fail_lly = (LinearLayout) findViewById(R.id.load_fail_lly);
		load_fail_lly.setOnClickListener(this);
		helpWeb = (WebView) findViewById(R.id.help_html);
		WebSettings setting = helpWeb.getSettings();
		setting.setDefaultTextEncodingName("utf-8");
		setting.setTextSize(WebSettings.TextSize.NORMAL);
		// 支持JavaScript脚本
		setting.setJavaScriptEnabled(true);
		// 不支持缩放
		setting.setSupportZoom(false);
		// 关闭内置缩放控件
		setting.setBuiltInZoomControls(false);
		// 默认缓存模式
		setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		helpWeb.setWebChromeClient(new WebChromeClient() {
			@Override
            public void onProgressChanged(WebView view, int progress) {
			    if (progress == 100) {
					// The 200 ms delay lets a navigation that starts right after a load cancel
					// this dismiss.
					handler.sendEmptyMessageDelayed(1, 200);
			    }
                super.onProgressChanged(view, progress);
            }
		});
		// The wait dialog is requested before loading starts, so it covers the first page.
		handler.sendEmptyMessage(0);
		helpWeb.loadUrl(url);
		helpWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Removing a pending dismiss keeps the previous page's completion from closing the
                // dialog meant for the new load.
                if (handler.hasMessages(1)) {
					handler.removeMessages(1);
                }
                handler.sendEmptyMessage(0);
				// Returning false lets the WebView load the new URL itself.
				return false;
            }
		});
	}

	@Override
	protected void setId() {
		id = CntCenteApp.getApplication().getActivityId("HelpActivity");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_back:
			HelpActivity.this.finish();
			break;
		case R.id.load_fail_lly:
			// Retry: hide the panel, show the wait dialog again and reload the stored URL.
			load_fail_lly.setVisibility(View.GONE);
			handler.sendEmptyMessage(0);
			helpWeb.loadUrl(url);
			break;
		default:
			break;
		}
	}

}
