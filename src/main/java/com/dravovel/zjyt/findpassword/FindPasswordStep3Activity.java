/*
 * Last screen of password recovery: takes the new password, checks its trimmed length, and posts
 * it with the phone from Step2 to the reset URL. On an "rt" of "1", the "con" field is decoded
 * into UserMode records and the first one becomes the logged-in user in Constants; the VIP flag is
 * raised when its xvip id is non-empty. The phone is then saved to shared preferences, the
 * password as well only when "isautologin" is set, and the screen finishes. A rejection shows the
 * server's "des", and unparsable replies and network failures ask the user to retry.
 */
package com.dravovel.zjyt.findpassword;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.mycloudbox.UserMode;
import com.dravovel.zjyt.player.MyRectangleView;
import com.dravovel.zjyt.view.DialogShow;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置第三步 输入新密码
 */
public class FindPasswordStep3Activity extends CActivity implements View.OnClickListener {

	private String phone;
	private EditText fp3_password;
	private MyRectangleView fp3_step3_but;
	private ImageView backImg;
	

	@Override
	protected void InitView() {

		
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.findpassword_layout3);
		phone = getIntent().getStringExtra("phone");

		fp3_password = (EditText) this.findViewById(R.id.fp3_password);

		fp3_step3_but = (MyRectangleView) this.findViewById(R.id.fp3_step3_but);
		fp3_step3_but.setOnClickListener(this);
		fp3_step3_but.setRectangleColor(0xff30c17b);
		fp3_step3_but.settextStr("重置并登录");
		fp3_step3_but.setbFill(true);
		fp3_step3_but.settextColor(0xffffffff);
		fp3_step3_but.setbBigText(true);
		backImg = (ImageView)this.findViewById(R.id.fp3_back_img);
		backImg.setOnClickListener(this);
	}


	@Override
	protected void setId() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fp3_back_img:
			finish();
			break;
		case R.id.fp3_step3_but:

			// Maps checkInput's codes to messages; only code 0 sends the request.
			switch (checkInput()) {
			case 0:
				savePassword();
				break;
			case 1:
				DialogShow.showMessage(this, "密码长度不够");
				break;
			case 2:
				DialogShow.showMessage(this, "密码长度太长");
				break;
			case 3:
				DialogShow.showMessage(this, "请输入密码");
				break;
			}

			break;

		}
	}

	/**
	 * 检查用户输入信息
	 */
	public int checkInput() {
		// Returns 0 for 6 to 20 characters after trimming, 1 when shorter, 2 when longer, and 3
		// only when getText is null. For example, "  abc12 " trims to 5 and gives 1, and an empty
		// field also gives 1 rather than 3.
		int b = 0;
		if (fp3_password.getText() != null) {
			if (fp3_password.getText().toString().trim().length() < 6) {
				b = 1;
			}
			if (fp3_password.getText().toString().trim().length() > 20) {
				b = 2;
			}
		} else {
			b = 3;
		}
		return b;

	}

	public void savePassword() {

		String url = HttpClentLinkNet.getInstants().getResetPasswordURL();

		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		
		// The untrimmed text is sent, so " abcdef " passes the check as 6 characters but goes out
		// as 8.
		params.put("password", fp3_password.getText().toString());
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
								final String rt = json.getString("rt");
								String des = json.getString("des");
								// Read before rt is tested, so a rejection without "con" lands in
								// the catch and shows the retry message instead of "des".
								String con = json.getString("con");
								if ("1".equals(rt)) {
									
									
									List<UserMode> list = null;
									Gson gson = new Gson();
									list = gson.fromJson(con, new TypeToken<List<UserMode>>() {
									}.getType());
									
									// An empty list leaves the user logged out and the screen
									// open, with no message.
									if(list != null && list.size() > 0){
										Constants.userMode = list.get(0);
										Constants.isLogin = true;
										if (list.get(0).getXvipId() != null && !"".equals(list.get(0).getXvipId())) {
											// This code only raises the flag; it never clears it
											// for an account without an xvip id.
											Constants.user_is_vip = true;
										}
										SharePreferenceDataUtil.setSharedStringData(FindPasswordStep3Activity.this,
												"loginphone", Constants.userMode.getPhone());
										boolean isAutoLogin = SharePreferenceDataUtil.getSharedBooleanData(FindPasswordStep3Activity.this, "isautologin");
										if(isAutoLogin){
											SharePreferenceDataUtil.setSharedStringData(FindPasswordStep3Activity.this,
													"loginpassword", fp3_password.getText().toString());
										}
										finish();
									}
								} else {
									DialogShow.showMessage(FindPasswordStep3Activity.this, des);
								}
							} catch (JSONException e) {
								DialogShow.showMessage(FindPasswordStep3Activity.this, "发送失败，请重试");
								e.printStackTrace();
							}
						}

						super.onSuccess(t);
					};

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						DialogShow.showMessage(FindPasswordStep3Activity.this, "发送失败，请重试");
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

}
