/*
 * Screen that switches a per-device four-character password on or off and changes it, keeping the
 * server and local preferences in step. LoadFram reads the device id and the deviceId+"setpwd"
 * flag to choose the starting form. onClick drives the toggle and the confirm button.
 * sendActivationReq and closePwdCheck post to the server and pass the parsed replies to
 * setActivationData and canelPwdData. Those two update pwdFlag, changePwdFlag, the visible layouts
 * and the deviceId+"pwd" and deviceId+"setpwd" preferences. Turning the password off first goes
 * through an old-password check in checkPwd or a forgotten-password check against the end of the
 * device id, and either path sets isForget before closePwdCheck runs.
 */
package com.dravovel.zjyt.setting;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.zjyt.CntCenteApp;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.common.CActivity;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.player.MyRectangleView;
import com.dravovel.zjyt.util.CheckPassWordUtil;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.view.CancelPwdCheckDialog;
import com.dravovel.zjyt.view.DialogShow;
import com.dravovel.zjyt.view.ICallBack;
import com.dravovel.zjyt.view.PwdInputDialog;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 设置密码
 */
public class SettingPwdActivity extends CActivity implements View.OnClickListener {

    /**
     * Toggle whose background shows the feature as on (wifi_open) or off (wifi_close); its click
     * in onClick chooses between opening the set form, switching off locally, or starting the
     * cancel flow.
     */
    private ImageView pwdBtn;
    /**
     * 设置密码布局
     */
    private LinearLayout settingPwdLly;
    /***
     * 修改新密码
     */
    private EditText newPwdEdt;
    /**
     * 确认新密码
     */
    private EditText confirmPwdEdt;
    /**
     * 错误密码提示
     */
    private TextView modifyPwdError;

    /**
     * 确定
     */
    private MyRectangleView confirmBtn;
    /**
     * true修改密码  false是设置密码
     */
    private boolean changePwdFlag = true;

    /**
     * Loaded from the "devid" preference in LoadFram. It prefixes both password preference keys
     * and is the id sent to the server. The forgotten-password check takes its last six
     * characters, so it must be at least six long by then.
     */
    private String deviceId = "";
    /**
     * Old-password dialog of the cancel flow; checkPwd re-prompts through it, and canelPwdData
     * shows its success message only while this is non-null.
     */
    private PwdInputDialog dialog = null;
    /**
     * 设置新密码项
     */
    private EditText setNewPwdEdt;
    /**
     * 设置确认密码项
     */
    private EditText setConfirmPwdEdt;
    /**
     * 设置错误的密码
     */
    private TextView setPwdError;
    /**
     * 设置密码界面
     */
    private LinearLayout setNewPwdLly;

    /**
     * 是否对密码操作的标识
     */
    private boolean pwdFlag = false;

    /**
     * Forgotten-password dialog opened from the old-password dialog; canelPwdData dismisses it
     * when it exists.
     */
    private PwdInputDialog fdialog = null;

    /**
     * true  通过忘记密码重置  false 原密码校验
     */
    private boolean isForget = true;

    /* (non-Javadoc)
     * @see com.dravovel.zjyt.common.CActivity#InitView()
     */
    @Override
    protected void InitView() {

    }

    /* (non-Javadoc)
     * @see com.dravovel.zjyt.common.CActivity#LoadFram()
     */
    @Override
    protected void LoadFram() {
        // The layout must be set before the findViewById calls below, otherwise each lookup
        // returns null.
        setContentView(R.layout.set_pwd_activity);
        // The saved flag is stored per device, so deviceId "ID12ab34CD" reads key
        // "ID12ab34CDsetpwd".
        deviceId = SharePreferenceDataUtil.getSharedStringData(this, "devid");
        boolean isSetPwd = SharePreferenceDataUtil.getSharedBooleanData(this, deviceId + "setpwd");

        pwdBtn = (ImageView) findViewById(R.id.pwd_btn);
        pwdBtn.setOnClickListener(this);

        findViewById(R.id.setting_pwd_back_img).setOnClickListener(this);
        settingPwdLly = (LinearLayout) findViewById(R.id.setting_pwd_lly);

        newPwdEdt = (EditText) findViewById(R.id.new_pwd_edt);
        confirmPwdEdt = (EditText) findViewById(R.id.confirm_pwd_edt);
        modifyPwdError = (TextView) findViewById(R.id.modify_pwd_error);

        // A single confirm button serves both the set form and the modify form; onClick tells them
        // apart through changePwdFlag.
        confirmBtn = (MyRectangleView) findViewById(R.id.set_pwd_confirm);
        confirmBtn.setRectangleColor(0xFF30C17B);
        confirmBtn.settextStr("确定");
        confirmBtn.setbFill(true);
        confirmBtn.settextColor(0xFFFFFFFF);
        confirmBtn.setbBigText(true);
        confirmBtn.setOnClickListener(this);

        // 设置密码界面
        setNewPwdEdt = (EditText) findViewById(R.id.set_new_pwd_edt);
        setConfirmPwdEdt = (EditText) findViewById(R.id.set_confirm_pwd_edt);
        setPwdError = (TextView) findViewById(R.id.set_pwd_error);
        setNewPwdLly = (LinearLayout) findViewById(R.id.new_set_pwd_lly);


        // 判断当前是否已经设置密码
        if (isSetPwd) {
            // 已经设置密码  显示密码 修改界面
            pwdFlag = true;
            changePwdFlag = true;

            // A password is already saved, so the toggle shows on and the modify form is visible;
            // confirm will read newPwdEdt and confirmPwdEdt.
            pwdBtn.setBackgroundResource(R.drawable.wifi_open);
            setNewPwdLly.setVisibility(View.GONE);
            settingPwdLly.setVisibility(View.VISIBLE);
            confirmBtn.setVisibility(View.VISIBLE);

        } else {
            // 未设置密码 显示设置界面
            pwdFlag = false;
            changePwdFlag = false;

            // No password is saved, so the toggle is off and every form and the confirm button
            // stay hidden until the toggle is pressed.
            pwdBtn.setBackgroundResource(R.drawable.wifi_close);
            settingPwdLly.setVisibility(View.GONE);
            confirmBtn.setVisibility(View.GONE);
            setNewPwdLly.setVisibility(View.GONE);
        }
    }

    /* (non-Javadoc)
     * @see com.dravovel.zjyt.common.CActivity#setId()
     */
    @Override
    protected void setId() {
        // Looks up this screen's id from the application by the class's simple name.
        id = CntCenteApp.getApplication().getActivityId(SettingPwdActivity.class
                .getSimpleName());
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_pwd_back_img:
                finish();
                break;
            case R.id.pwd_btn:
                // Both the toggle and the confirm button do nothing while
                // DeviceState.isDeviceState returns false.
                if (DeviceState.isDeviceState(this)) {
                    // 检测当前是否设置过密码
                    // true 是否做过提交数据的操作  false 是否做过提交取消密码的操作
                    boolean isSetPwd = SharePreferenceDataUtil.getSharedBooleanData(this, deviceId + "setpwd");
                    // Three cases. If the toggle is on and a password is saved, the cancel flow
                    // starts. If the toggle is on but nothing is saved (the set form was opened
                    // but never accepted), the toggle just switches off locally. If the toggle is
                    // off, the set form opens.
                    if (pwdFlag) {
                        if (isSetPwd) {
                            // Cancelling asks for confirmation and then for the old password; no
                            // state changes until the server answers in canelPwdData.
                            CancelPwdCheckDialog cancelPwd = new CancelPwdCheckDialog();
                            cancelPwd.showPwdDialog(SettingPwdActivity.this);
                            cancelPwd.setCallback(new CancelPwdCheckDialog.DialogCallBack() {
                                @Override
                                public void cancelPwd() {
                                    dialog = new PwdInputDialog(SettingPwdActivity.this, 1003);
                                    dialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {

                                        @Override
                                        public void onClickConfirmListener(String retInfo) {
                                            // The result comes back through CheckPassWordUtil's
                                            // callback; isFirst is true so that a wrong password
                                            // re-prompts in this same dialog rather than building
                                            // a new one.
                                            checkPwd(SettingPwdActivity.this, retInfo, true);
                                            if (!DialogUtils.isShowWaitDialog()) {
                                                DialogUtils.showWaitDialog(SettingPwdActivity.this, "加载中...", -1L);
                                            }
                                        }

                                        @Override
                                        public void forgetPwdClick() {
                                            fdialog = new PwdInputDialog(SettingPwdActivity.this, 1002);
                                            fdialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {

                                                @Override
                                                public void onClickConfirmListener(String retInfo) {
                                                    // The forgotten-password answer must equal the last
                                                    // six characters of deviceId, ignoring case. For
                                                    // example, deviceId "ID12ab34CD" gives substring(4,
                                                    // 10) = "ab34CD", which accepts "AB34cd".
                                                    String mac = deviceId.substring(deviceId.length() - 6, deviceId.length());
                                                    if (mac.equalsIgnoreCase(retInfo)) {
                                                        isForget = true;  //密码重置的校验
                                                        // A match skips the old password entirely and asks
                                                        // the server to cancel it.
                                                        closePwdCheck(deviceId);
                                                    } else {
                                                        // On a mismatch the dialog stays open and is passed
                                                        // code 1002.
                                                        fdialog.setCallBackInfo(1002);
                                                    }
                                                }

                                                @Override
                                                public void forgetPwdClick() {

                                                }

                                                @Override
                                                public void onClickCancel() {
                                                    fdialog.myDismiss();
                                                }

                                            });
                                            fdialog.show();
                                        }

                                        @Override
                                        public void onClickCancel() {
                                            dialog.myDismiss();
                                        }
                                    });
                                    dialog.show();
                                }
                            });
                        } else {
                            // The password was never saved, so switching off needs no server call
                            // or preference change.
                            pwdFlag = false;
                            changePwdFlag = false;


                            pwdBtn.setBackgroundResource(R.drawable.wifi_close);
                            settingPwdLly.setVisibility(View.GONE);
                            confirmBtn.setVisibility(View.GONE);
                            setNewPwdLly.setVisibility(View.GONE);
                        }
                    } else {
                        // Opening the set form with changePwdFlag false makes confirm read
                        // setNewPwdEdt and setConfirmPwdEdt.
                        pwdFlag = true;
                        changePwdFlag = false;

                        pwdBtn.setBackgroundResource(R.drawable.wifi_open);
                        confirmBtn.setVisibility(View.VISIBLE);
                        setNewPwdLly.setVisibility(View.VISIBLE);
                        settingPwdLly.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.set_pwd_confirm:
                if (DeviceState.isDeviceState(this)) {
                    // 保存密码
                    // 提交服务器
                    if (changePwdFlag) {
                        // 修改密码 提交服务器
                        String newPwdStr = newPwdEdt.getText().toString().trim();
                        String confirmPwdStr = confirmPwdEdt.getText().toString().trim();
                        SharePreferenceDataUtil.getSharedStringData(SettingPwdActivity.this, deviceId + "pwd");
                        // The wait dialog is shown before validation and dismissed on each early
                        // return, so it remains only while the request is in flight.
                        if (!DialogUtils.isShowWaitDialog()) {
                            DialogUtils.showWaitDialog(SettingPwdActivity.this, "加载中...", 10000L);
                        }

                        // Checks run in order: empty, then length exactly 4 after trimming, then
                        // equality with the confirm field. For example, "12" fails on length,
                        // "1234" with "1243" fails on mismatch, and only "1234"/"1234" reaches
                        // sendActivationReq.
                        if ("".equals(newPwdStr)) {
                            if (DialogUtils.isShowWaitDialog()) {
                                DialogUtils.dismissDialog();
                            }
                            modifyPwdError.setVisibility(View.VISIBLE);
                            modifyPwdError.setText("新密码不能为空");
                            return;
                        }
                        if (newPwdStr.length() == 4) {
                            if (!newPwdStr.equals(confirmPwdStr)) {
                                if (DialogUtils.isShowWaitDialog()) {
                                    DialogUtils.dismissDialog();
                                }
                                modifyPwdError.setVisibility(View.VISIBLE);
                                modifyPwdError.setText("两次密码输入不一致");
                                return;
                            } else {
                                // Changing the password uses the same server call as setting it
                                // first; the new value replaces the old one.
                                sendActivationReq(deviceId, newPwdStr);
                            }
                        } else {
                            if (DialogUtils.isShowWaitDialog()) {
                                DialogUtils.dismissDialog();
                            }
                            modifyPwdError.setVisibility(View.VISIBLE);
                            modifyPwdError.setText("密码位数有误,请重新输入");
                            return;
                        }
                    } else {
                        // The set form applies the same empty, length and match rules but reports
                        // errors in setPwdError.
                        String setNewStr = setNewPwdEdt.getText().toString().trim();
                        String setConfirmStr = setConfirmPwdEdt.getText().toString().trim();
                        if (!DialogUtils.isShowWaitDialog()) {
                            DialogUtils.dismissDialog();
                        }

                        if ("".equals(setNewStr)) {
                            if (DialogUtils.isShowWaitDialog()) {
                                DialogUtils.dismissDialog();
                            }
                            setPwdError.setVisibility(View.VISIBLE);
                            setPwdError.setText("新密码不能为空");
                            return;
                        }
                        if (setNewStr.length() == 4) {
                            if (!setNewStr.equals(setConfirmStr)) {
                                if (DialogUtils.isShowWaitDialog()) {
                                    DialogUtils.dismissDialog();
                                }
                                setPwdError.setVisibility(View.VISIBLE);
                                setPwdError.setText("两次密码输入不一致");
                                return;
                            } else {
                                // On success setActivationData moves the screen to the modify
                                // form.
                                sendActivationReq(deviceId, setNewStr);
                            }
                        } else {
                            if (DialogUtils.isShowWaitDialog()) {
                                DialogUtils.dismissDialog();
                            }
                            setPwdError.setVisibility(View.VISIBLE);
                            setPwdError.setText("密码位数有误,请重新输入");
                            return;
                        }
                    }


                }
                break;
        }
    }


    /**
     * post 提交数据请求
     */
    public void sendActivationReq(final String devid, final String pwd) {
        // Posts deviceId and pass to the setting URL. A non-null reply is parsed into a map by
        // PwdParseDataUtil and handled by setActivationData. Failures go only to the superclass
        // handler, so on failure no field or view here changes.
        String url = HttpClentLinkNet.getInstants().getSettingPwdUrl();
        AjaxParams params = new AjaxParams();
        params.put("deviceId", devid);
        params.put("pass", pwd);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    setActivationData(PwdParseDataUtil.paraseActivationResult(String.valueOf(t)), devid, pwd);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }


    public void setActivationData(HashMap<String, String> obj, String devid, String pwd) {
        // Only an "rt" of "1" counts as success; any other value, including null from a missing
        // key, takes the failure branch.
        String rt = obj.get("rt");
        // The wait dialog is closed first so that both outcomes end with it gone.
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        if ("1".equals(rt)) {
            // 成功拿到数据
            pwdFlag = true;
            changePwdFlag = true;

            // The modify fields are cleared so the next change starts empty.
            newPwdEdt.setText("");
            confirmPwdEdt.setText("");

            pwdBtn.setBackgroundResource(R.drawable.wifi_open);
            setNewPwdLly.setVisibility(View.GONE);
            settingPwdLly.setVisibility(View.VISIBLE);
            confirmBtn.setVisibility(View.VISIBLE);
            modifyPwdError.setVisibility(View.GONE);

            // The password and flag are saved only after the server accepts them, so LoadFram
            // reopens on the modify form next time.
            SharePreferenceDataUtil.setSharedStringData(SettingPwdActivity.this, devid + "pwd", pwd);
            SharePreferenceDataUtil.setSharedBooleanData(SettingPwdActivity.this, devid + "setpwd", true);
            Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
        } else {
            // On failure only pwdFlag is reset and a toast chosen by changePwdFlag is shown; the
            // visible form stays as it was.
            pwdFlag = false;
            if (changePwdFlag) {
                Toast.makeText(this, "设置失败，请重试.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "修改失败，请重试.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void closePwdCheck(String devId) {
        // Posts only the device id to the cancel URL and passes the parsed reply to canelPwdData,
        // which reads the isForget value set just before this call.
        String url = HttpClentLinkNet.getInstants().getPwdCancelUrl();
        AjaxParams params = new AjaxParams();
        params.put("deviceId", devId);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                    canelPwdData(PwdParseDataUtil.paraseActivationResult(String.valueOf(t)), devId);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        });
    }

    public void canelPwdData(HashMap<String, String> obj, String devid) {
        String rt = obj.get("rt");
        // An "rt" of "1" means the server cancelled the password; any other value, including a
        // missing key, shows the failure notice.
        if ("1".equals(rt)) {
            // 成功拿到数据
            if (dialog != null) {
                dialog.myDismiss();
                if (fdialog != null) fdialog.myDismiss();
                if (isForget) {
                    DialogShow.showNoticeDialog(SettingPwdActivity.this, "提示", "成功！原密码已被重置，密码功能已关闭！", new ICallBack() {

                        @Override
                        public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                            return false;
                        }
                    });
                } else {
                    Toast.makeText(this, "成功！密码功能已关闭！", Toast.LENGTH_SHORT).show();
                }
            }

            // The toggle and modify form are switched off, and the saved password is cleared to ""
            // with the flag false, which is the state LoadFram treats as no password.
            changePwdFlag = false;

            pwdFlag = false;
            pwdBtn.setBackgroundResource(R.drawable.wifi_close);
            settingPwdLly.setVisibility(View.GONE);
            confirmBtn.setVisibility(View.GONE);

            SharePreferenceDataUtil.setSharedStringData(SettingPwdActivity.this, devid + "pwd", "");
            SharePreferenceDataUtil.setSharedBooleanData(SettingPwdActivity.this, devid + "setpwd", false);
        } else {
            // On failure a notice is shown, and the toggle, forms and preferences stay unchanged.
            DialogShow.showNoticeDialog(SettingPwdActivity.this, "失败！", "可能由于网络不稳定,数据提交失败,请稍后再试.", new ICallBack() {

                @Override
                public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
                    return false;
                }
            });
        }

    }

    /**
     * Checks pwd through CheckPassWordUtil and acts on the result code. "1" closes the dialogs and
     * asks the server to cancel with isForget false. "3" clears the local password state without a
     * server call. Any other code prompts for the password again.
     */
    public void checkPwd(final Context cxt, String pwd, final boolean isFirst) {
        CheckPassWordUtil.getInstance(cxt, pwd).setCallback(new CheckPassWordUtil.CheckPwdCallBack() {

            @Override
            public void checkPwd(String result, String pwd) {
                if ("1".equals(result)) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    isForget = false;  //原密码校验
                    closePwdCheck(deviceId);
                } else if ("3".equals(result)) {
                    // Result "3" resets the toggle, forms and preferences just as a successful
                    // cancel does, but with no server round trip and no message.
                    changePwdFlag = false;

                    pwdFlag = false;
                    pwdBtn.setBackgroundResource(R.drawable.wifi_close);
                    settingPwdLly.setVisibility(View.GONE);
                    confirmBtn.setVisibility(View.GONE);

                    SharePreferenceDataUtil.setSharedStringData(SettingPwdActivity.this, deviceId + "pwd", "");
                    SharePreferenceDataUtil.setSharedBooleanData(SettingPwdActivity.this, deviceId + "setpwd", false);
                } else {
                    // With isFirst the existing dialog is re-prompted. Otherwise a new
                    // old-password dialog is built with the same confirm, forgot and cancel
                    // handlers as in onClick, and its confirm calls back here with isFirst true.
                    if (isFirst) {
                        if (DialogUtils.isShowWaitDialog()) {
                            DialogUtils.dismissDialog();
                        }
                        // Both calls in this file that pass isFirst true come from a dialog's own
                        // confirm handler, so dialog is already assigned here.
                        dialog.setCallBackInfo(1003);
                    } else {
                        dialog = new PwdInputDialog(SettingPwdActivity.this, 1003);
                        dialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {

                            @Override
                            public void onClickConfirmListener(String retInfo) {
                                SettingPwdActivity.this.checkPwd(SettingPwdActivity.this, retInfo, true);
                                if (!DialogUtils.isShowWaitDialog()) {
                                    DialogUtils.showWaitDialog(SettingPwdActivity.this, "加载中...", 10000L);
                                }
                            }

                            @Override
                            public void forgetPwdClick() {
                                fdialog = new PwdInputDialog(SettingPwdActivity.this, 1002);
                                fdialog.setOnDialogClickListener(new PwdInputDialog.OnDialogClickListener() {

                                    @Override
                                    public void onClickConfirmListener(String retInfo) {
                                        // The same last-six-characters check as in onClick; a
                                        // match cancels with isForget true.
                                        String mac = deviceId.substring(deviceId.length() - 6, deviceId.length());
                                        if (mac.equalsIgnoreCase(retInfo)) {
                                            isForget = true;
                                            closePwdCheck(deviceId);
                                        } else {
                                            fdialog.setCallBackInfo(1002);
                                        }
                                    }

                                    @Override
                                    public void forgetPwdClick() {

                                    }

                                    @Override
                                    public void onClickCancel() {
                                        fdialog.myDismiss();
                                    }
                                });
                                fdialog.show();
                            }

                            @Override
                            public void onClickCancel() {
                                dialog.myDismiss();
                            }
                        });
                        dialog.show();
                    }


                }
            }
        });
    }

}
