/*
 * Keeps the single wait dialog and its pending timeout in static fields. Showing a new dialog
 * first dismisses the old one. Back-key cancel, timeout and dismissDialog all end in clear, which
 * resets that state. Callbacks compare against waitDialog so that an old dialog's cancel or
 * timeout cannot clear a newer one.
 */
package com.dravovel.zjyt.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dravovel.zjyt.R;

/**
 * 全局唯一的等待框("加载中...")。timeout 大于 0 时，到时仍未关闭则关闭它并回调 timeoutListener
 * (调用者在 showWaitDialog 之后设置 timeoutListener)；timeout 小于等于 0 时不会自动关闭。
 */
public class DialogUtils {

	/**
	 * 等待超时的回调
	 */
	public interface LoadingTimeOut {
		void loadTimeout();
	}

	// 当前等待框的超时回调，每次 showWaitDialog 时清空
	public static LoadingTimeOut timeoutListener;

	private static Dialog waitDialog;
	private static Runnable timeoutTask;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void showWaitDialog(Context context, String msg) {
		showWaitDialog(context, msg, -1L);
	}

	public static void showWaitDialog(Context context, String msg,
			LoadingTimeOut loadingTimeOut, long timeout) {
		showWaitDialog(context, msg, timeout);
		// Must come after the show call, because that call clears timeoutListener through
		// dismissDialog.
		timeoutListener = loadingTimeOut;
	}

	public static void showWaitDialog(Context context, String msg, long timeout) {
		dismissDialog();
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);
		TextView tipText = (TextView) view.findViewById(R.id.message);
		tipText.setText(msg);
		final Dialog dialog = new Dialog(context, R.style.loading_dialog);
		// 返回键可以关闭等待框，点击外部不关闭
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				// Skips the reset when this dialog has already been replaced.
				if (waitDialog == dialog) {
					clear();
				}
			}
		});
		dialog.show();
		waitDialog = dialog;
		if (timeout > 0) {
			timeoutTask = new Runnable() {
				@Override
				public void run() {
					if (waitDialog != dialog) {
						return;
					}
					// Read before dismissDialog, which sets timeoutListener to null.
					LoadingTimeOut callback = timeoutListener;
					dismissDialog();
					if (callback != null) {
						callback.loadTimeout();
					}
				}
			};
			// The main-looper handler runs the task on the UI thread after timeout milliseconds.
			handler.postDelayed(timeoutTask, timeout);
		}
	}

	public static boolean isShowWaitDialog() {
		return waitDialog != null && waitDialog.isShowing();
	}

	public static void dismissDialog() {
		Dialog dialog = waitDialog;
		clear();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private static void clear() {
		// Cancels a pending timeout so it cannot fire for a dialog that is gone.
		if (timeoutTask != null) {
			handler.removeCallbacks(timeoutTask);
			timeoutTask = null;
		}
		waitDialog = null;
		timeoutListener = null;
	}
}
