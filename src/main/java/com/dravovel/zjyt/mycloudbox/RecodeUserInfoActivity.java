/*
 * Gathers a phone number and optional profile fields for a WeChat account and posts them with the
 * openid; a positive reply makes the returned user the logged-in user. LoadFram reads the intent
 * extras and fills the form, onClick flips the sex, opens a date picker or calls commit, and
 * commit checks the input before sending. The sex field is shared by the label, the placeholder
 * avatar and the request, and it holds only "0" or "1".
 */
package com.dravovel.zjyt.mycloudbox;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.List;

/**
 * 微信登录时该微信号还没有绑定手机用户：显示微信头像、昵称、性别，填写手机号(必填)、生日、地区后
 * 提交绑定(/phoneUser/reWechat)，成功后即为登录状态。
 * extras: headimgurl, nickname, openid, strSex(微信性别 1 男 2 女)
 */
public class RecodeUserInfoActivity extends CActivity implements View.OnClickListener {

	private ImageView wxUserImg;
	private EditText userName;
	private EditText userPhone;
	private TextView userBirthday;
	private EditText userAddress;
	private TextView userSex;

	private String headimgurl;
	private String openid;
	/** 应用中的性别："0" 男，"1" 女 */
	private String sex = "0";

	@Override
	protected void LoadFram() {
		setContentView(R.layout.recode_user_info);
		headimgurl = getIntent().getStringExtra("headimgurl");
		openid = getIntent().getStringExtra("openid");
		String nickname = getIntent().getStringExtra("nickname");
		// WeChat value 2 becomes "1"; every other value becomes "0", including a missing extra
		// (default 1) and 0, so 0 shows as male.
		sex = getIntent().getIntExtra("strSex", 1) == 2 ? "1" : "0";

		findViewById(R.id.my_cloudbox_back_img).setOnClickListener(this);
		wxUserImg = (ImageView) findViewById(R.id.wxUserImg);
		userName = (EditText) findViewById(R.id.userName);
		userPhone = (EditText) findViewById(R.id.userPhone);
		userBirthday = (TextView) findViewById(R.id.userBirthday);
		userBirthday.setOnClickListener(this);
		userAddress = (EditText) findViewById(R.id.userAddress);
		userSex = (TextView) findViewById(R.id.userSex);
		userSex.setOnClickListener(this);
		((Button) findViewById(R.id.finishBtn)).setOnClickListener(this);

		userName.setText(nickname == null ? "" : nickname);
		showSex();
		if (StringUtils.isNotEmpty(headimgurl)) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.displayer(new RoundedBitmapDisplayer(100)).build();
			imageLoader.displayImage(headimgurl, wxUserImg, options);
		} else {
			// With no image URL, the placeholder follows the mapped sex: "1" shows girl, "0" shows
			// boy.
			wxUserImg.setImageResource("1".equals(sex) ? R.drawable.girl : R.drawable.boy);
		}
	}

	@Override
	protected void setId() {

	}

	@Override
	protected void InitView() {

	}

	private void showSex() {
		userSex.setText("1".equals(sex) ? "女" : "男");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_cloudbox_back_img:
			finish();
			break;
		case R.id.userSex:
			// The value flips between "0" and "1", and the label is redrawn to match.
			sex = "1".equals(sex) ? "0" : "1";
			showSex();
			break;
		case R.id.userBirthday:
			Calendar c = Calendar.getInstance();
			// The picker opens on 1 January, twenty years before the current year.
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					// DatePicker months are 0-based, so the zero is added when month + 1 < 10;
					// month 2 and day 5 give "-03-05".
					userBirthday.setText(year + "-" + (month < 9 ? "0" : "") + (month + 1) + "-"
							+ (day < 10 ? "0" : "") + day);
				}
			}, c.get(Calendar.YEAR) - 20, 0, 1).show();
			break;
		case R.id.finishBtn:
			commit();
			break;
		}
	}

	private void commit() {
		// Spaces are removed first, so a number typed in 3-4-4 groups still counts as 11
		// characters.
		String phone = userPhone.getText().toString().replace(" ", "");
		String nickName = userName.getText().toString().trim();
		// The check covers only a length of 11 and a leading 1.
		if (phone.length() != 11 || !phone.startsWith("1")) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (StringUtils.isEmpty(nickName)) {
			Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is shown only if one is not already up, which avoids stacking two.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...", -1L);
		}
		AjaxParams params = new AjaxParams();
		// A null openid or head image URL is sent as an empty string.
		params.put("weixinId", openid == null ? "" : openid);
		params.put("phone", phone);
		params.put("nickName", nickName);
		params.put("icon", headimgurl == null ? "" : headimgurl);
		params.put("sex", sex);
		// The birthday is sent as the label's text, so if no date was picked, whatever the layout
		// shows is sent.
		params.put("birthday", userBirthday.getText().toString());
		params.put("address", userAddress.getText().toString().trim());
		String url = HttpClentLinkNet.getInstants().getWeChatNoInfo();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				// This message is kept when the reply cannot be parsed or has no "des" field.
				String des = "提交失败，请重试";
				try {
					JSONObject json = new JSONObject(String.valueOf(t));
					if (json.has("des")) {
						des = json.getString("des");
					}
					// Success needs rt equal to "1" and a "con" field. A missing "rt" throws, and
					// the catch below turns that into the failure toast.
					if ("1".equals(json.getString("rt")) && json.has("con")) {
						// "con" is read as a JSON array of users, and only the first one is used.
						List<UserMode> list = new Gson().fromJson(json.getString("con"),
								new TypeToken<List<UserMode>>() {
								}.getType());
						if (list != null && list.size() > 0) {
							Constants.userMode = list.get(0);
							Constants.isLogin = true;
							// The user counts as VIP when xvipId is non-empty.
							Constants.user_is_vip = StringUtils.isNotEmpty(list.get(0).getXvipId());
							// The phone is saved under "loginphone", separate from the in-memory
							// user.
							SharePreferenceDataUtil.setSharedStringData(RecodeUserInfoActivity.this,
									"loginphone", Constants.userMode.getPhone());
							Toast.makeText(RecodeUserInfoActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
							finish();
							// Returning here skips the failure toast below.
							return;
						}
					}
				} catch (Exception e) {
				}
				// Every path that is not a success ends here, including parse exceptions.
				Toast.makeText(RecodeUserInfoActivity.this, des, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Both callbacks dismiss the wait dialog, so it never outlives the request.
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				Toast.makeText(RecodeUserInfoActivity.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
