/*
 * Screen that changes the device hotspot password. The confirm button reads the device id from
 * shared preferences, checks the two entered passwords, shows a wait dialog and calls
 * settingApPwd. settingApPwd runs the device call on a worker thread while a 10-second Timer races
 * it. The flag field decides which of the two posts the single result message. mHandler dismisses
 * the wait dialog in both cases, showing a failure toast for 801 and a success toast plus finish
 * for 802.
 */
package com.dravovel.zjyt.setting;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.player.MyRectangleView;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.view.SettingTopView;

import java.util.Timer;
import java.util.TimerTask;

public class ApSettingActivity extends CActivity{
    private SettingTopView apTopView;
    private EditText apNewPwdTxt;
    private EditText apConfirmPwdTxt;
    private MyRectangleView apPwdConfirmBtn;
    private TextView apPwdEorror;
    private String apNewPwdStr;
    private String apConfirmPwdStr;
    private String deviceId = "";
    /**
     * Set true at the start of each attempt. The first of the timer and the worker to see it true
     * clears it and posts the result.
     */
    private boolean flag = true;
    private Timer timerout;
    private TimerTask taskout;
    
    /**
     * Built on the thread that creates the activity, so messages posted from the worker and timer
     * threads are handled there, where dialogs and toasts may be touched.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 801://失败
                if(DialogUtils.isShowWaitDialog()){
                    DialogUtils.dismissDialog();
                }
                Toast.makeText(ApSettingActivity.this, "设置失败", Toast.LENGTH_SHORT).show();
                break;
            case 802://成功
                if(DialogUtils.isShowWaitDialog()){
                    DialogUtils.dismissDialog();
                }
                Toast.makeText(ApSettingActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                finish();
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
        setContentView(R.layout.ap_password_activity);
        apTopView = (SettingTopView) findViewById(R.id.ap_top_view);
        apTopView.setTitleStr("热点密码");
        apTopView.setRefreshFlag(-1);
        apTopView.setCallBack(new SettingTopView.SetCallBack() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onBackClick() {
                finish();
            }
        });
        apNewPwdTxt = (EditText) findViewById(R.id.ap_new_pwd_edt);
        apConfirmPwdTxt = (EditText) findViewById(R.id.ap_confirm_pwd_edt);
        apPwdEorror = (TextView) findViewById(R.id.ap_pwd_error);
        apPwdConfirmBtn = (MyRectangleView) findViewById(R.id.ap_pwd_confirm);
        apPwdConfirmBtn.setRectangleColor(0xFF30C17B);
        apPwdConfirmBtn.settextStr("确定");
        apPwdConfirmBtn.setbFill(true);
        apPwdConfirmBtn.settextColor(0xFFFFFFFF);
        apPwdConfirmBtn.setbBigText(true);
        apPwdConfirmBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Read on every click, so the next attempt picks up a device id that was stored
                // after this screen opened.
                deviceId = SharePreferenceDataUtil.getSharedStringData(ApSettingActivity.this, "devid");
                apNewPwdStr = apNewPwdTxt.getText().toString().trim();
                apConfirmPwdStr = apConfirmPwdTxt.getText().toString().trim();
                // Rules are checked in order: non-empty, then length 8 to 63 after trimming, then
                // both fields equal. A 7-character password fails the length check and a
                // 63-character one passes. Each failure shows its own message and clears both
                // fields.
                if(!"".equals(apNewPwdStr)){
                    if(apNewPwdStr.length()>7 && apNewPwdStr.length()<64){
                        if(apNewPwdStr.equals(apConfirmPwdStr)){
                            //请求加载动画
                            if(!DialogUtils.isShowWaitDialog()){
                                DialogUtils.showWaitDialog(ApSettingActivity.this, "加载中...", 0L);
                            }
                            settingApPwd(deviceId, apNewPwdStr);
                        }else{
                            if(DialogUtils.isShowWaitDialog()){
                                DialogUtils.dismissDialog();
                            }
                            apPwdEorror.setVisibility(View.VISIBLE);
                            apPwdEorror.setText("两次密码输入不一致");
                            apNewPwdTxt.setText("");
                            apConfirmPwdTxt.setText("");
                        }
                    }else{
                        if(DialogUtils.isShowWaitDialog()){
                            DialogUtils.dismissDialog();
                        }
                        apPwdEorror.setVisibility(View.VISIBLE);
                        apPwdEorror.setText("WIFI密码长度不正确，至少为8位，最长为63位");
                        apNewPwdTxt.setText("");
                        apConfirmPwdTxt.setText("");
                    }
                }else{
                    if(DialogUtils.isShowWaitDialog()){
                        DialogUtils.dismissDialog();
                    }
                    apPwdEorror.setVisibility(View.VISIBLE);
                    apPwdEorror.setText("新密码不能为空");
                    apNewPwdTxt.setText("");
                    apConfirmPwdTxt.setText("");
                }
                
            }
        });
    }

    @Override
    protected void setId() {
        
    }

    /**
     * Whichever of the 10-second timer or the device call finishes first clears flag and posts the
     * only result message. flag is reset to true at the start of each attempt.
     */
    private void settingApPwd(final String deviceId,final String pwd) {
        flag = true;
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                timerout = new Timer();
                taskout = new TimerTask(){
                    public void run() {
                        if (flag) {
                            flag = false;
                            Message msg = new Message();
                            msg.what = 801;
                            mHandler.sendMessage(msg); //如果十秒后还没设置成功，则提示失败
                        }
                    }
                };
                // Fires once after 10000 ms. The timer is not cancelled on success, but by then
                // flag is false, so it posts nothing.
                timerout.schedule(taskout, 10000);
                // When no device is found the worker posts nothing, and the user sees the failure
                // toast only when the timer fires.
                DeviceDisplay device = FrameService.getCurrentDevice(deviceId,false);
                if (device != null) {
                    // The hotspot name is "YT-" plus the last six characters of the device id, so
                    // "AB12CD34EF56" gives "YT-34EF56". An id shorter than six characters makes
                    // substring throw, which ends the worker, so only the timer's failure message
                    // arrives.
                    String  str = "YT-"+device.getDevice().getDeviceid().substring(device.getDevice().getDeviceid().length()-6, device.getDevice().getDeviceid().length());
                    DeviceControlImpl.getInstance(deviceId).setApWifiPwd(str, "WPA2PSK", "AES", pwd);
                    // Success is reported as soon as setApWifiPwd returns, unless the timer has
                    // already reported failure.
                    if (flag) {
                        flag = false;
                        Message msg = new Message();
                        msg.what = 802;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }).start();
    
    }
    
    /**
     * Reports whether the phone is currently joined to a network whose SSID begins with "YT-", the
     * prefix settingApPwd gives the device hotspot.
     */
    private boolean isCurrentConnWifi() {
        String apStr1 = "\"YT-";
        String apStr2 = "YT-";
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        boolean currentWifi = false;
        if (wifiInfo != null) {
            String str = wifiInfo.getSSID();
            // Android returns an SSID wrapped in double quotes when it can be decoded as UTF-8, so
            // the quoted form is matched against "\"YT-".
            if (str.startsWith("\"")) {
                currentWifi = str.startsWith(apStr1);
            } else {
                currentWifi = str.startsWith(apStr2);
            }

        }
        return currentWifi;
    }

}
