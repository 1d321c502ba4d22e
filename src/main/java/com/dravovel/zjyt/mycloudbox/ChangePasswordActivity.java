/*
 * Lets a logged-in user change their password using two input fields, each with a clear button and
 * a show/hide toggle. Text watchers remove characters at or above code 255 and recompute whether
 * submit is enabled, storing that state in the submit view's tag. On submit, the old password is
 * checked locally against the stored loginpassword, the new one must differ and pass the shared
 * password check, and savePassword then posts it to the reset-password endpoint. A successful
 * reply replaces the global user, updates the saved login data and closes the screen.
 */
package com.dravovel.zjyt.mycloudbox;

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
import com.dravovel.zjyt.register.UserRegisterStep1Activity;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends CActivity implements
		View.OnClickListener {
	
	TextView change_pwd_commit;
	ImageView change_pwd_miwen1,change_pwd_miwen2,change_pwd_clear1,change_pwd_clear2;
	EditText change_pwd_input_oldpwd,change_pwd_input_newpwd;
	
	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		// All view setup happens here; InitView and setId are left empty.
		this.setContentView(R.layout.change_password);
		
		change_pwd_commit = (TextView)this.findViewById(R.id.change_pwd_commit);
		change_pwd_commit.setOnClickListener(this);
		change_pwd_miwen1 = (ImageView)this.findViewById(R.id.change_pwd_miwen1);
		change_pwd_miwen1.setOnClickListener(this);
		// Both toggles start with tag "1", so the first tap switches the field to hidden text.
		change_pwd_miwen1.setTag("1");
		change_pwd_miwen2 = (ImageView)this.findViewById(R.id.change_pwd_miwen2);
		change_pwd_miwen2.setOnClickListener(this);
		change_pwd_miwen2.setTag("1");
		change_pwd_clear1 = (ImageView)this.findViewById(R.id.change_pwd_clear1);
		change_pwd_clear1.setOnClickListener(this);
		change_pwd_clear2 = (ImageView)this.findViewById(R.id.change_pwd_clear2);
		change_pwd_clear2.setOnClickListener(this);
		
		change_pwd_input_oldpwd = (EditText)this.findViewById(R.id.change_pwd_input_oldpwd);
		change_pwd_input_oldpwd.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Recomputes the submit state on every edit, including the edits made by the
				// filter below.
				setchange_pwd_commitcolor();
				if(change_pwd_input_oldpwd.getText().length()>0){
					change_pwd_clear1.setVisibility(View.VISIBLE);
				}else{
					change_pwd_clear1.setVisibility(View.GONE);
				}
				// Keeps only chars below 255, so typing "ab中" gives temp "ab". The setText below
				// fires this watcher again, but the text then equals temp, so nothing more
				// changes.
				String temp = "";  
				for(int i=0;i<change_pwd_input_oldpwd.getText().length();i++){  
				    if(change_pwd_input_oldpwd.getText().toString().charAt(i)<((char)255)){  
				        temp = temp+change_pwd_input_oldpwd.getText().toString().charAt(i);  
				    }  
				}
				if(!change_pwd_input_oldpwd.getText().toString().equals(temp)){  
				    change_pwd_input_oldpwd.setText(temp);  
				    // setText moves the cursor, so it is put back at the end.
				    change_pwd_input_oldpwd.setSelection(change_pwd_input_oldpwd.getText().length());  
				}
			}
		});
		change_pwd_input_newpwd = (EditText)this.findViewById(R.id.change_pwd_input_newpwd);
		change_pwd_input_newpwd.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Same filtering and submit-state logic as the old-password field.
				setchange_pwd_commitcolor();
				if(change_pwd_input_newpwd.getText().length()>0){
					change_pwd_clear2.setVisibility(View.VISIBLE);
				}else{
					change_pwd_clear2.setVisibility(View.GONE);
				}
				String temp = "";  
				for(int i=0;i<change_pwd_input_newpwd.getText().length();i++){  
				    if(change_pwd_input_newpwd.getText().toString().charAt(i)<((char)255)){  
				        temp = temp+change_pwd_input_newpwd.getText().toString().charAt(i);  
				    }  
				}
				if(!change_pwd_input_newpwd.getText().toString().equals(temp)){  
				    change_pwd_input_newpwd.setText(temp);  
				    change_pwd_input_newpwd.setSelection(change_pwd_input_newpwd.getText().length());  
				}
			}
		});
		
		this.findViewById(R.id.change_pwd_back).setOnClickListener(this);
		
		setchange_pwd_commitcolor();
	}

	@Override
	protected void setId() {

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.change_pwd_back:
			finish();
			break;
		case R.id.change_pwd_commit:
			// Tag "1" is set only when both fields are non-empty; otherwise the tap does nothing.
			if(change_pwd_commit.getTag().equals("1")){
				// The old password is checked against the copy saved in shared preferences under
				// loginpassword, not on the server. The checks run in order, and the first one
				// that fails shows its message.
				String password = SharePreferenceDataUtil.getSharedStringData(ChangePasswordActivity.this, "loginpassword");
				if(!change_pwd_input_oldpwd.getText().toString().equals(password)){
					Toast.makeText(ChangePasswordActivity.this, "旧密码有误", 0).show();
				}else if(change_pwd_input_newpwd.getText().toString().equals(password)){
					Toast.makeText(ChangePasswordActivity.this, "新旧密码不能相同", 0).show();
				}else if(!UserRegisterStep1Activity.checkPassword(change_pwd_input_newpwd.getText().toString())){
					Toast.makeText(ChangePasswordActivity.this, "新密码长度有误", 0).show();
				}else{
					savePassword();
				}
			}
			break;
			
		case R.id.change_pwd_miwen1:
			// Tag "1" switches to PasswordTransformationMethod with the miwen icon; tag "0"
			// switches back to visible text with the mingwen icon.
			if(change_pwd_miwen1.getTag().equals("1")){
				change_pwd_miwen1.setImageResource(R.drawable.miwen);
				change_pwd_miwen1.setTag("0");
				change_pwd_input_oldpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}else{
				change_pwd_miwen1.setImageResource(R.drawable.mingwen);
				change_pwd_miwen1.setTag("1");
				change_pwd_input_oldpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			// Puts the cursor back at the end after the transformation changes.
			change_pwd_input_oldpwd.setSelection(change_pwd_input_oldpwd.getText().length());  
			break;
		case R.id.change_pwd_clear1:
			// Clearing fires afterTextChanged, which also disables submit.
			change_pwd_input_oldpwd.setText("");
			change_pwd_clear1.setVisibility(View.GONE);
			break;
		case R.id.change_pwd_miwen2:
			if(change_pwd_miwen2.getTag().equals("1")){
				change_pwd_miwen2.setImageResource(R.drawable.miwen);
				change_pwd_miwen2.setTag("0");
				change_pwd_input_newpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}else{
				change_pwd_miwen2.setImageResource(R.drawable.mingwen);
				change_pwd_miwen2.setTag("1");
				change_pwd_input_newpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			}
			change_pwd_input_newpwd.setSelection(change_pwd_input_newpwd.getText().length());  
			break;
		case R.id.change_pwd_clear2:
			change_pwd_input_newpwd.setText("");
			change_pwd_clear2.setVisibility(View.GONE);
			break;
	}
}
	
	/**
	 * Enables submit only when both fields have text, marked by tag "1" and the first color;
	 * onClick checks the tag, not the color.
	 */
	public void setchange_pwd_commitcolor(){
		if(change_pwd_input_oldpwd.getText().length()>0&&change_pwd_input_newpwd.getText().length()>0){
			change_pwd_commit.setTextColor(0xff30c17b);
			change_pwd_commit.setTag("1");
		}else{
			change_pwd_commit.setTextColor(0xff909090);
			change_pwd_commit.setTag("0");
		}
	}
	
	/**
	 * 提交密码服务器保存
	 */
	public void savePassword() {
		// Needs Constants.userMode to be set, because its phone identifies the account; the new
		// password is sent as typed.
		String url = HttpClentLinkNet.getInstants().getResetPasswordURL();// 调用重置密码接口
		AjaxParams param = new AjaxParams();
		param.put("phone", Constants.userMode.getPhone());
		param.put("password", change_pwd_input_newpwd.getText().toString());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, param,
				new AjaxCallBack() {

					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					public void onSuccess(Object t) {
						String s = String.valueOf(t);
						// An empty reply is ignored without any message.
						if (!StringUtils.isEmpty(s)) {
							JSONObject json;
							try {
								// getString throws JSONException if rt, des or con is missing,
								// which leads to the retry toast.
								json = new JSONObject(s);
								String rt = json.getString("rt");// rt表示服务器接口返回的信息码即接口访问成功
								String des = json.getString("des");// des表示rt详细描述
								String con = json.getString("con");// con表示返回的数据内容
								
								
								// rt "1" means success; any other value shows des.
								if ("1".equals(rt)) {
									List<UserMode> list = new Gson()
											.fromJson(
													con,
													new TypeToken<List<UserMode>>() {
													}.getType());
									// An empty list ends silently: no toast is shown and the
									// screen stays open.
									if (list != null && list.size() > 0) {
										Constants.userMode = list.get(0);
										Constants.isLogin = true;
										// Only ever sets the vip flag to true; an earlier true
										// value is not cleared here.
										if (list.get(0).getXvipId() != null
												&& !"".equals(list.get(0)
														.getXvipId()))
											Constants.user_is_vip = true;
										SharePreferenceDataUtil
										  			.setSharedStringData(
												ChangePasswordActivity.this,
												 	"loginphone",
												 	Constants.userMode.getPhone());
										boolean isAutoLogin = SharePreferenceDataUtil
												.getSharedBooleanData(ChangePasswordActivity.this, "isautologin");
										// The new password overwrites the saved one only when
										// auto-login is on; otherwise the stored loginpassword
										// keeps its earlier value.
										if(isAutoLogin){
											 SharePreferenceDataUtil
								  			   		.setSharedStringData(
								ChangePasswordActivity.this,
								 "loginpassword",
								 change_pwd_input_newpwd.getText().toString());
										}
										
										Toast.makeText(
												ChangePasswordActivity.this,
												"密码修改成功",Toast.LENGTH_LONG).show();
										finish();
									}

								} else {
									Toast.makeText(
											ChangePasswordActivity.this, des,
											Toast.LENGTH_SHORT).show();
								}

							} catch (JSONException e) {
								Toast.makeText(ChangePasswordActivity.this, "修改密码失败，请重试",
										Toast.LENGTH_SHORT).show();
							}

						}
						// Called after the reply is handled, whether or not it was parsed.
						super.onSuccess(t);
					}

					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A network or HTTP failure shows the same retry message as a parse
						// failure.
						Toast.makeText(ChangePasswordActivity.this, "修改密码失败，请重试",
								Toast.LENGTH_SHORT).show();
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

}
