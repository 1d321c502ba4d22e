/*
 * Fetches one page of comments by HTTP POST and turns the JSON reply into TopicCommentObject
 * items, each holding its nested replies as SecondCommentObject entries. The caller must set a
 * CommentDatadesListener before calling getCommentList, because the success, failure and
 * parse-error paths all report through it with topicCommentList. A reply counts as good only when
 * its "rt" field is "1"; then des carries the server's "des" text, and otherwise it is "0".
 */
package com.dravovel.zjyt.comment;

import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.topic.TopicCommentObject;
import com.dravovel.zjyt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListUtil {
	/**
	 * Cleared only when a reply with rt "1" arrives, so the failure paths hand back whatever the
	 * list already holds, which is empty on a new instance. The listener receives this same list
	 * object.
	 */
	private List<TopicCommentObject> topicCommentList = new ArrayList<TopicCommentObject>();
	private CommentDatadesListener datadesListener;

	public interface CommentDatadesListener {
		void setCommentList(List<TopicCommentObject> list, String des);
	}

	/**
	 * bNewComment picks one of two list endpoints, and fId is passed through as the paging cursor.
	 */
	public void getCommentList(String correlateId, final String fId, final String type, boolean bNewComment) {
		String url = "";
		if (bNewComment) {
			url = HttpClentLinkNet.getInstants().getNewCommentListUrl();
		} else {
			url = HttpClentLinkNet.getInstants().getCommentListUrl();
		}
		// Same identity rule as for posting: the logged-in user's phone, and otherwise the local
		// user id.
		String mobileId = "";
		if (Constants.isLogin && Constants.userMode != null) {
			mobileId = Constants.userMode.getPhone();
		} else {
			mobileId = Constants.LocalUserId;
		}

		AjaxParams ajaxParams = new AjaxParams();
		// correlateId and type are sent only when non-empty, while mobileId and fId are always
		// sent.
		if (StringUtils.isNotEmpty(correlateId)) {
			ajaxParams.put("correlateId", correlateId);
		}
		if (StringUtils.isNotEmpty(type)) {
			ajaxParams.put("type", type);
		}
		ajaxParams.put("mobileId", mobileId);
		ajaxParams.put("fId", fId);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams, new AjaxCallBack() {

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
							topicCommentList.clear();
							JSONArray eventArray = cp.getJSONArray("con");
							// A required key missing from an item makes getString throw; the catch
							// then reports "0" together with the items parsed before it.
							for (int i = 0; i < eventArray.length(); i++) {
								JSONObject typeItemArray = eventArray.getJSONObject(i);
								TopicCommentObject topicitem = new TopicCommentObject();
								topicitem.setId(typeItemArray.getString("id"));
								topicitem.setCorrelateId(typeItemArray.getString("correlateId"));
								topicitem.setContent(typeItemArray.getString("content"));
								topicitem.setType(typeItemArray.getString("type"));
								topicitem.setSupplierId(typeItemArray.getString("supplierId"));
								topicitem.setPraiseCount(typeItemArray.getString("praiseCount"));
								topicitem.setStatus(typeItemArray.getString("status"));
								topicitem.setDiscussantId(typeItemArray.getString("discussantId"));
								topicitem.setDiscussantName(typeItemArray.getString("discussantName"));
								topicitem.setDiscussantIcon(typeItemArray.getString("discussantIcon"));
								topicitem.setCreateTime(typeItemArray.getString("createTime"));
								topicitem.setIsPraise(typeItemArray.getString("isPraise"));
								// Keys read through has() are optional; all others are required.
								if (typeItemArray.has("replyUserId")) {
									topicitem.setReplyUserId(typeItemArray.getString("replyUserId"));
								}
								if (typeItemArray.has("replyUserName")) {
									topicitem.setReplyUserName(typeItemArray.getString("replyUserName"));
								}
								topicitem.setReplyCommentId(typeItemArray.getString("replyCommentId"));
								topicitem.setIsPresenter(typeItemArray.getString("isPresenter"));
								if (typeItemArray.has("contentType")) {
									topicitem.setcontentType(typeItemArray.getString("contentType"));
								}
								if (typeItemArray.has("detailsCount")) {
									topicitem.setdetailsCount(typeItemArray.getString("detailsCount"));
								}
								topicitem.setStatus(typeItemArray.getString("status"));

								// A JSON null "details" reads back as the string "null" from
								// getString, so it is skipped just like a missing key.
								if (typeItemArray.has("details") && !typeItemArray.getString("details").equals("null")) {
									JSONArray commentArray = typeItemArray.getJSONArray("details");
									for (int j = 0; j < commentArray.length(); j++) {
										JSONObject secondCommentitem = commentArray.getJSONObject(j);

										// Each nested reply is an inner-class instance bound to
										// its parent topicitem.
										TopicCommentObject.SecondCommentObject seconditem = topicitem.new SecondCommentObject();
										seconditem.setreplyUserId(secondCommentitem.getString("replyUserId"));
										seconditem.setreplyUserName(secondCommentitem.getString("replyUserName"));
										seconditem.setdiscussantId(secondCommentitem.getString("discussantId"));
										seconditem.setdiscussantName(secondCommentitem.getString("discussantName"));
										seconditem.setcontent(secondCommentitem.getString("content"));
										seconditem.setcreateTime(secondCommentitem.getString("createTime"));

										topicitem.getsecondCommentList().add(seconditem);
									}
								}
								topicCommentList.add(topicitem);
							}

							datadesListener.setCommentList(topicCommentList, cp.getString("des"));
						} else {
							datadesListener.setCommentList(topicCommentList, "0");
						}
					} catch (Exception e) {
						datadesListener.setCommentList(topicCommentList, "0");
					}
				} else {
					datadesListener.setCommentList(topicCommentList, "0");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network failure reports des "0", the same as a bad reply.
				datadesListener.setCommentList(topicCommentList, "0");
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	public CommentDatadesListener getDatadesListener() {
		return datadesListener;
	}

	public void setDatadesListener(CommentDatadesListener datadesListener) {
		this.datadesListener = datadesListener;
	}

}
