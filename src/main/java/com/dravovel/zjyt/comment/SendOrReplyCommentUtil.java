/*
 * Posts a new comment or a reply to the server and reports the outcome through a listener the
 * caller registers. There are two parallel flows. sendComment pairs with SendCommentListener and
 * the first endpoint. sendSeCommentnew pairs with SendCommentListenerNew and the second-level
 * endpoint, and sends two extra name fields. Each flow records a user action, sends the form as an
 * asynchronous POST, reads the JSON reply's rt and des fields, and closes any shown wait dialog
 * however the request ends. The listener for a flow is only read inside the response callback, so
 * it must be set by the time the reply arrives.
 */
package com.dravovel.zjyt.comment;

import android.util.Log;

import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.user_action.UploadUserAction;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class SendOrReplyCommentUtil {

	/**
	 * Receiver for sendComment results only; it is unrelated to sendCommentListenernew, which
	 * serves the other flow.
	 */
	private SendCommentListener sendCommentListener;

	public void sendComment(String correlateId, String content, String type,
			String supplierId, String discussantId, String songName,
			String replyUserId, String replyCommentId) {

		String url = HttpClentLinkNet.getInstants().sendOrReplyCommentURL();
		AjaxParams ap = new AjaxParams();

		ap.put("correlateId", correlateId);
		ap.put("content", content);
		ap.put("type", type);
		ap.put("supplierId", supplierId);
		ap.put("discussantId", discussantId);
		ap.put("songName", songName);
		ap.put("replyUserId", replyUserId);
		ap.put("replyCommentId", replyCommentId);

		// Logs the comment action with the correlated item and supplier before the request goes
		// out, so it is recorded whether or not the post succeeds.
		UploadUserAction.UploadAction("0", correlateId, supplierId, "7",
				"SendOrReplyCommentUtil");

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ap,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {

						if (t != null && StringUtils.isNotEmpty(t.toString())) {

							String js = t.toString();
							try {
								JSONObject cp = new JSONObject(js);

								// An rt equal to "1" means success, and any other value reaches
								// the listener with false; in both cases des is passed on as the
								// message. A missing rt or des key, a non-JSON body, or an
								// exception from the listener call (including an unset listener)
								// drops into the catch, which only closes the dialog.
								if (cp.getString("rt").equals("1")) {

									sendCommentListener.sendComment(true,
											cp.getString("des"));
								} else {
									sendCommentListener.sendComment(false,
											cp.getString("des"));

								}
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}

							} catch (Exception e) {
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}
							}
						} else {

							// A null or empty reply is only logged; the listener is never called
							// in this case.
							Log.i("CommentLog", "收藏返回：t== " + String.valueOf(t));
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Network failures are not reported to the listener here; only the wait
						// dialog is closed before the superclass handling.
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	public SendCommentListener getSendCommentListener() {
		return sendCommentListener;
	}

	public void setSendCommentListener(SendCommentListener sendCommentListener) {
		this.sendCommentListener = sendCommentListener;
	}

	public static interface SendCommentListener {
		public void sendComment(boolean isSucess, String message);
	}

	/**
	 * Receiver for sendSeCommentnew results, set independently of sendCommentListener; setting one
	 * does not serve the other flow.
	 */
	private SendCommentListenerNew sendCommentListenernew;

	/**
	 * Same flow as sendComment, but it posts to the second-level comment URL and also sends
	 * replyUserName and discussantName. It reports to sendCommentListenernew with the same rt and
	 * des handling, the same catch behaviour and the same dialog closing.
	 */
	public void sendSeCommentnew(String correlateId, String content,
			String type, String supplierId, String discussantId,
			String songName, String replyUserId, String replyCommentId,
			String replyUserName, String discussantName) {

		String url = HttpClentLinkNet.getInstants()
				.sendOrReplySecondCommentURL();
		AjaxParams ap = new AjaxParams();

		ap.put("correlateId", correlateId);
		ap.put("content", content);
		ap.put("type", type);
		ap.put("supplierId", supplierId);
		ap.put("discussantId", discussantId);
		ap.put("songName", songName);
		ap.put("replyUserId", replyUserId);
		ap.put("replyCommentId", replyCommentId);
		ap.put("replyUserName", replyUserName);
		ap.put("discussantName", discussantName);
		// The logged action uses the same codes and tag as sendComment, so the two flows look
		// alike in the action log.
		UploadUserAction.UploadAction("0", correlateId, supplierId, "7",
				"SendOrReplyCommentUtil");
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ap,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {

						if (t != null && StringUtils.isNotEmpty(t.toString())) {

							String js = t.toString();
							try {
								JSONObject cp = new JSONObject(js);

								if (cp.getString("rt").equals("1")) {

									sendCommentListenernew.sendComment(true,
											cp.getString("des"));
								} else {
									sendCommentListenernew.sendComment(false,
											cp.getString("des"));

								}
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}

							} catch (Exception e) {
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}
							}
						} else {

							Log.i("CommentLog", "收藏返回：t== " + String.valueOf(t));
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	public static interface SendCommentListenerNew {
		public void sendComment(boolean isSucess, String message);
	}

	public SendCommentListenerNew getSendCommentListenernew() {
		return sendCommentListenernew;
	}

	public void setSendCommentListenernew(
			SendCommentListenerNew sendCommentListenernew) {
		this.sendCommentListenernew = sendCommentListenernew;
	}

}
