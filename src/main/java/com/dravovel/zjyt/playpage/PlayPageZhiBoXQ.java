/*
 * Posts a live stream's play URL and the device id to the lookup endpoint. When the reply has rt
 * "1", it builds a ZhiBo from the JSON fields and passes it to the listener. A JSON error passes
 * null instead. An empty reply, any other rt value or a network failure produce no callback. The
 * listener must be set before the reply arrives.
 */
package com.dravovel.zjyt.playpage;

import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.mode.ZhiBo;
import com.dravovel.zjyt.util.StringUtils;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放页直播详情
 */
public class PlayPageZhiBoXQ {
	
	private PlayZhiBoListener zhiBoListener;
	
	/**
	 * 获取直播详情信息
	 * 
	 * @param playUrl
	 */
	public void sendZhiBo(String playUrl, String deviceId) {
		AjaxParams params = new AjaxParams();
		params.put("deviceId", deviceId);
		params.put("playUrl", playUrl);
		String url = HttpClentLinkNet.getInstants().getOnWifiZhiPath();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				
				super.onFailure(t, errorNo, strMsg);
			}

			@Override
			public void onSuccess(Object t) {
				String js = "";
				if (t != null) {
					js = t.toString();
				}
				System.out.println("直播反查》》》" + js);
				JSONObject cp;
				boolean notEmpty = StringUtils.isNotEmpty(js);
				try {
					if (notEmpty) {
						cp = new JSONObject(js);
						if (cp != null) {
							// Replies with no "rt" key, or with any rt other than "1", are ignored
							// without a callback.
							if (cp.has("rt")) {
								String ret = cp.getString("rt");
								if (ret.equals("1")) {
									
									ZhiBo zhiBo = new ZhiBo();
									
									String name = "";
									if (cp.has("name")) {
										name = cp.getString("name");
									}
									String logoUrl = "";
									if (cp.has("logoUrl")) {
										logoUrl = cp.getString("logoUrl");
									}
									// When both keys are present, "pic" overrides "logoUrl".
									if (cp.has("pic")) {
										logoUrl = cp.getString("pic");
									}
									// The provider name falls back to the trimmed "frequency" when
									// "providerName" is absent or blank. For example,
									// {"providerName":"  ","frequency":"x"} yields "x".
									String providerName = "";
									if (cp.has("providerName")) {
										providerName = cp.getString("providerName").trim();
										if (StringUtils.isEmpty(providerName)) {
											if (cp.has("frequency")) {
												if (StringUtils.isNotEmpty(cp.getString("frequency").trim())) {
													providerName = cp.getString("frequency").trim();
												}
											}
										}
									} else {
										if (cp.has("frequency") && StringUtils.isNotEmpty(cp.getString("frequency").trim())) {
											providerName = cp.getString("frequency").trim();
										}
									}
									String isSub = "";
									if (cp.has("isSubscribe") && StringUtils.isNotEmpty(cp.getString("isSubscribe").trim())) {
										isSub = cp.getString("isSubscribe").trim();
									}
									String subId = "";
									if (cp.has("subscribeId") && StringUtils.isNotEmpty(cp.getString("subscribeId").trim())) {
										subId = cp.getString("subscribeId").trim();
									}
									String proCode = "";
									if (cp.has("provideCode") && StringUtils.isNotEmpty(cp.getString("provideCode").trim())) {
										proCode = cp.getString("provideCode").trim();
									}
									// "playUrl" and "id" are required: getString throws when
									// either is missing, and the catch below then reports null.
									String mplayUrl = cp.getString("playUrl");
									String descriptions = "暂无简介";
									if (cp.has("descriptions")) {
										 descriptions= cp.getString("descriptions");
									}
									
									zhiBo.setName(name);
									zhiBo.setId(cp.getString("id"));
									zhiBo.setProviderName(providerName);
									zhiBo.setLogoUrl(logoUrl);
									zhiBo.setIsSubscribe(isSub);
									zhiBo.setSubscribeId(subId);
									zhiBo.setProviderCode(proCode);
									zhiBo.setPlayUrl(mplayUrl);
									// The fm value keeps the untrimmed "frequency" text and is set
									// only when that key exists.
									if (cp.has("frequency")) {
										zhiBo.setFm(cp.getString("frequency"));
									}
									zhiBo.setDescriptions(descriptions);

									zhiBoListener.setZhiboInfo(zhiBo);
									
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Only a malformed reply or a missing required key reaches the listener as
					// null.
					zhiBoListener.setZhiboInfo(null);
				}
			}
		});
	}
	
	/**
	 * 播放直播的回调接口
	 * 
	 */
	public interface PlayZhiBoListener {
		public void setZhiboInfo(ZhiBo zhiBo);
	}

	public PlayZhiBoListener getZhiBoListener() {
		return zhiBoListener;
	}

	public void setZhiBoListener(PlayZhiBoListener zhiBoListener) {
		this.zhiBoListener = zhiBoListener;
	}
	
}
