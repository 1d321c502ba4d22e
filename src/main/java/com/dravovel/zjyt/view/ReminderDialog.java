/*
 * A LoginInfoDialog that swaps in the register prompt layout after the parent constructor for a
 * confirm/cancel box; its listener interface only renames the parent's.
 */
package com.dravovel.zjyt.view;

import android.content.Context;

import com.dravovel.zjyt.R;

/**
 * 功能：操作确认提醒框(确定/取消)，登录提示框的做法，与注册提示框同一布局。listener 可在 show() 之后设置。
 */
public class ReminderDialog extends LoginInfoDialog {

    public ReminderDialog(Context context, String infoStr) {
        super(context, infoStr);
        setLayout(R.layout.register_info_dialog);
    }

    public void setOnReminderDialogClickListener(OnReminderDialogClickListener onClickListener) {
        // Goes into the parent's single listener slot.
        setOnLoginDialogClickListener(onClickListener);
    }

    /**
     * onClickCancel 取消，onClickConfirmListener 确定
     */
    public interface OnReminderDialogClickListener extends OnLoginDialogClickListener {
    }
}
