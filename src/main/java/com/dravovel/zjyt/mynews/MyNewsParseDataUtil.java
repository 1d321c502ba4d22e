/*
 * Turns server JSON responses for the message list and for reply submission into values
 * MyNewsActivity uses. Both methods read the integer "rt" and accept only 1. A JSONException is
 * caught and logged, leaving an empty result or false.
 */
package com.dravovel.zjyt.mynews;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.zjyt.mode.JsonResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNewsParseDataUtil {
	// 解析消息列表数据
	public static JsonResult<MyNewsItem> parseNewsData(String js){
		
		JsonResult<MyNewsItem> result = new JsonResult<MyNewsItem>();
		try {
			JSONObject jsObj = new JSONObject(js);
			HashMap<String, String> mapValue = new HashMap<String, String>();
			int rt = jsObj.getInt("rt");
			// Any other "rt" leaves retMap and the list unset, which initData treats as a failed
			// load.
			if(rt == 1)
			{
				// Paging values are stored as strings; "count" is parsed back to an int in
				// initData.
				mapValue.put("totalPage", jsObj.getString("totalPage")+"");
				mapValue.put("count", jsObj.getString("count")+"");
				mapValue.put("currentPage", jsObj.getString("currentPage")+"");
				mapValue.put("perPage", jsObj.getString("perPage")+"");
				result.setRetMap(mapValue);
				
				String con = jsObj.getString("con");
				
				Gson gson = new Gson();
				// "con" holds the item array as a JSON string that Gson decodes into MyNewsItem
				// objects.
				ArrayList<MyNewsItem> items = gson.fromJson(con, new TypeToken<ArrayList<MyNewsItem>>(){}.getType());
				
				// Gson returns null for empty input, in which case the list stays unset.
				if(items != null){
					result.setList(items);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
		
	}
	
	// 解析提交回复返回数据
	public static boolean commitReply(String js) {
		boolean isSuccess;
		try {
			JSONObject jsObj = new JSONObject(js);
			int rt = jsObj.getInt("rt");
			if(rt == 1) {
				isSuccess = true;
			} else {
				isSuccess = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

}
