/*
 * First screen of password recovery: takes a phone number, asks the server to send a verification
 * SMS to it, and when the reply's "rt" is "1" opens the second step with that number and closes
 * itself. The next button first checks that the text is not empty, then checkPhone requires a
 * length of exactly 11 before posting. A rejection shows the server's "des" text, and a network
 * failure asks the user to retry.
 */
package com.dravovel.zjyt.findpassword;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.player.MyRectangleView;
import com.dravovel.zjyt.view.DialogShow;
import com.dravovel.zjyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置第一步 输入手机号码
 */
public class FindPasswordStep1Activity extends CActivity implements View.OnClickListener {
	
	/**
	 * Set to this activity in LoadFram and used as the dialog context inside the HTTP callbacks.
	 */
	private FindPasswordStep1Activity instants;
	private EditText fp1_phone;
	private MyRectangleView fp1_step1_but;
	private ImageView backImg;
	
	
	@Override
	protected void InitView() {
		
	}
	
	@Override
	protected void LoadFram() {
		setContentView(R.layout.findpassword_layout1);
		instants = this;
		fp1_phone = (EditText) this.findViewById(R.id.fp1_phone);
		fp1_step1_but = (MyRectangleView) this.findViewById(R.id.fp1_step1_but);
		fp1_step1_but.setOnClickListener(this);
		fp1_step1_but.setRectangleColor(0xff30c17b);
		fp1_step1_but.settextStr("下一步，验证手机号");
		fp1_step1_but.setbFill(true);
		fp1_step1_but.settextColor(0xffffffff);
		fp1_step1_but.setbBigText(true);
		backImg = (ImageView)this.findViewById(R.id.fp1_back_img);
		backImg.setOnClickListener(this);
		
	}
	
	@Override
	protected void setId() {
		
	}
	
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fp1_back_img:
			finish();
			break;
		case R.id.fp1_step1_but:
			if (fp1_phone.getText() == null) {
					DialogShow.showMessage(this, "请输入手机号！");
					return;
				}
				String p = fp1_phone.getText().toString();
				// Only emptiness is tested here; an entry of the wrong length, such as 10
				// characters, reaches checkPhone and is rejected there with a toast instead of a
				// dialog.
				if (!StringUtils.isEmpty(p)) {
					checkPhone();
				} else {

					DialogShow.showMessage(this, "手机号码必须为11位数字");
				}

			break;

		}
	}
	
	/**
	 * 发送验证码短信
	 */
	public void checkPhone() {
		String url = HttpClentLinkNet.getInstants().getCheckPhoneURL();
		final String phone = fp1_phone.getText().toString();

		// Any 11-character string passes; the characters themselves are not checked to be digits.
		if (StringUtils.isEmpty(phone) || phone.length() != 11) {

			Toast.makeText(this, "手机号码必须为11位数字", Toast.LENGTH_LONG).show();
			return;

		}
		
		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		//短信类型1：验证码短信
		params.put("smsType", "1");
		// Step2's resend posts these same four parameters, so a change here must be made there as
		// well.
		params.put("businessType", "31");
		
		params.put("type", "2");
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {

						super.onLoading(count, current);
					}

					public void onSuccess(Object t) {
					
						String s = String.valueOf(t);
						
						if (!StringUtils.isEmpty(s)) {
							try {
								JSONObject json = new JSONObject(s);
								
								// getString throws when "rt" or "des" is absent; the catch below
								// only prints it, so the user sees neither a message nor the next
								// screen.
								final String rt = json.getString("rt");
								String des = json.getString("des");
								if ("1".equals(rt)) {
									
									toStep2();
								} else {
									 DialogShow.showMessage(instants,des);
									
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						super.onSuccess(t);
					};

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						 DialogShow.showMessage(instants,"发送失败，请重试");
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}
	
	public void toStep2() {
		Intent intent = new Intent(this, FindPasswordStep2Activity.class);
		// Step2 reads the "phone" extra to address its resend and verification requests.
		intent.putExtra("phone", fp1_phone.getText().toString());
		intent.putExtra("fromstep1", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		// Finishing here removes the phone-entry screen, so backing out of Step2 does not return
		// to it.
		finish();
	}
	

	
	
	
}
