/*
 * Second screen of password recovery: shows where the SMS was sent, runs a 60-second resend
 * countdown on the fp2_check button and submits the entered code. The countdown is a runnable that
 * the main-thread handler reposts every second. The button's tag holds "0" while resend is blocked
 * and "1" once the countdown ends, and tapping the button resends only when the tag is "1".
 * sendCheckNum posts the phone and code, judges the reply with
 * FindPasswordParseUtil.parseCheckNumResult, and on success opens Step3 with the phone and
 * finishes.
 */
package com.dravovel.zjyt.findpassword;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.player.MyRectangleView;
import com.dravovel.zjyt.view.DialogShow;
import com.dravovel.zjyt.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置第二步 输入验证码
 */
public class FindPasswordStep2Activity extends CActivity implements View.OnClickListener {

	private String phone;
	private ImageView backImg;
	private TextView fp2_hint;
	private MyRectangleView fp2_check;
	private EditText fp2_check_num;
	private FindPasswordStep2Activity instants;
	private MyRectangleView fp2_step2_but;
	
	/**
	 * Seconds left before resend is allowed; the runnable shows this value and then decrements it,
	 * and it is reset to 60 when the countdown ends or a resend starts.
	 */
	private int reSend = 60;
	
	// 声明一个Handler来进行UI更新操作
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only VERIFY_UNSUCCESS is acted on; any UPDATE_CLICKABLE or UPDATE_UNCLICKABLE
            // message reaching this handler is ignored.
            if (msg.what == VERIFY_UNSUCCESS) {
                Toast.makeText(FindPasswordStep2Activity.this, "验证码验证失败，请核对！", Toast.LENGTH_SHORT).show();
            }
        }
    };

	@Override
	protected void InitView() {

		
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.findpassword_layout2);
		instants = this;
		phone = getIntent().getStringExtra("phone");

		
		fp2_check = (MyRectangleView) this.findViewById(R.id.fp2_check);
		fp2_check.setOnClickListener(this);
		fp2_check.setRectangleColor(0xff909090);
		fp2_check.settextStr("60秒后可重发");
		fp2_check.setbFill(true);
		fp2_check.settextColor(0xffffffff);
		fp2_check.setTag("0");
		
		// Starts the countdown at once, so the first label shows 60 before the first one-second
		// delay.
		handler.post(runnable); // 每隔1s执行

		fp2_hint = (TextView) this.findViewById(R.id.fp2_hint);
		fp2_hint.setText("验证码短信发送至" + phone);
		fp2_check_num = (EditText) this.findViewById(R.id.fp2_check_num);

		fp2_step2_but = (MyRectangleView) this.findViewById(R.id.fp2_step2_but);
		fp2_step2_but.setOnClickListener(this);
		fp2_step2_but.setRectangleColor(0xff30c17b);
		fp2_step2_but.settextStr("下一步，设置密码");
		fp2_step2_but.setbFill(true);
		fp2_step2_but.settextColor(0xffffffff);
		fp2_step2_but.setbBigText(true);
		backImg = (ImageView)this.findViewById(R.id.fp2_back_img);
		backImg.setOnClickListener(this);
	}
	
	
	// 定时器
    private Timer timer;
    /**
     * Lowers count by one on each run and sends UPDATE_UNCLICKABLE when it reaches zero,
     * UPDATE_CLICKABLE otherwise; the handler above does nothing for either message.
     */
    public class ButTa1sk extends TimerTask {

        @Override
        public void run() {
            count--;
            handler.obtainMessage();
            if (count == 0) {
                handler.sendEmptyMessage(UPDATE_UNCLICKABLE);
            } else {
                handler.sendEmptyMessage(UPDATE_CLICKABLE);

            }
        }

    }

    final private static int UPDATE_CLICKABLE = 110;
    final private static int UPDATE_UNCLICKABLE = 111;
    final private static int VERIFY_UNSUCCESS = 112;
    
	private int count;
	
	/**
	 * Worked through from 60: each run shows the current value and then decrements it. The 60th
	 * run, about 59 seconds after start, shows 1, reaches 0 and at once switches the button to the
	 * green resend state, so the user sees 60 down to 2.
	 */
	private Runnable runnable=new Runnable(){
	      @Override
	      public void run() {
	    	  fp2_check.setRectangleColor(0xff909090);
	    	  fp2_check.settextStr(reSend+"秒后可重发");
	    	  fp2_check.invalidate();
	    	  fp2_check.setTag("0");
	    	  reSend--;
	    	  
	    	  if(reSend == 0) {
	    		  reSend = 60;
	      		handler.removeCallbacks(runnable);
	      		fp2_check.setRectangleColor(0xff30c17b);
	      		fp2_check.settextStr("重发验证码");
		    	fp2_check.invalidate();
		    	fp2_check.setTag("1");
	    	  }
	    	  else{
			      handler.postDelayed(this, 1000);
		      }
	     }
	};

	@Override
	protected void setId() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fp2_back_img:
			finish();
			break;
		case R.id.fp2_check:
			// Taps during the countdown do nothing; after a resend the countdown restarts from 60
			// whether or not the request succeeds.
			if(fp2_check.getTag().equals("1")){
				checkPhone();
				reSend = 60;
				handler.post(runnable);
			}
			break;
		case R.id.fp2_step2_but:

				if (fp2_check_num.getText() == null) {
					DialogShow.showMessage(FindPasswordStep2Activity.this, "请输入验证码！");
					return;
				}
				String checkNum = fp2_check_num.getText().toString();
				if (!StringUtils.isEmpty(checkNum)) {
					// Disabled so repeated taps do not send the code twice while a request is in
					// flight; the wrong-code path, the network-failure path and toStep3 make it
					// clickable again.
					fp2_step2_but.setClickable(false);
					sendCheckNum();
					
					
				} else {

					DialogShow.showMessage(FindPasswordStep2Activity.this, "请输入验证码！");
				}
			
			

			break;
			

		}
	}
	/**
	 * Resends the SMS to the phone received from Step1, using the same parameters Step1 uses.
	 * Success needs no action, a rejection shows the server's "des", and a network failure is not
	 * shown to the user.
	 */
	public void checkPhone() {
		String url = HttpClentLinkNet.getInstants().getCheckPhoneURL();

		
		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		//短信类型1：验证码短信
		params.put("smsType", "1");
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
								
								final String rt = json.getString("rt");
								String des = json.getString("des");
								if ("1".equals(rt)) {
									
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
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}

	public void sendCheckNum() {
		String url = HttpClentLinkNet.getInstants().getCheckNumURL();

		AjaxParams params = new AjaxParams();
		params.put("phone", phone);
		params.put("code", fp2_check_num.getText().toString());
		//短信类型1：验证码短信
		params.put("smsType", "1");
		params.put("businessType", "31");

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {

						super.onLoading(count, current);
					}

					public void onSuccess(Object t) {

						String s = String.valueOf(t);
						// An empty body skips both branches, which leaves the next button
						// disabled.
						if (!StringUtils.isEmpty(s)) {
							boolean r = FindPasswordParseUtil.parseCheckNumResult(s);
							if (r) {
								toStep3();
							} else {
								// The wrong-code toast goes through the handler's VERIFY_UNSUCCESS
								// case.
								handler.sendEmptyMessage(VERIFY_UNSUCCESS);
								fp2_step2_but.setClickable(true);
							}
						}
						
						super.onSuccess(t);
					};

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						DialogShow.showMessage(instants,"发送失败，请重试");
						fp2_step2_but.setClickable(true);
						super.onFailure(t, errorNo, strMsg);
					}

				});
	}
	
	/**
	 * Step3 needs only the phone, which it sends together with the new password.
	 */
	public void toStep3() {
		Intent intent = new Intent(this, FindPasswordStep3Activity.class);
		intent.putExtra("phone", phone);
		startActivity(intent);
		fp2_step2_but.setClickable(true);
		finish();
	}

}
