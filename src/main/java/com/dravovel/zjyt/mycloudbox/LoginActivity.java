/*
 * Login screen offering phone-and-password login against the app server and login through the
 * WeChat app. As the user types, the phone field is regrouped as 3-4-4 digits and the password
 * field drops characters at or above code 255. setlogin_logcolor keeps the button's tag at "1"
 * only while both fields hold text, and onClick checks that tag before validating the input. A
 * successful login fills Constants.userMode, isLogin and user_is_vip, then closes the screen. For
 * WeChat login, loginWeiChat sends an auth request, and onResume takes the response from the
 * static resps and chains the token exchange, the profile fetch and a server lookup by openid. A
 * bound account is logged in, and an unbound one goes to RecodeUserInfoActivity.
 */
package com.dravovel.zjyt.mycloudbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.zjyt.CntCenteApp;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.findpassword.FindPasswordStep1Activity;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.player.MyRectangleView;
import com.dravovel.zjyt.register.UserRegisterStep1Activity;
import com.dravovel.zjyt.util.CommonTools;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.dravovel.zjyt.view.DialogShow;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends CActivity implements OnClickListener{
	private ImageView login_num_delete;
	private EditText login_input_num;
	private ImageView login_password_type;
	private ImageView login_password_delete;
	private EditText login_input_password;
	/**
	 * Set to true when the WeChat auth request is sent and cleared when onResume consumes the
	 * response, so each response is handled once.
	 */
	private boolean is_Login=false;
	private ImageView login_weiXin;
	MyRectangleView login_log;
	/**
	 * onResume casts this to SendAuth.Resp, so it must hold an auth response.
	 */
	public static BaseResp	resps	= null;
	private IWXAPI wxAPI;
	private String openId;
	public String nickName;
	public String icon;
	private Integer sex;
	public WeiXinUserInfo userInfo;
	/**
	 * GetTokenHttp writes this and access_token before calling its listener, and onResume's
	 * profile request reads them.
	 */
	public static String openid;
	public static String access_token;
	public String strphone;
	public String wIcon;
	
	
	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.login_activity);
		// The client is created and registered here, and loginWeiChat registers it again before
		// each request.
		wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		wxAPI.registerApp("YOUR_WX_APP_ID");

		login_num_delete = (ImageView) findViewById(R.id.login_num_delete);
		login_num_delete.setOnClickListener(this);
		login_input_num = (EditText) findViewById(R.id.login_input_num);
		login_input_num.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {
				setlogin_logcolor();
				if (login_input_num.getText().length() > 0) {
					login_num_delete.setVisibility(View.VISIBLE);
				} else {
					login_num_delete.setVisibility(View.GONE);
				}
				// Inserts a space at index 3. For example, typing "1381" gives length 4 with char
				// 3 equal to '1', and the loop, running to length+1 for the added character,
				// builds "138 1". setText fires this watcher again, which stops here because char
				// 3 is now a space.
				if (login_input_num.getText().length() > 3
						&& login_input_num.getText().toString().charAt(3) != ' ') {
					String temp = "";
					for (int i = 0; i < login_input_num.getText().length() + 1; i++) {
						if (i < 3) {
							temp += login_input_num.getText().toString()
									.charAt(i);
						} else if (i == 3) {
							temp += " ";
						} else {
							temp += login_input_num.getText().toString()
									.charAt(i - 1);
						}
					}
					login_input_num.setText(temp);
					login_input_num.setSelection(login_input_num.getText().length());
				}
				// The same step at index 8 turns "138 12345" into "138 1234 5", so 11 digits show
				// as 13 characters.
				if (login_input_num.getText().length() > 8
						&& login_input_num.getText().toString().charAt(8) != ' ') {
					String temp = "";
					for (int i = 0; i < login_input_num.getText().length() + 1; i++) {
						if (i < 8) {
							temp += login_input_num.getText().toString()
									.charAt(i);
						} else if (i == 8) {
							temp += " ";
						} else {
							temp += login_input_num.getText().toString()
									.charAt(i - 1);
						}
					}
					login_input_num.setText(temp);
					login_input_num.setSelection(login_input_num.getText().length());
				}
			}
		});
		login_password_type = (ImageView) findViewById(R.id.login_password_type);
		login_password_type.setOnClickListener(this);
		// Tag "0" means the password is masked, and "1" means it is shown.
		login_password_type.setTag("0");
		login_password_delete = (ImageView) findViewById(R.id.login_password_delete);
		login_password_delete.setOnClickListener(this);
		login_input_password = (EditText) findViewById(R.id.login_input_password);
		login_input_password.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			public void afterTextChanged(Editable s) {
				setlogin_logcolor();
				if (login_input_password.getText().length() > 0)
					login_password_delete.setVisibility(View.VISIBLE);
				else
					login_password_delete.setVisibility(View.GONE);
				// Keeps only characters below 255. For example, "ab中" becomes "ab". setText runs
				// only when something was removed, so the re-triggered watcher makes no further
				// change.
				String temp = "";
				for (int i = 0; i < login_input_password.getText().length(); i++) {
					if (login_input_password.getText().toString().charAt(i) < 255)
						temp += login_input_password.getText().toString()
								.charAt(i);
				}
				if (!login_input_password.getText().toString().equals(temp)) {
					login_input_password.setText(temp);
					login_input_password.setSelection(login_input_password.getText().length());
				}
			}
		});
		
		login_weiXin = (ImageView) findViewById(R.id.login_weiXin);
		login_weiXin.setOnClickListener(this);
		// Runs once after the first layout, copying the WeChat icon's measured size onto the login
		// button. The listener removes itself, and login_log is assigned below before this can
		// run.
		login_weiXin.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						login_weiXin.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						LinearLayout.LayoutParams loginLayoutParams = (LinearLayout.LayoutParams) login_weiXin
								.getLayoutParams();
						loginLayoutParams.width = login_weiXin.getWidth();
						loginLayoutParams.height = login_weiXin.getHeight();
						login_log.setLayoutParams(loginLayoutParams);
					}
				});
		login_log = (MyRectangleView) findViewById(R.id.login_log);
		login_log.setOnClickListener(this);
		// Tag "0" disables login until both fields hold text.
		login_log.setTag("0");
		login_log.setRectangleColor(0xff989898);
		login_log.settextStr("登录");
		login_log.setbFill(true);
		login_log.settextColor(0xffffffff);
		findViewById(R.id.login_back).setOnClickListener(this);
		findViewById(R.id.login_register).setOnClickListener(this);
		findViewById(R.id.login_forget_password).setOnClickListener(this);
	}
	
	@Override
	protected void setId() {
		id = CntCenteApp.getApplication().getActivityId("LoginActivity");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			finish();
			break;
		case R.id.login_register: {
			// 跳转到注册界面
			Intent intentRegist = new Intent(this,
					UserRegisterStep1Activity.class);
			startActivity(intentRegist);
			break;
		}
		case R.id.login_num_delete:
			login_input_num.setText("");
			login_num_delete.setVisibility(View.GONE);
			break;
		case R.id.login_password_type:
			if (login_password_type.getTag().equals("1")) {
				login_password_type.setImageResource(R.drawable.miwen);
				login_password_type.setTag("0");
				login_input_password
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			} else {
				login_password_type.setImageResource(R.drawable.mingwen);
				login_password_type.setTag("1");
				login_input_password
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			}
			login_input_password.setSelection(login_input_password.getText()
					.length());
			break;
		case R.id.login_password_delete:
			login_input_password.setText("");
			login_password_delete.setVisibility(View.GONE);
			break;
		case R.id.login_log:
			// Spaces from the formatting are stripped first, so "138 1234 5678" passes the
			// 11-digit check.
			if (login_log.getTag().equals("1")) {
				final String userNameStr = login_input_num.getText().toString()
						.replace(" ", "");
				String passwordStr = login_input_password.getText().toString();
				if (StringUtils.isEmpty(userNameStr)
						|| userNameStr.length() != 11) {
					Toast.makeText(this, "手机号错误", Toast.LENGTH_LONG).show();
				} else if (passwordStr.length() < 6 || passwordStr.length() > 20) {
					Toast.makeText(this, "密码长度有误", Toast.LENGTH_LONG).show();
					
				} else {
					// Shows the in-progress label, which only setlogin_logcolor resets.
					login_log.setRectangleColor(0xff30c17b);
					login_log.settextStr("登录中...");
					login_log.invalidate();
					InputMethodManager imm2 = (InputMethodManager) this
							.getSystemService(Activity.INPUT_METHOD_SERVICE);
					// The focused view supplies the window token for hiding the keyboard, so the
					// call is skipped when no view has focus.
					if (this.getCurrentFocus() != null)
						imm2.hideSoftInputFromWindow(this.getCurrentFocus()
								.getWindowToken(), 0);
					login(userNameStr, passwordStr);
				}
			}
			break;
		case R.id.login_forget_password: {
			// 跳转到忘记密码界面
			Intent loginIntent = new Intent(this,
					FindPasswordStep1Activity.class);
			startActivity(loginIntent);
			LoginActivity.this.finish();
			break;
		}
		case R.id.login_weiXin:
			loginWeiChat();
			break;
		default:
			break;
		}
	}
	/**
	 * 使用手机号和密码登录
	 * 
	 * @param phone
	 * @param password
	 */

	private void login(final String phone, final String password) {
		// Posts phone and password to the server. The reply's "rt", "con" and "des" are all read
		// before "rt" is checked, so a reply missing any of them goes to the catch block. When
		// "rt" is "1", "con" is a JSON array of UserMode, and its first entry becomes the
		// logged-in user.
		String url = HttpClentLinkNet.getInstants().getLoginUrl();
		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		params.put("password", password);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}
					public void onSuccess(Object t) {
						if (t != null && StringUtils.isNotEmpty(t.toString())) {
							String js = t.toString();
							try {
								JSONObject cp = new JSONObject(js);
								String ret = cp.getString("rt");
								String msgStr = cp.getString("con");
								String des = cp.getString("des");
								if ("1".equals(ret)) {
									List<UserMode> list = new Gson().fromJson(
											msgStr,
											new TypeToken<List<UserMode>>() {
											}.getType());
									// An empty list leaves the screen open with the in-progress
									// label.
									if(list !=null && list.size()>0){
										Constants.userMode = list.get(0);
										Constants.isLogin = true;
										// The user counts as VIP only when xvipId is non-null and
										// non-empty.
										if(list.get(0).getXvipId()!=null && !list.get(0).getXvipId().equals("")){
											Constants.user_is_vip = true;
										}else{
											Constants.user_is_vip = false;
										}
										// Phone, password and the auto-login flag are saved under
										// "loginphone", "loginpassword" and "isautologin".
										SharePreferenceDataUtil.setSharedStringData(LoginActivity.this, "loginphone",Constants.userMode.getPhone());
										SharePreferenceDataUtil.setSharedStringData(LoginActivity.this, "loginpassword",password);
										SharePreferenceDataUtil.setSharedBooleanData(LoginActivity.this,"isautologin",true);
										finish();
									}

								} else {
									// Login state is cleared. Only the two matched "des" messages
									// give feedback: an unregistered phone opens the register
									// dialog, and wrong credentials show the message as a toast.
									setlogin_logcolor();
									Constants.userMode = null;
									Constants.isLogin = false;
									if (des.contains("手机号码未注册")) {
										showRegisterDialog();
									} else if (des.contains("用户名或密码错误")) {
										Toast.makeText(LoginActivity.this,
												des, Toast.LENGTH_LONG).show();
									}
								}
							} catch (JSONException e) {
								// A malformed reply is only logged, and the button keeps its
								// in-progress label.
								e.printStackTrace();
							}
						} else {
							// A null or empty reply is treated like a transport failure.
							Constants.userMode = null;
							Constants.isLogin = false;
							Toast.makeText(LoginActivity.this, "登录失败，请重试",
									Toast.LENGTH_LONG).show();
							setlogin_logcolor();
						}
					}
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						Toast.makeText(LoginActivity.this, "登录失败，请重试",
								Toast.LENGTH_LONG).show();
						setlogin_logcolor();
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * Creates the client if it is missing and stops with a dialog when the WeChat app is not
	 * installed. Otherwise it sends an auth request for the "snsapi_userinfo" scope and sets
	 * is_Login so that onResume handles the response.
	 */
	private void loginWeiChat() {

		if (wxAPI == null) {
			wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		}
		if (!wxAPI.isWXAppInstalled()) {
			DialogShow.showNoticeDialog(this, "提示", "您未安装微信客户端", null);
			return;
		}

		wxAPI.registerApp("YOUR_WX_APP_ID");
		// send oauth request
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_zhaoyuan";
		wxAPI.sendReq(req);
		is_Login=true;

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// finish does not return, so the code below still runs.
		if(Constants.isLogin)
		{
			finish();
		}
		
		// is_Login is cleared before the work starts, so a later resume with the same resps is not
		// processed again.
		if (is_Login&&resps!=null) {

			is_Login=false;
			
			String code = ((SendAuth.Resp) resps).code;
			String state = ((SendAuth.Resp) resps).state;

			// An empty code ends the flow with nothing shown.
			if (!StringUtils.isEmpty(code)) {
				// Each step starts inside the previous step's callback, so the order is: token
				// exchange, then profile fetch, then server lookup.
				GetTokenHttp getTokenHttp = new GetTokenHttp();
				getTokenHttp
						.setGetTokenListener(new GetTokenHttp.GetTokenListener() {

							@Override
							public void setGetToke(
									AccessTokenBean accessTokenBean) {

								GetWXGsonByToken getUser = new GetWXGsonByToken();
								getUser.setGetGsonListener(new GetWXGsonByToken.GetWXGosnListener() {
									@Override
									public void setGetTokes(
											final WeiXinUserInfo wxUserInfo) {
										userInfo = wxUserInfo;
										// A null user, meaning the profile request failed, ends
										// the flow silently.
										if(userInfo!=null){
											openId =userInfo.getOpenid();
											nickName = userInfo.getNickname();
											wIcon=userInfo.getHeadimgurl();
											sex = userInfo.getSex();
											icon = userInfo.getHeadimgurl();
											// The server lookup uses the openid. An "rt" of "1"
											// means an account is bound to it, and "0" means none
											// is.
											String vsUrl =HttpClentLinkNet.getInstants().getWeChatBean();
											AjaxParams params = new AjaxParams();
											params.put("weixinId", openId);
											HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(vsUrl, params, new AjaxCallBack() {

												@Override
												public void onFailure(Throwable t, int errorNo, String strMsg) {
													super.onFailure(t, errorNo, strMsg);
												}

												@Override
												public void onSuccess(Object t) {
													if (t != null){
														String result = t.toString();
														try {
															
															JSONObject	jso = new JSONObject(result);
															// A missing "rt" stays empty, matches neither
															// branch, and nothing follows.
															String wcRt = "";
															if(jso.has("rt")){
																wcRt = jso.getString("rt");
															}
															if(jso.has("des")){
																jso.getString("des");
															}
															
															if("1".equals(wcRt)){
																if(jso.has("con")){
																
																// When the array has several entries, the loop
																// leaves nickName, wIcon and strphone holding the
																// last entry's values.
																JSONArray		cplist = jso.getJSONArray("con");
																if(cplist!=null && cplist.length()>0){
																	for(int i=0;i<cplist.length();i++){
																		JSONObject wxData = cplist.getJSONObject(i);
																		nickName = wxData.getString("nickName");	
																		wIcon =  wxData.getString("icon");
																		strphone =  wxData.getString("phone");
																	
																	}
																}
																
																
																List<UserMode> list = new Gson().fromJson(jso.getString("con"),new TypeToken<List<UserMode>>(){}.getType());
																if(list !=null && list.size()>0){
																	Constants.userMode = list.get(0);
																	Constants.isLogin = true;
																	// A non-VIP user here triggers
																	// CommonTools.getNewXVipInfo, whereas password login
																	// sets user_is_vip to false.
																	if(StringUtils.isNotEmpty(list.get(0).getXvipId())){
																		Constants.user_is_vip = true;
																	}else{
																		CommonTools.getNewXVipInfo(LoginActivity.this);
																	}
																}
																}
																// Reached for any "rt" of "1", even when "con" is
																// absent or empty.
																LoginActivity.this.finish();
																
															}else if("0".equals(wcRt)){
																
																// nickName and wIcon still hold the WeChat profile
																// values here, because the array loop only runs when
																// "rt" is "1".
																jumpRecodeUserInfo(
																		nickName,wIcon,sex);

															}
															
														} catch (JSONException e) {
															e.printStackTrace();
														}
														
														
													}
												}
											});

										}
									
									}
								});
								// Uses the static token and openid written by GetTokenHttp rather
								// than the bean's fields.
								String url = "https://api.weixin.qq.com/sns/userinfo";
								getUser.GetUserInfoByToken(url, access_token,
										openid);
							}
						});
				// Starts the chain by exchanging the code with grant type "authorization_code".
				String tokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token";
				getTokenHttp
						.GetTokenByCode(
								tokenUrl,
								"YOUR_WX_APP_ID",
								"YOUR_WX_APP_SECRET",
								code, "authorization_code");
			}
          
		}
			
	}
	
	
	/**
	 * openid comes from the field openId and sex from the field sex. sex is unboxed into the
	 * bundle, so it must already be set, which the profile callback does before calling this.
	 * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of the target.
	 */
	public void jumpRecodeUserInfo(String nickName,String icon,Integer strSex) {
		
		Intent intentUserInfo = new Intent();
		intentUserInfo.setClass(this, RecodeUserInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("headimgurl", icon);
		bundle.putString("nickname", nickName);
		bundle.putString("openid", openId);
		bundle.putInt("strSex", sex);
		intentUserInfo.putExtras(bundle);
		intentUserInfo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intentUserInfo);
		finish();
	}
	
	
	
	/**
	 * Turns the button green with tag "1" only when both fields are non-empty, and grey with tag
	 * "0" otherwise. It also resets the label, which is how failed logins clear "登录中...".
	 */
	public void setlogin_logcolor() {
		if (login_input_num.getText().length() > 0
				&& login_input_password.getText().length() > 0) {
			login_log.setTag("1");
			login_log.setRectangleColor(0xff30c17b);
		} else {
			login_log.setTag("0");
			login_log.setRectangleColor(0xff989898);
		}
		login_log.settextStr("登录");
		login_log.invalidate();
	}

	/**
	 * The dialog callback opens registration whatever values bSucceed and bChecked hold.
	 */
	public void showRegisterDialog() {
		DialogShow.showRegisterTipsDialog(this, new DialogShow.ICheckedCallBack() {

			@Override
			public void OnCheckedCallBackDispath(boolean bSucceed,
					boolean bChecked) {
				Intent intentRegister = new Intent(LoginActivity.this,
						UserRegisterStep1Activity.class);
				startActivity(intentRegister);
			}
		});
	}

}
