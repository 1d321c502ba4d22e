/*
 * Builds the form for one user action and posts it through HttpClentLinkNet with an empty
 * callback. Nothing is read back, and a failed post is not reported to the caller.
 */
package com.dravovel.zjyt.user_action;

import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 用户行为记录：把一次操作(点击、播放、收藏、评论...)提交到服务器 /phoneUser/record。
 * 只提交，不关心回复。
 */
public class UploadUserAction {

	/**
	 * @param columnId     频道(栏目)id
	 * @param contentId    被操作的内容 id(专辑、歌曲、活动...)
	 * @param providerCode 内容提供方
	 * @param actionType   行为类型
	 * @param source       发生操作的界面
	 */
	public static void UploadAction(String columnId, String contentId, String providerCode,
			String actionType, String source) {
		// The short form still sends contentType, as an empty string.
		UploadAction(columnId, contentId, providerCode, actionType, source, "");
	}

	/**
	 * @param contentType 内容类型
	 */
	public static void UploadAction(String columnId, String contentId, String providerCode,
			String actionType, String source, String contentType) {
		String url = HttpClentLinkNet.getInstants().getPhoneUserActionUrl();
		AjaxParams params = new AjaxParams();
		// 已登录时带上手机号
		if (Constants.isLogin && Constants.userMode != null) {
			params.put("phone", Constants.userMode.getPhone());
		}
		// macId is sent whether or not the user is logged in.
		params.put("macId", Constants.MAC);
		params.put("columnId", columnId);
		params.put("contentId", contentId);
		params.put("providerCode", providerCode);
		params.put("actionType", actionType);
		params.put("source", source);
		params.put("contentType", contentType);
		// An empty subclass: AjaxCallBack's default handlers run and the reply is dropped.
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
		});
	}
}
