/*
 * Fetches a live topic list by GET for a channel id, count and type, turns the "con" array into a
 * List of LiveObject with Gson, and hands it to the registered listener. Every other path gets
 * null: an rt other than "1", a parse error, an empty body or a network failure. On each path the
 * shared wait dialog is dismissed if it is showing.
 */
package com.dravovel.zjyt.player;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.StringUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

public class LiveListUtil {
	private TopicListListener topicListListener;

	public void getTopicList(final String channelId, final int sum, final String type) {
		String url = HttpClentLinkNet.getInstants().getLiveListUrl(channelId,
				sum, type);
		System.out.println("\u83b7\u5f97\u8bdd\u9898\u5217\u8868URL>>>>" + url);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
				new AjaxCallBack() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null && StringUtils.isNotEmpty(t.toString())) {
					String js = t.toString();
					System.out.println("\u83b7\u5f97\u8bdd\u9898\u5217\u8868>>>" + js);
					try {
						JSONObject cp = new JSONObject(js);
						// rt is compared as a string. A missing "rt" or "con" makes getString
						// throw, which the catch turns into a null result.
						if (cp.getString("rt").equals("1")) {
							Gson gson = new Gson();
							String commentConJson = cp.getString("con");
							// The anonymous TypeToken subclass keeps the generic List<LiveObject>
							// type, which erasure would otherwise lose, so Gson builds LiveObject
							// elements.
							List<LiveObject> topicCommentList = gson
									.fromJson(
											commentConJson,
											new TypeToken<List<LiveObject>>() {
											}
													.getType());
							topicListListener.getTopicList(topicCommentList);
						} else {
							topicListListener.getTopicList(null);
						}
						// The dialog closes only after the listener returns, so the listener runs
						// while the wait dialog may still be showing.
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
					} catch (Exception e) {
						// This also catches exceptions thrown by the listener itself on the
						// success path, which would then be called a second time with null.
						topicListListener.getTopicList(null);
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}

					}
				} else {
					topicListListener.getTopicList(null);
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				topicListListener.getTopicList(null);
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}

				// The listener and dialog are handled before the superclass failure handling runs.
				super.onFailure(t, errorNo, strMsg);
			}

		});

	}

	public TopicListListener getTopicListListener() {
		return topicListListener;
	}

	public void setTopicListListener(TopicListListener topicListListener) {
		this.topicListListener = topicListListener;
	}

	public interface TopicListListener {
		public void getTopicList(List<LiveObject> topicList);
	}

}
