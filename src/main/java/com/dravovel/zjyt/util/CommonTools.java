/*
 * Holds helpers shared across screens. A prompt dialog leads to LoginActivity, and version
 * comparison is handed to CatogeryDataParseUtil. A background refresh of the user record rewrites
 * the global Constants.userMode and Constants.user_is_vip, and changes nothing when the request
 * fails or the reply cannot be used.
 */
package com.dravovel.zjyt.util;

import android.content.Context;
import android.content.Intent;

import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.main.CatogeryDataParseUtil;
import com.dravovel.zjyt.mycloudbox.LoginActivity;
import com.dravovel.zjyt.mycloudbox.UserMode;
import com.dravovel.zjyt.view.LoginInfoDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

import java.util.List;

/**
 * 公共方法：登录提示、版本比较、会员信息
 */
public class CommonTools {

	/**
	 * 未登录时的提示框：确定打开登录界面，取消关闭提示
	 */
	public static void loginInfo(final Context context) {
		final LoginInfoDialog dialog = new LoginInfoDialog(context, "亲，登录后才能使用哦!");
		dialog.setOnLoginDialogClickListener(new LoginInfoDialog.OnLoginDialogClickListener() {

			@Override
			public void onClickConfirmListener() {
				// The prompt closes before the login screen opens.
				dialog.myDismiss();
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}

			@Override
			public void onClickCancel() {
				dialog.myDismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 服务器版本 newVersion 是否比本地版本 curVersion 新：与 MainActivity、AboutMeActivity 的比较相同
	 * (CatogeryDataParseUtil.isUpdate)
	 */
	public static boolean newVersion(String newVersion, String curVersion) {
		// isUpdate takes the local version first, the reverse of this method's parameter order.
		return CatogeryDataParseUtil.isUpdate(curVersion, newVersion);
	}

	/**
	 * 按已登录用户的手机号向服务器取最新的用户信息；是否会员只看服务器返回的 xvipId：
	 * 有则为会员，没有则不是。请求失败时不改变会员状态。
	 */
	public static void getNewXVipInfo(Context context) {
		// Without a phone there is nothing to query by, so no request is sent.
		if (Constants.userMode == null || StringUtils.isEmpty(Constants.userMode.getPhone())) {
			return;
		}
		String url = HttpClentLinkNet.getInstants().getXVipInfo();
		AjaxParams params = new AjaxParams();
		params.put("phone", Constants.userMode.getPhone());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {

			@Override
			public void onSuccess(Object t) {
				if (t == null || StringUtils.isEmpty(t.toString())) {
					return;
				}
				try {
					JSONObject json = new JSONObject(t.toString());
					// Any other rt, or a reply without con, returns before touching the global
					// state.
					if (!"1".equals(json.getString("rt")) || !json.has("con")) {
						return;
					}
					// con is a JSON array of users. Only the first entry is used, and an empty
					// list changes nothing.
					List<UserMode> list = new Gson().fromJson(json.getString("con"),
							new TypeToken<List<UserMode>>() {
							}.getType());
					if (list != null && list.size() > 0) {
						UserMode user = list.get(0);
						// Replaces the whole user object, not only its VIP field.
						Constants.userMode = user;
						// An xvipId that is null or "" makes the user a non-member.
						Constants.user_is_vip = StringUtils.isNotEmpty(user.getXvipId());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
