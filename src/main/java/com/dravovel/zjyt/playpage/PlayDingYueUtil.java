/*
 * Subscribes a column for the current device, or unsubscribes it, through one HTTP request and
 * then reports the outcome. deviceState chooses the path by type. Each request's callback checks
 * for an rt of "1" and shows a message. On success it also posts message 809 to the caller's
 * handler and, when the device is found and online, asks the speaker on a background thread to
 * sync its channel list. An instance holds only the Context used for the device-state check, the
 * device lookup and the toasts.
 */
package com.dravovel.zjyt.playpage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.service.FrameService;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.DeviceUtil;
import com.dravovel.zjyt.view.DialogShow;
import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 播放页的订阅/取消订阅：订阅属于当前设备，成功后通知音箱同步频道，
 * 并向调用者的handler发送809(data中"dyflag"为"add"或"cancel")
 */
public class PlayDingYueUtil {

	/**
	 * Used for the device-state check, the current-device id lookup and the result messages.
	 */
	private final Context context;

	private PlayDingYueUtil(Context context) {
		this.context = context;
	}

	/**
	 * Returns a new instance on every call. Nothing is shared or cached between calls.
	 */
	public static PlayDingYueUtil getInstance(Context context) {
		return new PlayDingYueUtil(context);
	}

	/**
	 * @param type "0"订阅 "1"取消订阅
	 * @param id 订阅项id(取消订阅时使用)
	 * @param columnId 栏目id(订阅时使用)
	 * @param columnName 栏目名称
	 * @param playUrl 播放地址
	 * @param providerCode 运营商code
	 * @param handler 接收809结果
	 */
	public void deviceState(String type, String id, String columnId,
			String columnName, String playUrl, String providerCode,
			Handler handler) {
		// When the device-state check fails, no request is sent and the handler gets no message.
		if (!DeviceState.isDeviceState(context)) {
			return;
		}
		String devid = DeviceUtil.getInstance(context).getCurDeviceId();
		// Any type other than "0", null included, takes the unsubscribe path.
		if ("0".equals(type)) {
			addDingYue(devid, columnId, columnName, playUrl, providerCode, handler);
		} else {
			cancelDingYue(devid, id, providerCode, handler);
		}
	}

	private void addDingYue(final String devid, String columnId,
			String columnName, String playUrl, String providerCode,
			final Handler handler) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("deviceId", devid);
		ajaxParams.put("providerCode", providerCode);
		ajaxParams.put("columnId", columnId);
		ajaxParams.put("columnName", columnName);
		ajaxParams.put("playUrl", playUrl);
		// The phone field is always sent. It stays empty unless a user is logged in and the user
		// model is loaded.
		String phone = "";
		if (Constants.isLogin && Constants.userMode != null) {
			phone = Constants.userMode.getPhone();
		}
		ajaxParams.put("phone", phone);
		String url = HttpClentLinkNet.getInstants().getAddPingDaoPath();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, ajaxParams,
				new AjaxCallBack() {
					@Override
					public void onSuccess(Object t) {
						// Only a reply with rt "1" reaches the handler. A rejected or failed
						// request only shows the failure message.
						if (isSuccess(t)) {
							DialogShow.showMessage(context, "订阅成功");
							sendResult(handler, "add");
							syncChannel(devid);
						} else {
							DialogShow.showMessage(context, "订阅失败");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						DialogShow.showMessage(context, "订阅失败");
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	private void cancelDingYue(final String devid, String id,
			String providerCode, final Handler handler) {
		String url = HttpClentLinkNet.getInstants().getCancelPingDaoPath();
		// Unsubscribe is a GET with its parameters in the path: the base path followed by
		// devid/providerCode/id.
		url += devid + "/" + providerCode + "/" + id;
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
				new AjaxCallBack() {
					@Override
					public void onSuccess(Object t) {
						if (isSuccess(t)) {
							DialogShow.showMessage(context, "取消订阅成功");
							sendResult(handler, "cancel");
							syncChannel(devid);
						} else {
							DialogShow.showMessage(context, "取消订阅失败");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						DialogShow.showMessage(context, "取消订阅失败");
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}

	/**
	 * A null reply, text that is not JSON, a missing rt, or any rt other than the string "1" all
	 * count as failure.
	 */
	private boolean isSuccess(Object t) {
		if (t == null) {
			return false;
		}
		try {
			JSONObject jObj = new JSONObject(t.toString());
			return "1".equals(jObj.getString("rt"));
		} catch (Exception e) {
			return false;
		}
	}

	private void sendResult(Handler handler, String flag) {
		// The message has what 809, and its Bundle carries "dyflag" set to "add" or "cancel", so
		// one handler can tell the two results apart.
		Message msg = handler.obtainMessage(809);
		Bundle data = new Bundle();
		data.putString("dyflag", flag);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * 订阅变化后通知在线的音箱同步频道列表
	 */
	private void syncChannel(final String devid) {
		// Skips the speaker sync when no device is found for this id or the device is offline.
		DeviceDisplay device = FrameService.getCurrentDevice(devid, false);
		if (device == null || device.isOffLine()) {
			return;
		}
		// The sync call runs on its own thread, so the callback does not wait on the speaker.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DeviceControlImpl.getInstance(devid).setChannelSync();
			}
		}).start();
	}
}
