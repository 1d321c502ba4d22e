/*
 * Turns personal-radio reply strings into result objects. The rt and des of the reply envelope go
 * into a map, and for list replies the con field is decoded by Gson into TimingPlayItem objects.
 * The album list for creating a timed play comes back in the same shape, so it reuses the radio
 * parser.
 */
package com.dravovel.zjyt.timingplay;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.zjyt.mode.JsonResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个性电台（定时播放）的数据解析
 */
public class TimingPlayDataUtil {

	/**
	 * 解析个性电台列表（HttpClentLinkNet.getPersonalRadioListUrl）
	 */
	public static JsonResult<TimingPlayItem> parsePersonalRadioData(String js) {
		// Only rt == 1 fills the list; otherwise, or on a parse error, the result holds no list.
		JsonResult<TimingPlayItem> result = new JsonResult<TimingPlayItem>();
		try {
			JSONObject jsObj = new JSONObject(js);
			HashMap<String, String> mapValue = new HashMap<String, String>();
			// getString throws when rt is missing, which skips setRetMap, so the result then
			// carries no map either.
			mapValue.put("rt", jsObj.getString("rt"));
			// optString gives "" when des is absent.
			mapValue.put("des", jsObj.optString("des"));
			result.setRetMap(mapValue);
			// getInt also accepts rt when it is sent as the string "1".
			if (jsObj.getInt("rt") == 1) {
				// con holds a JSON array as a string; the anonymous TypeToken subclass keeps the
				// element type for Gson.
				ArrayList<TimingPlayItem> items = new Gson().fromJson(jsObj.getString("con"),
						new TypeToken<ArrayList<TimingPlayItem>>() {
						}.getType());
				result.setList(items);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解析创建定时播放时可选的专辑（HttpClentLinkNet.getCreateTimingPlayListUrl）
	 */
	public static JsonResult<TimingPlayItem> parseCreateTimingPlayData(String js) {
		return parsePersonalRadioData(js);
	}

	/**
	 * 解析添加、删除个性电台的回复：rt 和 des。解析失败时 rt 为 "0"。
	 */
	public static HashMap<String, String> parseRadioDeleteData(String js) {
		HashMap<String, String> valueMap = new HashMap<String, String>();
		try {
			JSONObject object = new JSONObject(js);
			valueMap.put("rt", object.getString("rt"));
			valueMap.put("des", object.optString("des"));
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply without rt lands here after the first put fails, so the map holds only rt
			// "0" and no des.
			valueMap.put("rt", "0");
		}
		return valueMap;
	}
}
