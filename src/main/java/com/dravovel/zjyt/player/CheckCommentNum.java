/*
 * Sends a comment-count query by POST and passes the "rt", "des", "tag" and "sum" strings from the
 * reply to a registered listener. Keys missing from the reply become empty strings. The listener
 * is called directly from the callback with no null check, so it must be set before the response
 * arrives.
 */
package com.dravovel.zjyt.player;

import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckCommentNum {
	private CheckCommentNumListener commentNumListener;

	public void sendCheckCommentNumURL(String commentReplyId, String code,
			String type, String providerCode) {
		AjaxParams params = new AjaxParams();
		params.put("commentReplyId", commentReplyId);
		params.put("code", code);
		params.put("type", type);
		params.put("providerCode", "12010");
		String url = HttpClentLinkNet.getInstants().getCheckCommentNumURL();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}

					@Override
					public void onSuccess(Object t) {
						// A null or empty response skips the listener entirely. onFailure does not
						// notify it either, so the listener hears back only when a non-empty body
						// arrives.
						String result = "";
						if (t != null) {
							result = t.toString();
						}
						if (StringUtils.isNotEmpty(result)) {
							try {
								JSONObject cp = new JSONObject(result);
								String rt = "";
								if (cp.has("rt")) {
									rt = cp.getString("rt");
								}
								String des = "";
								if (cp.has("des")) {
									des = cp.getString("des");
								}
								String tag = "";
								if (cp.has("tag")) {
									tag = cp.getString("tag");
								}
								String sum = "";
								if (cp.has("sum")) {
									sum = cp.getString("sum");
								}
								// Parsing succeeded, but rt is passed through unchecked; an error
								// status still reaches the listener as a normal result.
								commentNumListener.setCheckCommentNum(rt, des,
										tag, sum);
							} catch (JSONException e) {
								e.printStackTrace();
								commentNumListener.setCheckCommentNum("", "",
										"", "");
							}
						}
					}

				});
	}

	public CheckCommentNumListener getCommentNumListener() {
		return commentNumListener;
	}

	public void setCommentNumListener(
			CheckCommentNumListener commentNumListener) {
		this.commentNumListener = commentNumListener;
	}

	public interface CheckCommentNumListener {
		/**
		 * 返回评论数查询结果，解析失败时均为空字符串
		 */
		public void setCheckCommentNum(String rt, String des,
									   String tag, String sum);
	}
}
