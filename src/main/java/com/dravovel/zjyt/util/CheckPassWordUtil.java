/*
 * Sends the check as soon as an instance is built, then passes the server's rt and the password
 * that was checked to the callback. Because the request starts in the constructor, setCallback
 * must be called right after getInstance. A result that arrives while no callback is set is
 * dropped.
 */
package com.dravovel.zjyt.util;

import android.content.Context;

import com.dravovel.zjyt.http.HttpClentLinkNet;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 向服务器校验当前音箱(设置 "devid")的密码(/activation/verification)。
 * 回调的 result 为服务器的 rt："1" 密码正确，"3" 音箱已没有密码，其它为密码错误；
 * 请求失败或回复无法解析时为 "-1"。
 */
public class CheckPassWordUtil {

	public interface CheckPwdCallBack {
		void checkPwd(String result, String pwd);
	}

	/**
	 * Kept only to be echoed back to the callback with the result.
	 */
	private final String pwd;
	private CheckPwdCallBack callback;

	private CheckPassWordUtil(Context context, String pwd) {
		this.pwd = pwd;
		String devId = SharePreferenceDataUtil.getSharedStringData(context, "devid");
		String url = HttpClentLinkNet.getInstants().getCheckActivationPath();
		AjaxParams params = new AjaxParams();
		params.put("deviceId", devId);
		params.put("pass", pwd);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {

			@Override
			public void onSuccess(Object t) {
				// Stays "-1" for an empty reply or when rt cannot be read.
				String result = "-1";
				if (t != null && StringUtils.isNotEmpty(t.toString())) {
					try {
						result = new JSONObject(t.toString()).getString("rt");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				answer(result);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				answer("-1");
			}
		});
	}

	/**
	 * 发出一次校验，结果交给随后 setCallback 设置的回调(在主线程)
	 */
	public static CheckPassWordUtil getInstance(Context context, String pwd) {
		// Every call builds a new instance and sends a new request.
		return new CheckPassWordUtil(context, pwd);
	}

	public void setCallback(CheckPwdCallBack callback) {
		this.callback = callback;
	}

	private void answer(String result) {
		if (callback != null) {
			callback.checkPwd(result, pwd);
		}
	}
}
