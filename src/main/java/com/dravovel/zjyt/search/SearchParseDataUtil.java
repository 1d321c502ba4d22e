/*
 * Converts server JSON responses into JsonResult objects, each holding a map of top-level string
 * fields and a list of items read from the "con" array. parseXiangQing builds SingleSong entries
 * for a column, and every song shares the column logo. parseSearchContent builds SearchResultItem
 * entries and can keep only type "3" items for offline use. The two methods fail differently: the
 * first returns null on any parse error, while the second still returns its result object with
 * whatever had been set before the error.
 */
package com.dravovel.zjyt.search;

import android.util.Log;

import com.dravovel.zjyt.mode.JsonResult;
import com.dravovel.zjyt.mode.SearchResultItem;
import com.dravovel.zjyt.mode.SingleSong;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchParseDataUtil {
	/**
	 * 解析歌曲信息
	 */
	public static JsonResult<SingleSong> parseXiangQing(String json) {
		// Every top-level key except subscribeId is read with getString, which throws when the key
		// is absent; the throw lands in the catch and the method returns null.
		JsonResult<SingleSong> parsedResult = new JsonResult<SingleSong>();
		ArrayList<SingleSong> parsedItems = new ArrayList<SingleSong>();
		HashMap<String, String> retmap = new HashMap<String, String>();
		try {
			JSONObject cp = new JSONObject(json);

			retmap.put("rt", cp.getString("rt"));
			retmap.put("des", cp.getString("des"));
			retmap.put("perPage", cp.getString("perPage"));
			retmap.put("currentPage", cp.getString("currentPage"));
			retmap.put("count", cp.getString("count"));
			retmap.put("totalPage", cp.getString("totalPage"));
			retmap.put("logoUrl", cp.getString("logoUrl"));
			retmap.put("columnName", cp.getString("columnName"));
			retmap.put("isSubscribe", cp.getString("isSubscribe"));
			if (cp.has("subscribeId"))
				retmap.put("subscribeId", cp.getString("subscribeId"));

			parsedResult.setRetMap(retmap);

			// The column-level logoUrl is copied into each song as its picture URL.
			String picUrl = cp.getString("logoUrl");
			JSONArray cplist = cp.getJSONArray("con");
			for (int i = 0; i < cplist.length(); i++) {
				JSONObject cpitem = cplist.getJSONObject(i);
				SingleSong parsedItem = new SingleSong();

				// Song fields are optional: an absent key leaves that setter uncalled instead of
				// failing the parse.
				if (cpitem.has("id"))
					parsedItem.setSongId(cpitem.getString("id"));

				if (cpitem.has("index"))
					parsedItem.setIndex(cpitem.getString("index"));

				if (cpitem.has("name"))
					parsedItem.setSongName(cpitem.getString("name"));

				if (cpitem.has("providerName"))
					parsedItem.setProviderName(cpitem.getString("providerName"));

				if (cpitem.has("playUrl"))
					parsedItem.setPlayUrl(cpitem.getString("playUrl"));

				parsedItem.setPicUrl(picUrl);

				parsedItems.add(parsedItem);
			}
			parsedResult.setList(parsedItems);
		} catch (Exception e) {
			e.printStackTrace();
			// Null tells the caller that parsing failed, and the map and songs built so far are
			// dropped.
			parsedResult = null;
		}
		return parsedResult;
	}
	/***
	 * 解析搜索到的内容
	 */
	public static JsonResult<SearchResultItem> parseSearchContent(String response,boolean offLine) {
		// Calling toString on a String returns the same string, and a null response throws here,
		// outside the try block.
		String js = response.toString();
		Log.i("searchlog", "---> 搜索到的内容："+js);
		JsonResult<SearchResultItem> parsedResult = new JsonResult<SearchResultItem>();
		try {
			ArrayList<SearchResultItem> parsedItems = new ArrayList<SearchResultItem>();
			if (js != null) {
				JSONObject cp = new JSONObject(js);
				HashMap<String, String> retmap = new HashMap<String, String>();
				// Only rt and des are read into the map here, while every item field below is
				// required; a missing one throws, leaving the map set but the list unset.
				retmap.put("rt", cp.getString("rt"));
				retmap.put("des", cp.getString("des"));
				parsedResult.setRetMap(retmap);
				JSONArray cplist = cp.getJSONArray("con");
				for (int i = 0; i < cplist.length(); i++) {
					JSONObject cpitem = cplist.getJSONObject(i);
					SearchResultItem parsedItem = new SearchResultItem();
					parsedItem.setId(cpitem.getString("id"));
					parsedItem.setName(cpitem.getString("name"));
					parsedItem.setParentId(cpitem.getString("parentId"));
					parsedItem.setPlayUrl(cpitem.getString("playUrl"));
					parsedItem.setLogoUrl(cpitem.getString("logoUrl"));
					parsedItem.setType(cpitem.getString("type"));
					parsedItem.setProviderCode(cpitem.getString("providerCode"));
					parsedItem.setProviderName(cpitem.getString("providerName"));
					// With offLine true, a con array whose types are 3, 4 and 3 yields two items;
					// with offLine false it yields all three.
					if(offLine){
						// offline mode keeps only type "3" items
						if(parsedItem.getType().equals("3")){
							parsedItems.add(parsedItem);
						}
					}else{
						parsedItems.add(parsedItem);
					}
					
				}
				parsedResult.setList(parsedItems);

			}

		} catch (Exception e) {
			// The error is only printed; the caller still gets parsedResult with whatever was set
			// before the failure.
			e.printStackTrace();
		}
		return parsedResult;
	}
}
