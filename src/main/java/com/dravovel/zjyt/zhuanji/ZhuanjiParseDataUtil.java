/*
 * Turns JSON list responses into `JsonResult` objects. The paging fields `rt`, `des`, `perPage`,
 * `currentPage`, `count` and `totalPage` go into a string map, and each entry of the `con` array
 * becomes a `MusicItem` or `TabGridItem`. The two parsers differ on failure. `parseZhuanJiData`
 * returns null on any exception inside its try. `parseTabGridData` always returns a result: it
 * leaves it unfilled when `rt` is not "1", and partly filled when a `JSONException` stops it.
 */
package com.dravovel.zjyt.zhuanji;

import android.util.Log;

import com.dravovel.zjyt.mode.JsonResult;
import com.dravovel.zjyt.mode.MusicItem;
import com.dravovel.zjyt.mode.TabGridItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description 专辑分类解析工具类
 *
 */
public class ZhuanjiParseDataUtil {

	/**
	 * 
	 * @Description 专辑列表数据基本解析，解析失败返回 null
	 */
	public static JsonResult<MusicItem> parseZhuanJiData(String jsonStr) {
		// `jsonStr` must be non-null, because `toString` runs before the try; a null input throws
		// out of the method instead of returning null.
		String js = jsonStr.toString();
		JsonResult<MusicItem> result = null;
		try {
			JSONObject cp = new JSONObject(js);
			result = new JsonResult<MusicItem>();
			ArrayList<MusicItem> parsedItems = new ArrayList<MusicItem>();
			
			HashMap<String, String> retmap = new HashMap<String, String>();
			// `getString` throws when a key is missing. So any absent paging or item field sends
			// control to the catch, and the whole result becomes null.
			retmap.put("rt", cp.getString("rt"));
			retmap.put("des", cp.getString("des"));
			retmap.put("perPage", cp.getString("perPage"));
			retmap.put("currentPage", cp.getString("currentPage"));
			retmap.put("count", cp.getString("count")); 
			retmap.put("totalPage", cp.getString("totalPage")); 
			result.setRetMap(retmap);
			JSONArray cplist = cp.getJSONArray("con");
			for (int i=0;i<cplist.length();i++) {
				JSONObject cpitem = cplist.getJSONObject(i);
				MusicItem parsedItem = new MusicItem();
				parsedItem.setId(cpitem.getString("id"));
				parsedItem.setName(cpitem.getString("name"));
				parsedItem.setParentId(cpitem.getString("parentId"));
				parsedItem.setLogoUrl(cpitem.getString("logoUrl"));
				parsedItem.setType(cpitem.getString("type"));
				parsedItem.setSonCount(cpitem.getString("sonCount"));
				// `providerCode` is the only optional item field; when it is absent its setter is
				// simply skipped.
				if(cpitem.has("providerCode")){
					parsedItem.setProviderCode(cpitem.getString("providerCode"));
				}
				parsedItems.add(parsedItem);
			}
			result.setList(parsedItems);
			
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/**
	 * 
	 * @Description Tab切换解析
	 */
	public static JsonResult<TabGridItem> parseTabGridData(String jsonStr) {
		Log.i("luohl", "得到Tab九宫格数据："+jsonStr);
		JsonResult<TabGridItem> result = new JsonResult<TabGridItem>();
		ArrayList<TabGridItem> tabList = new ArrayList<TabGridItem>();
		HashMap<String, String> retmap = new HashMap<String, String>();
		try {
			JSONObject cp = new JSONObject(jsonStr);
			// Only a response whose `rt` is the string "1" is parsed. Any other value returns the
			// new result with neither map nor list set.
			if("1".equals(cp.getString("rt"))){
				retmap.put("rt", cp.getString("rt"));
				retmap.put("des", cp.getString("des"));
				retmap.put("totalPage", cp.getString("totalPage"));
				retmap.put("count", cp.getString("count")); 
				retmap.put("currentPage", cp.getString("currentPage"));
				retmap.put("perPage", cp.getString("perPage"));
				// The map is attached before the array is read. A `JSONException` inside the loop
				// therefore leaves a result that carries the map but no list.
				result.setRetMap(retmap);
				JSONArray arr = cp.getJSONArray("con");
				for (int i=0;i<arr.length();i++) {
					JSONObject item = arr.getJSONObject(i);
						TabGridItem gItem = new TabGridItem();
						gItem.setId(item.getString("id"));
						gItem.setAtypeId(item.getString("atypeId"));
						gItem.setAlbumId(item.getString("albumId"));
						gItem.setAlbumName(item.getString("albumName"));
						gItem.setProviderId(item.getString("providerId"));
						gItem.setProviderName(item.getString("providerName"));
						// The cover URL comes from each item's `logo` key.
						gItem.setLogoUrl(item.getString("logo"));
						tabList.add(gItem);
				}
				result.setList(tabList);
			}
		} catch (JSONException e) {
			Log.i("error", " Tab九宫格数据解析错误："+e.getMessage());
			e.printStackTrace();
		}
		return result;
	}
}
