/*
 * Turns the event-list reply into a JsonResult. When rt is 1, the four paging fields go into the
 * map and the con array is deserialised by Gson into EventItem objects.
 */
package com.dravovel.zjyt.myevent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.zjyt.mode.JsonResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据解析工具类
 */
public class MyEventParseDataUtil {

	public static JsonResult<EventItem> parseEventData(String js) {
		JsonResult<EventItem> result = new JsonResult<EventItem>();
		try {
			JSONObject jsObj = new JSONObject(js);
			HashMap<String, String> mapValue = new HashMap<String, String>();
			// Any other rt leaves both the map and the list unset. A missing field raises
			// JSONException, which is caught below; if that happens after setRetMap, the map stays
			// set but the list does not.
			if (jsObj.getInt("rt") == 1) {
				mapValue.put("totalPage", jsObj.getString("totalPage"));
				mapValue.put("count", jsObj.getString("count"));
				mapValue.put("currentPage", jsObj.getString("currentPage"));
				mapValue.put("perPage", jsObj.getString("perPage"));
				result.setRetMap(mapValue);
				String con = jsObj.getString("con");
				ArrayList<EventItem> items = new Gson().fromJson(con,
						new TypeToken<ArrayList<EventItem>>() {
						}.getType());
				if (items != null) {
					result.setList(items);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
