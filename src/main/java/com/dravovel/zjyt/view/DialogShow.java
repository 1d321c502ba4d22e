/*
 * Static helpers that show one modal dialog at a time and report the user's choice through
 * ICallBack or ICheckedCallBack. A shared isShowing flag gates every show method. Each one checks
 * isShowing() first, raises the flag after showing and records the owning context, and its button
 * handlers lower the flag again. isShowing() also clears the flag when the owning Activity is
 * finishing or being recreated, because the dialog then disappears without any button being
 * pressed. Any exception while building or showing a dialog is printed and swallowed.
 */
package com.dravovel.zjyt.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.zjyt.R;

import java.lang.ref.WeakReference;

public class DialogShow {
	private static AlertDialog.Builder builder;
	// 弹窗是否存在
	private static boolean isShowing = false;
	private static AlertDialog dialog;
	// 弹窗所在的界面；它结束或旋转重建时弹窗随窗口消失，不经按钮，标记随之作废
	private static WeakReference<Context> owner = new WeakReference<Context>(null);

	/** 弹窗是否仍在；所在界面已结束或正在重建时不算 */
	private static boolean isShowing() {
		// Only an Activity owner is checked. For any other Context, or once the weak reference is
		// cleared, the flag is returned unchanged.
		Context context = owner.get();
		if (context instanceof Activity && (((Activity) context).isFinishing()
				|| ((Activity) context).isChangingConfigurations())) {
			isShowing = false;
		}
		return isShowing;
	}

	/** Toast提示 */
	public static void showMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void dialogShow(Context context, String title, String msg,
			final ICallBack callBack) {
		try {
			// A second request while a dialog is already up is silently dropped, not queued.
			if (!isShowing()) {
				builder = new AlertDialog.Builder(context).setTitle(title)
						.setMessage(msg)
						.setPositiveButton("否", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								isShowing = false;
							}
						})
						.setNegativeButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// The callback runs while the flag is still raised, so any
								// DialogShow dialog that it asks for is skipped.
								callBack.OnCallBackDispath(true, null);
								isShowing = false;

							}
						});
				builder.setCancelable(false);
				builder.show();
				// The flag is raised only after show() returns, so if showing throws, the flag
				// stays down and a later request can try again.
				isShowing = true;
				owner = new WeakReference<Context>(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void showUpdateDialog(Context context, boolean bDownload,
			boolean bshowChecked, String version, final ICheckedCallBack callBack) {
		try {
			if (!isShowing()) {
				final AlertDialog alertDialog = new AlertDialog.Builder(context)
						.create();
				alertDialog.setCancelable(false);
				alertDialog.show();
				Window window = alertDialog.getWindow();
				// The custom layout replaces the window content after show(), because AlertDialog
				// sets up its own content when it is first shown.
				window.setContentView(R.layout.dialog_update);
				final LinearLayout do_not_remind_layout = (LinearLayout) window
						.findViewById(R.id.do_not_remind_layout);
				final ImageView do_not_remind = (ImageView) window
						.findViewById(R.id.do_not_remind);
				// The tag "0" or "1" records the do-not-remind check state, and each tap flips the
				// tag and the icon together.
				do_not_remind_layout.setTag("0");
				do_not_remind_layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (v.getTag().equals("0")) {
							do_not_remind
									.setImageResource(R.drawable.do_not_remind_checked);
							v.setTag("1");
						} else {
							do_not_remind
									.setImageResource(R.drawable.do_not_remind_unchecked);
							v.setTag("0");
						}
					}
				});
				TextView message = (TextView) window.findViewById(R.id.message);
				TextView negative_text = (TextView) window
						.findViewById(R.id.negative_text);
				TextView positive_text = (TextView) window
						.findViewById(R.id.positive_text);
				if (bDownload) {
					message.setText("发现ynzj" + version + "，\n现在升级到新版本？");
					positive_text.setText("立即升级");
				} else {
					message.setText("ynzj" + version + "已为你准好了\n是否立即安装？");
					positive_text.setText("立即安装");
				}

				// INVISIBLE hides the option but keeps its space. The tag then stays "0", so the
				// callback always gets isChecked false.
				if (!bshowChecked) {
					do_not_remind_layout.setVisibility(View.INVISIBLE);
				}
				negative_text.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Reports which button was pressed along with the check state, then closes
						// the dialog.
						callBack.OnCheckedCallBackDispath(false,
								do_not_remind_layout.getTag().equals("1"));
						alertDialog.dismiss();
						isShowing = false;
					}
				});
				positive_text.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						callBack.OnCheckedCallBackDispath(true,
								do_not_remind_layout.getTag().equals("1"));
						alertDialog.dismiss();
						isShowing = false;
					}
				});
				isShowing = true;
				owner = new WeakReference<Context>(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 注册弹出框
	 * @param context
	 * @param callBack
	 */
	public static void showRegisterTipsDialog(Context context, final ICheckedCallBack callBack) {
		try {
			if (!isShowing()) {
				final AlertDialog alertDialog = new AlertDialog.Builder(context)
						.create();
				alertDialog.setCancelable(false);
				alertDialog.show();
				Window window = alertDialog.getWindow();
				window.setContentView(R.layout.register_tips_dialog);
				// Cancel closes the dialog without calling back.
				window.findViewById(R.id.register_tips_dialog_cancel).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						isShowing = false;
					}
				});
				window.findViewById(R.id.register_tips_dialog_ok).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The OK button always reports both confirm and isChecked as true.
						callBack.OnCheckedCallBackDispath(true, true);
						alertDialog.dismiss();
						isShowing = false;
					}
				});
				isShowing = true;
				owner = new WeakReference<Context>(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 提示框
	 * 
	 * @param context
	 * @param title
	 * @param msg
	 * @param callBack
	 */
		public static void showNoticeDialog(Context context, String title, String msg,
				final ICallBack callBack) {
			try {
				if (!isShowing()) {
					// This dialog has only one button, and it just closes the notice.
					builder = new AlertDialog.Builder(context).setTitle(title)
							.setMessage(msg)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									isShowing = false;
								}
							});
					builder.setCancelable(false);
					builder.show();
					isShowing = true;
					owner = new WeakReference<Context>(context);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	
		}

	/**
	 * 确认框：按钮文字由调用者给出，点击确认按钮才回调
	 * 
	 * @param context
	 * @param title
	 * @param confirmStr
	 * @param cancelStr
	 * @param msg
	 * @param callBack
	 */
	public static void showConfirmDialog(Context context, String title,
			String confirmStr, String cancelStr, String msg,
			final ICallBack callBack) {
		try {
			if (!isShowing()) {
				builder = new AlertDialog.Builder(context).setTitle(title)
						.setMessage(msg)
						.setPositiveButton(confirmStr, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The flag is lowered before the callback runs, so the callback
								// may open another DialogShow dialog. The cancel button closes the
								// dialog without calling back.
								dialog.dismiss();
								isShowing = false;
								callBack.OnCallBackDispath(true, null);
							}
						})
						.setNegativeButton(cancelStr, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								isShowing = false;
							}
						});
				builder.setCancelable(false);
				builder.show();
				isShowing = true;
				owner = new WeakReference<Context>(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * confirm tells which button was pressed, and isChecked gives the state of the do-not-remind
	 * option.
	 */
	public interface ICheckedCallBack {
		void OnCheckedCallBackDispath(boolean confirm, boolean isChecked);
	}
}
