/*
 * Collects free-text feedback and posts it with the device model, OS release, the caller's app
 * version and a fixed platform type. onClick caps the text at 140 characters, stores it in
 * uploadCon, shows a shared wait dialog and then calls updateContent, which reads that field, so
 * the field must be set first. Success or failure dismisses the dialog. Success closes the screen
 * and shows a thank-you message; failure keeps the screen open for a retry.
 */
package com.dravovel.zjyt.about;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.player.MyRectangleView;
import com.dravovel.zjyt.view.DialogShow;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FeedBackActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Custom button whose color, label, fill and text color are set in onCreate.
	 */
	MyRectangleView send_message_btn;
	
	private EditText msg = null;
	
	private String version;
	//反馈信息
	private String uploadCon;
	/**
	 * Dialog used only by this class's own show and dismiss methods; onDestroy dismisses it.
	 */
	private ProgressDialog pd = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or the window feature cannot be applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		setContentView(R.layout.feedback);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		findViewById(R.id.backimg).setOnClickListener(this);
		
		send_message_btn= (MyRectangleView)findViewById(R.id.send_message_btn);
		send_message_btn.setOnClickListener(this);
		send_message_btn.setRectangleColor(0xFF30C17B);
		send_message_btn.settextStr("发送");
		send_message_btn.setbFill(true);
		// As an int, -1 has the bit pattern 0xFFFFFFFF.
		send_message_btn.settextColor(-1);
		msg  =(EditText) findViewById(R.id.feedbackcontentet1);
		// Null if the caller gave no "version" extra.
		version = getIntent().getStringExtra("version");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backimg:
			finish();
			break;
		case R.id.send_message_btn:
			uploadCon = msg.getText().toString();
			// Longer text is cut, e.g. a 200-character entry keeps its first 140 chars (UTF-16
			// units, so a pair can be split).
			if(uploadCon.length() > 140){
				uploadCon = uploadCon.substring(0, 140);
			}
			// The emptiness check runs after truncation; empty input shows a toast and sends
			// nothing.
			if (!StringUtils.isEmpty(uploadCon)) {
				// Repeated taps reuse one wait dialog, but each tap still sends a request.
				if(! DialogUtils.isShowWaitDialog()){
					DialogUtils.showWaitDialog(this, "加载中...", -1L);
				}
				updateContent();
			} else {
				Toast.makeText(this, "亲，说点什么吧。", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
    public void updateContent()
    {
    	String url = HttpClentLinkNet.getInstants().getFeedBackPath();
    	AjaxParams params = new AjaxParams();
		params.put("boxModel", Build.MODEL);
		params.put("hardNo", Build.VERSION.RELEASE);
		params.put("softNo", version);
		params.put("platFormType", "1");
		params.put("content", uploadCon);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,params, new AjaxCallBack(){
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				// The thank-you message is shown after finish() is called, with this activity as
				// its context.
				FeedBackActivity.this.finish();
				DialogShow.showMessage(FeedBackActivity.this,"已收到，感谢您的反馈");
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				// The screen stays open with the typed text kept, so the user can send again.
				DialogShow.showMessage(FeedBackActivity.this,"发送失败，请重试");
				super.onFailure(t, errorNo, strMsg);
			}

		});
    }
    
	public void showWaitDialog()
	{
		pd = ProgressDialog.show(this, null, "提交中...");  
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
	}
	
	public void dismissDialog()
	{
		if(pd != null && pd.isShowing())
		{
			pd.dismiss();
		}
	}
	public boolean isShowWaitDialog()
	{
		return pd==null?false:pd.isShowing();
	}
	@Override  
    protected void onDestroy() {  
		// Dismissing here keeps a showing dialog from outliving its window.
		dismissDialog();
	    super.onDestroy();  
    } 
}
