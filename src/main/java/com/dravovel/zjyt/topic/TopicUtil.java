/*
 * Sends one topic-detail request and hands the decoded TopicCollection, or null, to the listener.
 * The listener must be set before the reply arrives, because both callbacks call it directly. When
 * the result is null, the shared wait dialog is closed here; on success it is left open for the
 * listener to handle.
 */
package com.dravovel.zjyt.topic;

import com.google.gson.Gson;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 获取一个话题的详情：话题本身、相关话题和评论。每次请求都回调监听一次，失败时为 null。
 */
public class TopicUtil {
	private TopicListener topicListener;

	public interface TopicListener {
		void setTopicDetails(TopicCollection topicCon);
	}

	public void setTopicListener(TopicListener topicListener) {
		this.topicListener = topicListener;
	}

	/**
	 * channelId、topicId 为空时不发送；mobileId 用于判断当前用户是否已点赞。
	 */
	public void getTopic(String channelId, String topicId) {
		String url = HttpClentLinkNet.getInstants().getTopicUrl();
		String mobileId = "";
		// A logged-in user is identified by phone; otherwise LocalUserId is sent.
		if (Constants.isLogin && Constants.userMode != null) {
			mobileId = Constants.userMode.getPhone();
		} else {
			mobileId = Constants.LocalUserId;
		}
		AjaxParams params = new AjaxParams();
		if (StringUtils.isNotEmpty(channelId)) {
			params.put("channelId", channelId);
		}
		if (StringUtils.isNotEmpty(topicId)) {
			params.put("topicId", topicId);
		}
		params.put("mobileId", mobileId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {

			@Override
			public void onSuccess(Object t) {
				TopicCollection topicCon = null;
				if (t != null && StringUtils.isNotEmpty(t.toString())) {
					try {
						JSONObject cp = new JSONObject(t.toString());
						// A missing rt throws, is caught below and leaves topicCon null.
						String rt = cp.getString("rt");
						if ("1".equals(rt)) {
							topicCon = new Gson().fromJson(cp.getString("con"), TopicCollection.class);
							if (topicCon != null) {
								// Copies rt, which is always "1" at this point, into the
								// collection.
								topicCon.setRet(rt);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (topicCon == null && DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				topicListener.setTopicDetails(topicCon);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				topicListener.setTopicDetails(null);
				// The listener is notified before the base class handles the failure.
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
