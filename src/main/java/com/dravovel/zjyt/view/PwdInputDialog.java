/*
 * A centred, non-cancelable password dialog whose wording depends on the type code passed to the
 * constructor (1001, 1002 or any other value). Its layout is inflated on the first show(), which
 * also wires the buttons and applies the type's texts, so setsText must be called before that
 * first show to appear in the prompt. The confirm button checks for empty input itself and
 * otherwise hands the text to the OnDialogClickListener; the caller checks it and may report a
 * failure back with setCallBackInfo. None of its buttons dismisses it; the caller does, for
 * example through myDismiss.
 */
package com.dravovel.zjyt.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.util.StringUtils;

/**
 * 功能：密码输入框
 * 1001 WiFi密码(setsText 传入WiFi名称)，1002 忘记密码(输入设备ID后六位)，1003 设备密码。
 * setCallBackInfo(1002/1003/1004) 在框内显示对应的错误提示，框不关闭。
 */
public class PwdInputDialog extends Dialog {
    private Context context;
    private View view;
    /**
     * Chooses the texts in setText and the empty-input hint; values other than 1001 and 1002 get
     * the device-password form.
     */
    private int type;

    private TextView titleTxt;
    private TextView topTxt;
    private EditText pwdEdit;
    private TextView vHintMsg;
    private TextView forgetPwdBtn;

    /**
     * Network name for the 1001 prompt; it is read only when the view is built on the first
     * show().
     */
    private String sText;

    private OnDialogClickListener onClickListener;

    public PwdInputDialog(Context context, int type) {
        super(context, R.style.dailog_base_style);
        this.context = context;
        this.type = type;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void show() {
        // Built once; later shows reuse the view, keeping the typed text and the hint's state.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.pwd_input_dialog, null);
            setContentView(view);
            findView();
        }
        Window window = getWindow();
        WindowManager.LayoutParams windowWM = window.getAttributes();
        WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // The width is seven eighths of the screen: 1080 px gives 1080 - 135 = 945 px.
        windowWM.width = display.getWidth() - display.getWidth() / 8;
        window.setAttributes(windowWM);
        window.setGravity(Gravity.CENTER);
        super.show();
    }

    private void findView() {
        titleTxt = (TextView) view.findViewById(R.id.dialog_title_txt);
        topTxt = (TextView) view.findViewById(R.id.dialog_top_txt);
        pwdEdit = (EditText) view.findViewById(R.id.dialog_pwd_edit);
        vHintMsg = (TextView) view.findViewById(R.id.hint_msg);
        forgetPwdBtn = (TextView) view.findViewById(R.id.forget_pwd_btn);
        LinearLayout confirmLly = (LinearLayout) view.findViewById(R.id.dialog_confirm);
        LinearLayout cancelLly = (LinearLayout) view.findViewById(R.id.dialog_cancel);
        setText();
        confirmLly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = pwdEdit.getText().toString();
                if (StringUtils.isEmpty(str)) {
                    // Empty input shows a hint inside the dialog and never reaches the listener;
                    // spaces alone count as input, since isEmpty does not trim.
                    vHintMsg.setText(type == 1002 ? "请输入设备ID后六位" : "请输入密码");
                    vHintMsg.setVisibility(View.VISIBLE);
                    return;
                }
                // Hides an earlier error before handing the text over; setCallBackInfo can show
                // one again.
                vHintMsg.setVisibility(View.GONE);
                if (onClickListener != null) {
                    onClickListener.onClickConfirmListener(str);
                }
            }
        });
        cancelLly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClickCancel();
                }
            }
        });
        forgetPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.forgetPwdClick();
                }
            }
        });
    }

    private void setText() {
        vHintMsg.setVisibility(View.GONE);
        switch (type) {
            case 1001:
                titleTxt.setText("WiFi密码");
                topTxt.setText(StringUtils.isEmpty(sText) ? "请输入WiFi密码" : "请输入“" + sText + "”的密码");
                pwdEdit.setHint("WiFi密码");
                forgetPwdBtn.setVisibility(View.GONE);
                break;
            case 1002:
                titleTxt.setText("忘记密码");
                topTxt.setText("请输入设备ID的后六位，验证后将清除设备密码");
                pwdEdit.setHint("设备ID后六位");
                // Plain visible text for the ID digits; the other types keep the input type from
                // the layout.
                pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                forgetPwdBtn.setVisibility(View.GONE);
                break;
            default:
                titleTxt.setText("设备密码");
                topTxt.setText("该设备已设置密码，请输入密码");
                pwdEdit.setHint("设备密码");
                forgetPwdBtn.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 显示校验结果：1002 设备ID不符，1003 密码错误，1004 密码长度不正确。
     */
    public void setCallBackInfo(int code) {
        // Before the first show() the views do not exist yet, and the code is ignored.
        if (vHintMsg == null) {
            return;
        }
        switch (code) {
            case 1002:
                vHintMsg.setText("设备ID后六位输入错误");
                break;
            case 1003:
                vHintMsg.setText("密码错误，请重新输入");
                break;
            case 1004:
                vHintMsg.setText("密码长度不正确");
                break;
            // Any other code gets a generic error text.
            default:
                vHintMsg.setText("输入错误");
                break;
        }
        vHintMsg.setVisibility(View.VISIBLE);
    }

    public void setsText(String sText) {
        this.sText = sText;
    }

    public void setOnDialogClickListener(OnDialogClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnDialogClickListener {
        /**
         * 取消
         */
        public void onClickCancel();

        /**
         * 确定
         *
         * @param retInfo 输入的内容
         */
        public void onClickConfirmListener(String retInfo);

        /**
         * 忘记密码
         */
        public void forgetPwdClick();
    }

    /**
     * Closes the dialog; a later show() reuses the view already built.
     */
    public void myDismiss() {
        dismiss();
    }
}
