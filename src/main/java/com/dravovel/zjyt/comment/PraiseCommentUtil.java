/*
 * Sends one praise or unpraise request for a comment to the server and passes the parsed result to
 * the registered listener. The listener must be set before sendSomePraise is called. On every
 * path, the wait dialog is dismissed if it is showing.
 */
package com.dravovel.zjyt.comment;

import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/*点赞评论*/
public class PraiseCommentUtil {

	private PraiseCommentListener praiseCommentListener;

	public void sendSomePraise(final String commentId, final String type, final String providerCode) {
		final String url = HttpClentLinkNet.getInstants().praiseCommentURL();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("commentReplyId", commentId);

		String userId;
		// Logged-in users are identified by phone number, and everyone else by the local user id.
		if (Constants.isLogin && null != Constants.userMode) {
			userId = Constants.userMode.getPhone();
		} else {
			userId = Constants.LocalUserId;
		}

		ajaxParams.put("code", userId);
		ajaxParams.put("type", type);
		// This fixed value is always sent; the method's providerCode parameter is not used.
		ajaxParams.put("providerCode", "12010");

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams, new AjaxCallBack() {

			@Override
			public void onLoading(long l, long l2) {
				super.onLoading(l, l2);

			}

			@Override
			public void onSuccess(Object o) {
				// The listener is called only when the body is non-empty and holds rt, tag and
				// sum. An rt of "1" reports success, and any other value reports failure. A
				// missing key or invalid JSON goes to the catch block, which only closes the
				// dialog.
				if (null != o && StringUtils.isNotEmpty(o.toString())) {
					String js = o.toString();
					System.out.println("点赞返回》》》》" + js);
					try {
						JSONObject cp = new JSONObject(js);
						String ret = cp.getString("rt");
						String tag = cp.getString("tag");
						String sum = cp.getString("sum");

						if (ret.equals("1")) {
							praiseCommentListener.praiseComment(true, tag, sum);
						} else {

							praiseCommentListener.praiseComment(false, tag, sum);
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
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();

				}
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	public PraiseCommentListener getPraiseCommentListener() {
		return praiseCommentListener;
	}

	public void setPraiseCommentListener(PraiseCommentListener praiseCommentListener) {
		this.praiseCommentListener = praiseCommentListener;
	}

	public interface PraiseCommentListener {

		/**
		 * @param iseSucceed
		 *            请求是否成功
		 * @param praiseTag
		 *            1表示点赞 其他表示取消点赞
		 * @param praiseSum
		 *            综合点赞数量
		 */
		public void praiseComment(boolean iseSucceed, String praiseTag, String praiseSum);
	}

}
