/*
 * Shows a full-width menu of four rows anchored to the bottom of the screen and reports which row
 * was tapped. show() builds and wires the layout on its first call only, then sizes and places the
 * window before showing it. onClick turns the tapped row into a flag and passes it, with the
 * constructor's pos, to the listener. onClick does not dismiss the dialog.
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

import com.dravovel.zjyt.R;

/**
 * 功能：当前音箱的操作菜单。flag 0 定时播放，1 定时关闭，2 订阅频道，3 音箱设置；pos 原样交回。
 */
public class SearchSettingDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private View view;
    private int pos;

    private OnSettingDialogClickListener onClickListener;

    public SearchSettingDialog(Context context, int pos) {
        super(context, R.style.dailog_base_style);
        this.context = context;
        this.pos = pos;
        // A touch outside the menu cancels the dialog.
        setCanceledOnTouchOutside(true);
    }

    public void show() {
        // Inflated only on the first show, so later calls reuse the same view and do not attach
        // the click listeners again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.setting_dev_dialog, null);
            setContentView(view);
            ((LinearLayout) view.findViewById(R.id.timing_play_lly)).setOnClickListener(this);
            ((LinearLayout) view.findViewById(R.id.timing_off_lly)).setOnClickListener(this);
            ((LinearLayout) view.findViewById(R.id.dingyue_lly)).setOnClickListener(this);
            ((LinearLayout) view.findViewById(R.id.search_setting_lly)).setOnClickListener(this);
        }
        Window window = getWindow();
        WindowManager.LayoutParams windowWM = window.getAttributes();
        WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // The width is set to the default display's width so the menu spans the screen; the
        // gravity below keeps it at the bottom edge.
        windowWM.width = display.getWidth();
        window.setAttributes(windowWM);
        window.setGravity(Gravity.BOTTOM);
        super.show();
    }

    @Override
    public void onClick(View v) {
        int flag;
        switch (v.getId()) {
            case R.id.timing_play_lly:
                flag = 0;
                break;
            case R.id.timing_off_lly:
                flag = 1;
                break;
            case R.id.dingyue_lly:
                flag = 2;
                break;
            case R.id.search_setting_lly:
                flag = 3;
                break;
            // Any other view id returns without a callback.
            default:
                return;
        }
        // Taps before a listener is set are dropped, so set it before the user can tap.
        if (onClickListener != null) {
            onClickListener.onClickSetting(flag, pos);
        }
    }

    public void setOnSettingDialogClickListener(OnSettingDialogClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnSettingDialogClickListener {
        /**
         * @param flag 0 定时播放，1 定时关闭，2 订阅频道，3 音箱设置
         * @param pos  构造时传入的列表位置
         */
        public void onClickSetting(int flag, int pos);
    }
}
