/*
 * First registration step: collects a phone number, an SMS code and a password, then registers the
 * account and opens the second step. While the phone is typed, a watcher reformats it as "xxx xxxx
 * xxxx", and the next button is enabled only when all three fields hold text. The get-code button
 * posts the phone and starts a 60-second countdown driven by a Handler runnable. The next button
 * validates locally, then checkVerifyCode posts the code, and only on rt "1" does saveUserInfo
 * post the registration. On success the user is stored in Constants and shared preferences,
 * bWaiting blocks further taps, and after two seconds UserRegisterStep2Activity starts. String
 * tags "1"/"0" on several views act as enabled flags.
 */
package com.dravovel.zjyt.register;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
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
import com.dravovel.zjyt.mycloudbox.UserMode;
import com.dravovel.zjyt.player.MD5Util;
import com.dravovel.zjyt.player.MyRectangleView;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

//用户注册1
//注册0:密码为6-20位字母、数字或特殊字符组成
public class UserRegisterStep1Activity extends CActivity implements View.OnClickListener {
	EditText input_phone_num,input_verify_code,input_password;
	View phone_num_delete,password_delete;
	ImageView password_type;
	TextView register1_next;
	MyRectangleView getCode,register_sucess;
	/**
	 * Set to true only after a successful registration; onClick then ignores every tap, and
	 * nothing shown sets it back to false.
	 */
	boolean bWaiting=false;
	/**
	 * Seconds left in the resend countdown; the runnable decrements it and restores it to 60 when
	 * it reaches zero.
	 */
	int reSend=60;
	private Handler handler=new Handler();
	/**
	 * Each run greys the button, shows the remaining count, sets tag "0" so further get-code taps
	 * are ignored, then decrements. Starting from 60, the screen shows 60 down to 1; after showing
	 * 1 the count hits 0, pending runs are removed and the green "获取验证码" button with tag "1"
	 * returns. Setting reSend to 1 and posting this runnable therefore ends the countdown on the
	 * next run.
	 */
	private Runnable runnable=new Runnable(){
		@Override
		public void run() {
			getCode.setRectangleColor(Color.rgb(144, 144, 144));
			getCode.settextStr("重新发送("+reSend+")");
			getCode.invalidate();
			getCode.setTag("0");
			reSend--;
			if(reSend==0){
				reSend=60;
				handler.removeCallbacks(runnable);
				getCode.setRectangleColor(Color.rgb(48, 193, 123));
				getCode.settextStr("获取验证码");
				getCode.invalidate();
				getCode.setTag("1");
			}else{
				handler.postDelayed(this, 1000);
			}
		}
	};
	@Override
	protected void InitView() {

	}
	@Override
	protected void LoadFram() {
		setContentView(R.layout.register_layout1);
		register1_next=(TextView)findViewById(R.id.register1_next);
		register1_next.setOnClickListener(this);
		register1_next.setTag("0");
		
		getCode=(MyRectangleView)findViewById(R.id.getCode);
		getCode.setOnClickListener(this);
		getCode.setRectangleColor(Color.rgb(48, 193, 123));
		getCode.settextStr("获取验证码");
		getCode.setbFill(true);
		getCode.settextColor(Color.WHITE);
		getCode.setTag("1");
		
		register_sucess=(MyRectangleView)findViewById(R.id.register_sucess);
		register_sucess.setRectangleColor(Color.rgb(144, 144, 144));
		register_sucess.settextStr("注册成功，请完善资料");
		register_sucess.setbFill(true);
		register_sucess.settextColor(Color.WHITE);
		
		input_phone_num=(EditText)findViewById(R.id.input_phone_num);
        input_phone_num.addTextChangedListener(new TextWatcher() {
             public void afterTextChanged(Editable s) {
                 setregister1_nextcolor();
            	 if(input_phone_num.getText().length()>0){
            		 phone_num_delete.setVisibility(View.VISIBLE);
            	 }else{
            		 phone_num_delete.setVisibility(View.GONE);
            	 }
                 // Inserts a space at index 3 once a fourth character exists. For "1381" the loop
                 // runs i=0..4 and builds "138" + " " + "1", giving "138 1". setText fires this
                 // watcher again, but index 3 is then a space, so the recursion stops.
                 if ((input_phone_num.getText().length() > 3) && (input_phone_num.getText().toString().charAt(3) != ' ')){ 
                     String temp = ""; 
                     for(int i=0;i<input_phone_num.getText().length()+1;i++){
                    	 if(i<3){
                    		 temp+=input_phone_num.getText().toString().charAt(i);
                    	 }else if(i==3){
                    		 temp+=" ";
                    	 }else{
                    		 temp+=input_phone_num.getText().toString().charAt(i-1);
                    	 }
                     }
                     input_phone_num.setText(temp);
                     input_phone_num.setSelection(input_phone_num.getText().length());
                     
                 } 
                 // Same insertion at index 8, so 11 digits become "138 1234 5678". That is 13
                 // characters, the exact length checkPhoneNum requires.
                 if ((input_phone_num.getText().length() > 8) && (input_phone_num.getText().toString().charAt(8) != ' ')){ 
                     String temp = ""; 
                     for(int i=0;i<input_phone_num.getText().length()+1;i++){
                    	 if(i<8){
                    		 temp+=input_phone_num.getText().toString().charAt(i);
                    	 }else if(i==8){
                    		 temp+=" ";
                    	 }else{
                    		 temp+=input_phone_num.getText().toString().charAt(i-1);
                    	 }
                     }
                     input_phone_num.setText(temp);
                     input_phone_num.setSelection(input_phone_num.getText().length());
                     
                 } 
             }

             public void beforeTextChanged(CharSequence s, int start, int count, int after) { } 

           public void onTextChanged(CharSequence s, int start, int before, int count) { 
              } 
         });
		
		input_verify_code=(EditText)findViewById(R.id.input_verify_code);
		input_verify_code.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                setregister1_nextcolor();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { } 

          public void onTextChanged(CharSequence s, int start, int before, int count) { 
             } 
        });
		
		input_password=(EditText)findViewById(R.id.input_password);
		input_password.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            		setregister1_nextcolor();
            		if(input_password.getText().length()>0){
               		 password_delete.setVisibility(View.VISIBLE);
               	 }else{
               		 password_delete.setVisibility(View.GONE);
               	 }
            		// Keeps only characters whose code is below 255 and rewrites the field only
            		// when something was dropped. This avoids an endless setText loop, and the
            		// cursor is moved back to the end.
            		String temp="";
            		for(int i=0;i<input_password.getText().length();i++){
            			if(input_password.getText().toString().charAt(i)<255){
            				temp+=input_password.getText().toString().charAt(i);
            			}
            		}
            		if(!input_password.getText().toString().equals(temp)){
            			input_password.setText(temp);
            			input_password.setSelection(input_password.getText().length());
            		}
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { } 

          public void onTextChanged(CharSequence s, int start, int before, int count) { 
        	  
             } 
        });
		password_type=(ImageView)findViewById(R.id.password_type);
		password_type.setOnClickListener(this);
		password_type.setTag("1");
		
		phone_num_delete=findViewById(R.id.phone_num_delete);
		phone_num_delete.setOnClickListener(this);
		password_delete=findViewById(R.id.password_delete);
		password_delete.setOnClickListener(this);
		findViewById(R.id.register_icon_back).setOnClickListener(this);
	}

	@Override
	protected void setId() {

	}

	@Override
	public void onClick(View v) {
		// Once bWaiting is set after registration, the pending transition to step 2 can't be
		// disturbed by more taps.
		if(!bWaiting){
			switch (v.getId()) {
			case R.id.register_icon_back:
				finish();
				break;
			case R.id.register1_next:
				// Tag "1" is set by setregister1_nextcolor only when all three fields are
				// non-empty. The checks run in order: phone, then a code length of exactly 6, then
				// the password rules; the first failure shows a toast and stops.
				if(register1_next.getTag().equals("1")){//注册，进入下一个注册页面
					if(checkPhoneNum(input_phone_num.getText().toString())){//检查手机号
						if(input_verify_code.getText().length()!=6){
							Toast.makeText(this, "验证码只能是6位数字", Toast.LENGTH_SHORT).show();
							return;
						}
						if(checkPassword(input_password.getText().toString())){
							checkVerifyCode();//注册验证码检测
						}else{
							Toast.makeText(this, "密码为6-20位字母、数字和字符", Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
				break;
			case R.id.phone_num_delete:
				input_phone_num.setText("");
				phone_num_delete.setVisibility(View.GONE);
				break;
			case R.id.getCode:
				if(getCode.getTag().equals("1")){//获取验证码
					if(checkPhoneNum(input_phone_num.getText().toString())){
						getVerifyCode();
						// Posting immediately shows the countdown at once. getVerifyCode's
						// callbacks may cut it short by forcing reSend to 1.
						handler.post(runnable);
					}
				}
				break;
			case R.id.password_type:
				// Tag "1" means the password is shown in plain text, so this tap masks it, and the
				// else branch unmasks it. Swapping the transformation method can move the cursor,
				// so it is put back at the end afterwards.
				if(password_type.getTag().equals("1")){//隐藏密码
					password_type.setImageResource(R.drawable.miwen);
					password_type.setTag("0");
					input_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}else{
					password_type.setImageResource(R.drawable.mingwen);
					password_type.setTag("1");
					input_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				input_password.setSelection(input_password.getText().length());
				break;
			case R.id.password_delete:
				input_password.setText("");
				password_delete.setVisibility(View.GONE);
				break;
			}
		}
	}
	/**
	 * Called from all three text watchers, so the button's colour and its "1"/"0" tag always
	 * reflect whether every field has at least one character.
	 */
	public void setregister1_nextcolor(){
		if(input_phone_num.getText().length()>0&&input_verify_code.getText().length()>0&&input_password.getText().length()>0){
			register1_next.setTextColor(Color.rgb(48, 193, 123));
			register1_next.setTag("1");
		}else{
			register1_next.setTextColor(Color.rgb(144, 144, 144));
			register1_next.setTag("0");
		}
	}
	/**
	 * Sends the phone with the formatting spaces removed, plus fixed type codes. A reply with rt
	 * "0" ends the countdown and shows the server's des text. A network failure also ends it and
	 * shows the error message. Any other rt leaves the countdown running, and a reply missing rt
	 * or des only prints the JSONException.
	 */
	public void getVerifyCode(){
		String url=HttpClentLinkNet.getInstants().getCheckPhoneURL();
		AjaxParams params=new AjaxParams();
		params.put("phone",input_phone_num.getText().toString().replace(" ",""));//手机号
		params.put("smsType", "1");//验证码短信类型
		params.put("businessType", "30");//验证码业务短信类型
		params.put("type", "1");
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						String js = String.valueOf(t);
						try {
							JSONObject json=new JSONObject(js);
							String rt=json.getString("rt");
							String des=json.getString("des");
							if(rt.equals("0")){//结束倒计时并提示
								reSend=1;
								handler.post(runnable);
								Toast.makeText(UserRegisterStep1Activity.this, des, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						super.onSuccess(t);
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						reSend=1;
						handler.post(runnable);
						Toast.makeText(UserRegisterStep1Activity.this, strMsg, Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}
	/**
	 * Shows the wait dialog unless one is already up. On rt "1" the dialog stays open and
	 * saveUserInfo continues the flow; its callbacks are the ones that dismiss it. Any other rt,
	 * or a network failure, dismisses the dialog and shows the same verification-failed toast.
	 */
	public void checkVerifyCode(){
		String url=HttpClentLinkNet.getInstants().getCheckNumURL();
		AjaxParams params=new AjaxParams();
		params.put("phone",input_phone_num.getText().toString().replace(" ",""));//手机号
		params.put("code", input_verify_code.getText().toString());//验证码
		params.put("smsType", "1");//验证码短信类型
		params.put("businessType", "30");//验证码业务短信类型
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...", -1);
		}
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,new AjaxCallBack() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String s = String.valueOf(t);
				if (!StringUtils.isEmpty(s)) {//返回数据不为空
					JSONObject json;
					try {
						json = new JSONObject(s);
						String rt=json.getString("rt");
						if("1".equals(rt)){//验证码验证成功
							saveUserInfo();//保存用户数据
						}else{
							Toast.makeText(UserRegisterStep1Activity.this, "验证码验证失败，请核对！", Toast.LENGTH_SHORT).show();
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				Toast.makeText(UserRegisterStep1Activity.this, "验证码验证失败，请核对！", Toast.LENGTH_SHORT).show();
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	/**
	 * Registers with the stripped phone and the password as typed. The nickname is the last eight
	 * characters of MD5Util.MD5 of the phone, and the other profile fields are sent empty.
	 */
	public void saveUserInfo(){//保存用户数据
		String phone=input_phone_num.getText().toString().replace(" ","");//手机号
		
		String url=HttpClentLinkNet.getInstants().getRegUserInfoURL();
		AjaxParams params=new AjaxParams();
		params.put("phone",phone);
		params.put("password",input_password.getText().toString());
		String curMd5 = MD5Util.MD5(phone);
		params.put("nickName", curMd5.substring(curMd5.length()-8,curMd5.length()));
		params.put("icon", "");
		params.put("name", "");
		params.put("sex", "");
		params.put("birthday", "");
		params.put("address", "");
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,new AjaxCallBack() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String s = String.valueOf(t);
				if (!StringUtils.isEmpty(s)) {//返回数据不为空
					JSONObject json;
					try {
						json = new JSONObject(s);
						String rt=json.getString("rt");
						String des=json.getString("des");
						String con=json.getString("con");
						// On rt "1", con is parsed as a JSON array of UserMode, and only its first
						// element is used. An empty or null list leaves the user logged out with
						// no message. Any other rt shows the server's des text.
						if("1".equals(rt)){//注册成功
							List<UserMode> list=new Gson().fromJson(con, new TypeToken<List<UserMode>>(){}.getType());
							if(list!=null&&list.size()>0){
								Constants.userMode=list.get(0);
								Constants.isLogin=true;//已经登陆
								// The saved phone comes from the returned user record, not from
								// the input field; the password comes from the field.
								SharePreferenceDataUtil.setSharedStringData(UserRegisterStep1Activity.this, "loginphone", Constants.userMode.getPhone());
								SharePreferenceDataUtil.setSharedStringData(UserRegisterStep1Activity.this, "loginpassword", input_password.getText().toString());
								bWaiting=true;
								register_sucess.setVisibility(View.VISIBLE);
								// The two-second delay keeps the success banner visible before
								// step 2 opens with bRegister set to true. This activity is not
								// finished here.
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										Intent intent;
										intent = new Intent(UserRegisterStep1Activity.this,
												UserRegisterStep2Activity.class);
										intent.putExtra("bRegister", true);
										startActivity(intent);
									}
								}, 2000);
							}
							
						}else{
							Toast.makeText(UserRegisterStep1Activity.this, des, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				// Reached on every success-path outcome, including an empty body or a JSON error,
				// so the dialog opened by checkVerifyCode is closed.
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				super.onSuccess(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	/**
	 * Expects the watcher's formatted form: 13 characters starting with '1', for example "138 1234
	 * 5678". The space positions and digits are not checked here. An empty value shows "请输入手机号",
	 * and any other mismatch shows "手机号错误".
	 */
	public boolean checkPhoneNum(String phoneNum){//手机号检测
		boolean bcheck=false;
		if(phoneNum==null||phoneNum.isEmpty()){//号码为空
			Toast.makeText(UserRegisterStep1Activity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
		}else{
			if(phoneNum.length()==13&&phoneNum.charAt(0)=='1'){//号码正确
				bcheck=true;
			}else{
				Toast.makeText(UserRegisterStep1Activity.this, "手机号错误", Toast.LENGTH_SHORT).show();
			}
		}
		return bcheck;
	}
	/**
	 * Returns true only for 6 to 20 characters, each with a code of at most 255. For example
	 * "abc12" fails on length, while "abc123" passes. It shows no message; onClick supplies the
	 * toast.
	 */
	public static boolean checkPassword(String password){//密码检测
		boolean brt=false;
		if(password==null||password.isEmpty()){
			return brt;
		}
		if(password.length()<6||password.length()>20){
			return brt;
		}
		for(int i=0;i<password.length();i++){
			if(password.charAt(i)>255){
				return brt;
			}
		}
		brt=true;
		return brt;
	}
}
