/*
 * Static helpers turn JSON response strings into JsonResult objects. Each copies the top-level
 * "rt" and "des" into a string map, adding paging and column fields for play lists, and builds one
 * model object per entry of the "con" array. They differ on failure: getPingDaoData always returns
 * an object, possibly partly filled, while parsePlayList1 returns null.
 */
package com.dravovel.zjyt.pingdao;

import android.util.Log;

import com.dravovel.zjyt.mode.JsonResult;
import com.dravovel.zjyt.mode.PingDaoItem;
import com.dravovel.zjyt.mode.SingleSong;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 解析频道相关的数据工具类
 * 
 */
public class PingDaoParseDataUtil {
	/**
	 * 解析订阅频道查询返回的数据，num不为-1时最多取num条
	 */
	public static JsonResult<PingDaoItem> getPingDaoData(String js, int num) {
		// The result is created before the try, so a parse error still returns an object. If the
		// error comes after setRetMap, the map is set but the list is never set.
		JsonResult<PingDaoItem> jsonResult = new JsonResult<PingDaoItem>();
		Log.i("devlog", "--->\u8ba2\u9605\u9891\u9053\u67e5\u8be2\u8fd4\u56de\u4fe1\u606f\uff1a" + js);
		try {
			JSONObject cp = new JSONObject(js);
			ArrayList<PingDaoItem> list = new ArrayList<PingDaoItem>();
			HashMap<String, String> retmap = new HashMap<String, String>();
			retmap.put("rt", cp.getString("rt"));
			retmap.put("des", cp.getString("des"));
			jsonResult.setRetMap(retmap);
			JSONArray plist = cp.getJSONArray("con");
			for (int i = 0; i < plist.length(); i++) {
				JSONObject citem = plist.getJSONObject(i);
				PingDaoItem categ = new PingDaoItem();
				categ.setPdId(citem.getString("id"));
				categ.setDeviceId(citem.getString("deviceId"));
				categ.setProviderCode(citem.getString("providerCode"));
				categ.setColumnId(citem.getString("columnId"));
				categ.setColumnName(citem.getString("columnName"));
				categ.setSongIndex(citem.getString("index"));
				categ.setPlayUrl(citem.getString("playUrl"));
				categ.setPlayTime(citem.getString("playTime"));
				categ.setIsLast(citem.getString("isLast"));
				list.add(categ);
				// With num=3 the loop breaks right after adding index 2, so at most three items
				// are taken. Only values of 1 or more cap the list; -1, 0 or any other negative
				// never matches i == num-1, so every item is taken.
				if (num != -1) {
					if (i == num - 1) {
						break;
					}
				}
			}
			jsonResult.setList(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonResult;
	}

	/***
	 * 解析专辑列表转化成歌曲列表
	 * 
	 * @param list
	 *            播放列表json
	 * @return 解析结果，出错时为null
	 */
	public static Object parsePlayList1(String list) {
		JsonResult<SingleSong> jsonResult = null;
		try {
			JSONObject cp = new JSONObject(list);
			// The result exists only once the string parses as an object. getString throws on any
			// missing key, and only subscribeId is optional, so any other absent field sends the
			// method to the catch.
			jsonResult = new JsonResult<SingleSong>();
			ArrayList<SingleSong> parsedItems = new ArrayList<SingleSong>();
			HashMap<String, String> retmap = new HashMap<String, String>();
			retmap.put("rt", cp.getString("rt"));
			retmap.put("des", cp.getString("des"));
			retmap.put("perPage", cp.getString("perPage"));
			retmap.put("currentPage", cp.getString("currentPage"));
			retmap.put("count", cp.getString("count"));
			retmap.put("totalPage", cp.getString("totalPage"));
			retmap.put("logoUrl", cp.getString("logoUrl"));
			retmap.put("columnName", cp.getString("columnName"));
			retmap.put("isSubscribe", cp.getString("isSubscribe"));
			if (cp.has("subscribeId")) {
				retmap.put("subscribeId", cp.getString("subscribeId"));
			}
			jsonResult.setRetMap(retmap);
			// Every song gets the same list-level logo URL as its picture.
			String picUrl = cp.getString("logoUrl");
			JSONArray cplist = cp.getJSONArray("con");
			for (int i = 0; i < cplist.length(); i++) {
				JSONObject cpitem = cplist.getJSONObject(i);
				SingleSong parsedItem = new SingleSong();
				parsedItem.setSongId(cpitem.getString("id"));
				parsedItem.setIndex(cpitem.getString("index"));
				parsedItem.setSongName(cpitem.getString("name"));
				parsedItem.setProviderName(cpitem.getString("providerName"));
				parsedItem.setPlayUrl(cpitem.getString("playUrl"));
				parsedItem.setPicUrl(picUrl);
				parsedItems.add(parsedItem);
			}
			jsonResult.setList(parsedItems);
		} catch (Exception e) {
			Log.e("devlog", "\u89e3\u6790\u64ad\u653e\u5217\u8868\u9519\u8bef\uff1a" + e.getMessage());
			e.printStackTrace();
			// Any partial result is dropped so callers see null on any error. The return type is
			// Object, so callers must cast.
			jsonResult = null;
		}
		return jsonResult;
	}
}
