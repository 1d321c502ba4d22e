/*
 * Screen that starts a firmware upgrade for the device stored under "devid". LoadFram reads the
 * firmware URL, the version number and an "isSuccess" flag from the launching intent, shows the
 * version, and enables the start button unless that flag is true. Confirming the dialog disables
 * the button, checks DeviceState, shows a wait dialog and calls firmwareUpdate, whose worker
 * thread posts 106 or 103 to mHandler. On 106 this screen is replaced by FirmwareStateActivity
 * with the same URL and version. On 103 a toast shows info and the button becomes clickable again.
 */
package com.dravovel.zjyt.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.zjyt.CntCenteApp;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.player.MyRectangleView;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.view.DialogShow;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.view.ICallBack;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.TimerUtils;
import com.dravovel.zjyt.view.SettingTopView;

public class FirmwareActivity extends CActivity {

    private TextView vFirmwareVersion;
    private MyRectangleView confirmBtn;
    private SettingTopView topView;
    private String devId = "";
    private String hardUpdateUrl;
    private int initState = 0;
    private int state = 0;
    private String info = "";
    private DeviceDisplay device = null;
    String url = "";
    String softNo = "";
    String isSuccess = "";

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 103:
                confirmBtn.setClickable(true);
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
                // Duration 1 equals Toast.LENGTH_LONG.
                Toast.makeText(FirmwareActivity.this, info, 1).show();
                break;
            case 106:
                confirmBtn.setClickable(true);
                if (DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
                // finish is called before startActivity, so this screen is not left in the back
                // stack beneath the state screen.
                finish();
                Intent intent = new Intent(FirmwareActivity.this, FirmwareStateActivity.class);
                intent.putExtra("firmwareUrl", hardUpdateUrl);
                intent.putExtra("softNo", softNo);
                // An empty "state" is passed along with the URL and version.
                intent.putExtra("state", "");
                startActivity(intent);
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
        setContentView(R.layout.firmware_activity);
        devId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
        // The device is looked up once here and reused later by firmwareUpdate.
        device = FrameService.getCurrentDevice(devId, false);
        Intent intent = getIntent();
        hardUpdateUrl = intent.getStringExtra("firmwareUrl");
        softNo = intent.getStringExtra("softNo");

        isSuccess = intent.getStringExtra("isSuccess");
        vFirmwareVersion = (TextView) findViewById(R.id.firmware_version);
        vFirmwareVersion.setText(softNo);
        confirmBtn = (MyRectangleView) findViewById(R.id.firmware_confirm);
        confirmBtn.setRectangleColor(0xFF30C17B);
        confirmBtn.settextStr("开始升级");
        confirmBtn.setbFill(true);
        confirmBtn.settextColor(0xFFFFFFFF);
        confirmBtn.setbBigText(true);
        topView = (SettingTopView) findViewById(R.id.firmware_top_view);
        topView.setTitleStr("固件升级");
        topView.setRefreshFlag(-1);
        topView.setCallBack(new SettingTopView.SetCallBack() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onBackClick() {
                finish();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (TimerUtils.isClickAllowed()) {
                    DialogShow.showConfirmDialog(FirmwareActivity.this, "提示", "继续", "取消", getResources().getString(R.string.firmware_msg),
                            new ICallBack() {

                                @Override
                                public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                                    // The button is disabled before the device check, and only
                                    // mHandler re-enables it. If DeviceState.isDeviceState returns
                                    // false, the button stays unclickable on this screen.
                                    confirmBtn.setClickable(false);
                                    if (DeviceState.isDeviceState(FirmwareActivity.this)) {
                                        // 请求加载动画
                                        if (!DialogUtils.isShowWaitDialog()) {
                                            DialogUtils.showWaitDialog(FirmwareActivity.this, "升级中...", -1L);
                                        }
                                        firmwareUpdate();
                                    }
                                    return false;
                                }
                            });
                }
            }
        });

        // Boolean.valueOf(String) is true only for "true" in any letter case. A missing extra
        // gives null and so false, which leaves the button enabled.
        boolean suc = Boolean.valueOf(isSuccess);
        if (suc) {
            confirmBtn.setBackgroundResource(R.drawable.start_update_gray);
            confirmBtn.setClickable(false);
        } else {
            confirmBtn.setBackgroundResource(R.drawable.start_update_style);
            confirmBtn.setClickable(true);
        }

    }

    @Override
    protected void setId() {
        // The activity id comes from the application's registry, keyed by the name
        // "FirmwareActivity".
        id = CntCenteApp.getApplication().getActivityId("FirmwareActivity");
    }

    // 固件升级
    private void firmwareUpdate() {

        new Thread(new Runnable() {
            public void run() {
                // checkUpgradeState_my is called before checkUpgrade_my, and its result is kept in
                // initState.
                initState = DeviceControlImpl.getInstance(devId).checkUpgradeState_my(device.getDevice());

                // The boolean returned by checkUpgrade_my for the update URL alone decides between
                // message 106 and 103.
                boolean suc = DeviceControlImpl.getInstance(devId).checkUpgrade_my(hardUpdateUrl);
                if (suc) {
                    Message msg = new Message();
                    msg.what = 106;
                    mHandler.sendMessage(msg);
                } else {
                    // info is set before the message is sent, so the handler's toast on the main
                    // thread shows this text.
                    info = "固件升级失败";
                    Message msg = new Message();
                    msg.what = 103;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }
}
