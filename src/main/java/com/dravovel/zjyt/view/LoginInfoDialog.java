/*
 * A dialog that shows a message passed to the constructor, with confirm and cancel buttons. show()
 * uses the layout from setLayout or the default one, sizes the window to seven eighths of the
 * screen width, fills in the message and wires up the buttons. The buttons only notify an
 * OnLoginDialogClickListener, and closing the dialog is left to the listener through myDismiss.
 */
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
 * 功能：登录对话框提示
 * 
 */
public class LoginInfoDialog extends Dialog {
    private Context context;
    private View view;

    private LinearLayout confirmLly;

    private LinearLayout cancelLly;

    private TextView infoTxt;

    private String infoStr;

    private OnLoginDialogClickListener onClickListener;

    public LoginInfoDialog(Context context, String infoStr) {
        super(context, R.style.dailog_base_style);
        this.context = context;
        this.infoStr = infoStr;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置布局文件
     *
     * @param resourceId
     */
    public void setLayout(int resourceId) {
        // Takes effect only if called before show().
        view = LayoutInflater.from(context).inflate(resourceId, null);
    }

    public void show() {
        if (view == null) {
            setDefalutLayout();
        }

        setContentView(view);
        Window window = getWindow();
        android.view.WindowManager.LayoutParams windowWM = window.getAttributes();
        WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // For example, a display 720 pixels wide gives 720 - 90 = 630.
        windowWM.width = display.getWidth() - display.getWidth() / 8;
        window.setAttributes(windowWM);
        window.setGravity(Gravity.CENTER);
        findView();
        super.show();
    }

    private void setDefalutLayout() {
        this.view = LayoutInflater.from(context).inflate(R.layout.login_info_dialog, null);
    }

    /**
     * Runs on every show(), so the message and listeners are set again each time. The layout must
     * contain all three ids, or the lookups return null.
     */
    private void findView() {
        confirmLly = (LinearLayout) view.findViewById(R.id.login_dialog_confirm);
        cancelLly = (LinearLayout) view.findViewById(R.id.login_dialog_cancel);
        infoTxt = (TextView) view.findViewById(R.id.login_info_txt);

        // infoStr is fixed at construction, and there is no setter for it.
        infoTxt.setText(infoStr);

        confirmLly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a tap does nothing and the dialog stays open.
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

    public void setOnLoginDialogClickListener(OnLoginDialogClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnLoginDialogClickListener {
        /**
         * 取消
         */
        public void onClickCancel();

        /**
         * 确定
         */
        public void onClickConfirmListener();
    }

    /**
     * A plain dismiss() that listeners use to close the dialog.
     */
    public void myDismiss() {
        dismiss();
    }

}
