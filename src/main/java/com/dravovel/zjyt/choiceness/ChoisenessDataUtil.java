package com.dravovel.zjyt.choiceness;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 解析精选接口（HttpClentLinkNet.CHOICE_URL）的回复：con 中含广告条 bannerList 和精选分类 choicenessList。
 */
public class ChoisenessDataUtil {

	/**
	 * rt 为 "1" 时返回 con 解析出的数据；其他 rt 或解析失败返回 null。
	 */
	public static ChoicenessData getChoicenessData(String json) {
		ChoicenessData data = null;
		try {
			JSONObject cp = new JSONObject(json);
			// A missing rt throws, and that is caught, so the method returns null just as it does
			// for rt other than "1".
			if ("1".equals(cp.getString("rt"))) {
				// getString gives con's JSON text even when con is an object, and Gson then maps
				// that text.
				data = new Gson().fromJson(cp.getString("con"), ChoicenessData.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
