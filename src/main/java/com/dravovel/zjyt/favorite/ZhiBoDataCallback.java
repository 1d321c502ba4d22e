/*
 * getCollect posts the user's phone once, and each path below, including the case of no logged-in
 * user, calls answer once with a list or null. answer tells the listener before dismissing the
 * wait dialog, the reverse of the order in SendFavoriteZhiBoList.
 */
package com.dravovel.zjyt.favorite;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.StringUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 获取当前用户收藏的直播列表（HttpClentLinkNet.getCollectZhiBo）。每次请求都回调监听一次，失败或未登录时为
 * null；回调之后关闭等待框。
 */
public class ZhiBoDataCallback {
	private ZhiBoListener listener;

	public interface ZhiBoListener {
		void setCollectZhiBo(List<CollectZhiBoBean> list);
	}

	public void setListener(ZhiBoListener listener) {
		this.listener = listener;
	}

	public void getCollect() {
		// No user: null at once, and no request is made.
		if (Constants.userMode == null) {
			answer(null);
			return;
		}
		String url = HttpClentLinkNet.getInstants().getCollectZhiBo();
		AjaxParams params = new AjaxParams();
		params.put("mobileId", Constants.userMode.getPhone());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {

			@Override
			public void onSuccess(Object t) {
				List<CollectZhiBoBean> list = null;
				if (t != null && StringUtils.isNotEmpty(t.toString())) {
					try {
						JSONObject cp = new JSONObject(t.toString());
						// Only rt "1" parses con. The TypeToken carries the element type so Gson
						// builds CollectZhiBoBean objects rather than maps; any other rt, bad JSON
						// or Gson error leaves null.
						if ("1".equals(cp.getString("rt"))) {
							list = new Gson().fromJson(cp.getString("con"),
									new TypeToken<List<CollectZhiBoBean>>() {
									}.getType());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				answer(list);
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				answer(null);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * With no listener set, the dialog is still dismissed.
	 */
	private void answer(List<CollectZhiBoBean> list) {
		if (listener != null) {
			listener.setCollectZhiBo(list);
		}
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
	}
}
