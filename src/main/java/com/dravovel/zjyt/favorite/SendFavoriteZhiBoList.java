/*
 * sendFavoriteZhiBoList builds the request from the list in order and posts it once. Every outcome
 * goes through answer, which closes the wait dialog before telling the one listener. Without a
 * logged-in user it answers false at once and posts nothing.
 */
package com.dravovel.zjyt.favorite;

import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.util.DialogUtils;
import com.dravovel.zjyt.util.StringUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 提交编辑后的直播收藏列表（HttpClentLinkNet.getCOLLECT_EDIT_ZHIBO_LIST）：发送的是保留下来的收藏，按列表顺序，
 * 不在其中的即被取消。回复后关闭等待框并告诉监听是否成功（rt 为 "1"）。
 */
public class SendFavoriteZhiBoList {
	private SendFavoriteZhiBoListListener listener;

	public interface SendFavoriteZhiBoListListener {
		void setBackResult(boolean is_Ok);
	}

	public void setSendFavoriteZhiBoListListener(SendFavoriteZhiBoListListener listener) {
		this.listener = listener;
	}

	public void sendFavoriteZhiBoList(List<CollectZhiBoBean> list) {
		if (Constants.userMode == null) {
			answer(false);
			return;
		}
		// Ids are joined in list order with commas and no trailing comma: ids 5, 9 and 2 give
		// "5,9,2". An empty list sends an empty ids value, and the list itself must not be null.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append(list.get(i).getId());
		}
		AjaxParams params = new AjaxParams();
		params.put("mobileId", Constants.userMode.getPhone());
		params.put("ids", sb.toString());
		String url = HttpClentLinkNet.getInstants().getCOLLECT_EDIT_ZHIBO_LIST();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {

			@Override
			public void onSuccess(Object t) {
				boolean isOk = false;
				if (t != null && StringUtils.isNotEmpty(t.toString())) {
					try {
						JSONObject cp = new JSONObject(t.toString());
						// Unparseable text or a missing rt lands in the catch and leaves isOk
						// false.
						isOk = "1".equals(cp.getString("rt"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				answer(isOk);
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				answer(false);
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * The dialog is closed first, then the listener is told; with no listener set, the dialog is
	 * still closed.
	 */
	private void answer(boolean isOk) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		if (listener != null) {
			listener.setBackResult(isOk);
		}
	}
}
