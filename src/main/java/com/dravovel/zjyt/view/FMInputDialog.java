/*
 * A dialog for typing an FM frequency. show() uses the layout given by setLayout or else the
 * default one, sizes the window to seven eighths of the screen width, wires up the buttons, and
 * then shows the dialog. The confirm button checks the text and passes it to an
 * OnDialogClickListener. Neither button closes the dialog, so the listener has to call myDismiss.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.util.StringUtils;

/**
 * 
 * 功能：fm输入
 * 
 * 
 */
public class FMInputDialog extends Dialog {
    private Context context;
    private View view;

    private LinearLayout confirmLly;

    private LinearLayout cancelLly;

    private EditText vEditText;

    private TextView vHintMsg;

    private String sText;

    private OnDialogClickListener onClickListener;

    public FMInputDialog(Context context) {
        super(context, R.style.dailog_base_style);
        this.context = context;
        // Neither the Back key nor a tap outside the dialog closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     *
     * 设置布局文件
     *
     * @param resourceId
     */
    public void setLayout(int resourceId) {
        // Takes effect only if called before show(), because show() inflates the default layout
        // only when none has been set.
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
        // The math is integer. A display 1080 pixels wide gives 1080 - 135 = 945.
        windowWM.width = display.getWidth() - display.getWidth() / 8;
        window.setAttributes(windowWM);
        window.setGravity(Gravity.CENTER);
        // findView needs the content view set above. It runs on every show() and binds the
        // listeners again each time.
        findView();
        super.show();
    }

    private void setDefalutLayout() {
        this.view = LayoutInflater.from(context).inflate(R.layout.fm_input_dialog, null);
    }

    private void findView() {
        vEditText = (EditText) view.findViewById(R.id.fm_dialog_input_edit);
        vEditText.setSelection(0);// 光标移到开头
        // This is looked up through the dialog rather than through view, and it is found because
        // view is already the content view.
        vHintMsg = (TextView) findViewById(R.id.fm_hint_msg);
        confirmLly = (LinearLayout) view.findViewById(R.id.fm_dialog_confirm);
        cancelLly = (LinearLayout) view.findViewById(R.id.fm_dialog_cancel);
        setText();
        confirmLly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = vEditText.getText().toString();
                if (StringUtils.isNotEmpty(str)) {
                    // Text that is not a number shows the hint.
                    float frequency;
                    try {
                        // Float.valueOf also accepts forms such as "1e2", which parses to 100 and
                        // is accepted.
                        frequency = Float.valueOf(str);
                    } catch (NumberFormatException e) {
                        vHintMsg.setVisibility(View.VISIBLE);
                        return;
                    }
                    // The accepted range is 87.5 to 108.0 inclusive, so "88" passes while "80" or
                    // "abc" shows the hint. The listener gets the raw text, not the parsed number.
                    if (frequency >= 87.5 && frequency <= 108.0f) {
                        if (onClickListener != null) {
                            onClickListener.onClickConfirmListener(str);
                        }
                    } else {
                        vHintMsg.setVisibility(View.VISIBLE);
                    }
                }else {
                    // Empty input also shows the hint, and nothing in this class hides the hint
                    // again.
                    vHintMsg.setVisibility(View.VISIBLE);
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

    private void setText() {

    }

    public String getsText() {
        return sText;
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
         * @param fm
         *            (输入的fm)
         */
        public void onClickConfirmListener(String fm);
    }

    public void myDismiss() {
        dismiss();
    }
}
