package com.dravovel.zjyt.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.zjyt.R;

/**
 * 功能：注册会员提示对话框。listener 可在 show() 之后设置，点击时才读取。
 */
public class RegisterInfoDialog extends Dialog {
    private Context context;
    private View view;

    private LinearLayout confirmLly;

    private LinearLayout cancelLly;

    private TextView infoTxt;

    private String infoStr;

    private OnRegisterDialogClickListener onClickListener;

    public RegisterInfoDialog(Context context, String infoStr) {
        super(context, R.style.dailog_base_style);
        this.context = context;
        this.infoStr = infoStr;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void show() {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.register_info_dialog, null);
            setContentView(view);
            findView();
        }
        Window window = getWindow();
        WindowManager.LayoutParams windowWM = window.getAttributes();
        WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        windowWM.width = display.getWidth() - display.getWidth() / 8;
        window.setAttributes(windowWM);
        window.setGravity(Gravity.CENTER);
        super.show();
    }

    private void findView() {
        confirmLly = (LinearLayout) view.findViewById(R.id.login_dialog_confirm);
        cancelLly = (LinearLayout) view.findViewById(R.id.login_dialog_cancel);
        infoTxt = (TextView) view.findViewById(R.id.login_info_txt);

        infoTxt.setText(infoStr);

        confirmLly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClickConfirmListener();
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
    }

    public void setOnRegisterDialogClickListener(OnRegisterDialogClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnRegisterDialogClickListener {
        /**
         * 取消
         */
        public void onClickCancel();

        /**
         * 确定(去注册)
         */
        public void onClickConfirmListener();
    }

    public void myDismiss() {
        dismiss();
    }
}
