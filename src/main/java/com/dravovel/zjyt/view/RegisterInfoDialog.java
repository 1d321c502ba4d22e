/*
 * A LoginInfoDialog that swaps in the register layout right after the parent constructor and
 * offers the parent's listener under a register-specific interface name.
 */
package com.dravovel.zjyt.view;

import android.content.Context;

import com.dravovel.zjyt.R;

/**
 * 功能：注册会员提示对话框。登录提示框的做法，换用注册提示的布局；listener 可在 show() 之后设置，点击时才读取。
 */
public class RegisterInfoDialog extends LoginInfoDialog {

    public RegisterInfoDialog(Context context, String infoStr) {
        super(context, infoStr);
        setLayout(R.layout.register_info_dialog);
    }

    public void setOnRegisterDialogClickListener(OnRegisterDialogClickListener onClickListener) {
        // Goes into the parent's single listener slot.
        setOnLoginDialogClickListener(onClickListener);
    }

    /**
     * onClickCancel 取消，onClickConfirmListener 确定(去注册)
     */
    public interface OnRegisterDialogClickListener extends OnLoginDialogClickListener {
    }
}
