/*
 * Shows a non-cancelable prompt about removing the password and passes only the "继续" choice on to
 * a DialogCallBack set beforehand.
 */
package com.dravovel.zjyt.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dravovel.zjyt.R;

public class CancelPwdCheckDialog {

	private DialogCallBack callback = null;

	/**
	 * 显示取消密码确认框
	 * @param cxt
	 */
	public void showPwdDialog(Context cxt) {
		AlertDialog.Builder builder = new AlertDialog.Builder(cxt);
		builder.setTitle("提示"); 
		builder.setCancelable(false);
		builder.setMessage(cxt.getResources().getString(R.string.cancel_pwd_str));
		// The positive button, labelled 取消, only closes the prompt.
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		// The negative button is the one that proceeds. setCallback must be called before it is
		// tapped, because callback is used here without a null check.
		builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				callback.cancelPwd();
			}
		});
		builder.show();
	}

	public DialogCallBack getCallback() {
		return callback;
	}

	public void setCallback(DialogCallBack callback) {
		this.callback = callback;
	}

	public interface DialogCallBack {

		/**
		 * 执行取消密码功能
		 */
		public void cancelPwd();
	}

}
