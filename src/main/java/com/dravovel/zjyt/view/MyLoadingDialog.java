/*
 * Builds in code a non-cancelable dialog with a spinner above a line of white text on a padded,
 * translucent black panel, and returns it unshown; the caller shows and dismisses it.
 */
package com.dravovel.zjyt.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.util.StringUtils;

/**
 * 功能：加载中对话框(转圈 + 提示文字)。
 */
public class MyLoadingDialog {

    public static Dialog createLoadingDialog(Context context, String msg) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16dp of padding, converted to pixels with the screen density.
        int pad = (int) (context.getResources().getDisplayMetrics().density * 16);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xcc000000);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar);

        TextView tipTextView = new TextView(context);
        tipTextView.setTextColor(Color.WHITE);
        tipTextView.setGravity(Gravity.CENTER);
        // A null or empty msg falls back to the default loading text.
        tipTextView.setText(StringUtils.isEmpty(msg) ? "加载中..." : msg);
        layout.addView(tipTextView);

        Dialog loadingDialog = new Dialog(context, R.style.dailog_base_style);
        // The back key cannot close it, so the caller has to dismiss it when loading ends.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return loadingDialog;
    }
}
