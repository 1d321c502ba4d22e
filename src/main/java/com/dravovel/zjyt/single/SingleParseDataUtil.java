/*
 * Turns server JSON into model objects. parseXiangQing reads an album details reply into a
 * JsonResult holding the header fields as a string map plus one SingleSong per entry of the "con"
 * array. parsePwd extracts the "rt" and "des" pair of a verification reply. Both return null
 * rather than a partial result when the JSON cannot be parsed or a required key is absent.
 */
package com.dravovel.zjyt.single;

import android.util.Log;

import com.dravovel.zjyt.mode.JsonResult;
import com.dravovel.zjyt.mode.SingleSong;
import com.dravovel.zjyt.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleParseDataUtil {


	/**
	 * 栏目详细解析方式
	 */
	public static JsonResult<SingleSong> parseXiangQing(String json) {

		Log.i("zjyt", "xiangqing2: "+json);
		JsonResult<SingleSong> parsedResult = new JsonResult<SingleSong>();
		ArrayList<SingleSong> parsedItems = new ArrayList<SingleSong>();
		HashMap<String, String> retmap = new HashMap<String, String>();
		try {
			JSONObject cp = new JSONObject(json);
			
			// These keys are required: getString throws on any missing one, which jumps to the
			// catch and makes the whole result null.
			retmap.put("rt", cp.getString("rt"));
			retmap.put("des", cp.getString("des"));
			retmap.put("perPage", cp.getString("perPage"));
			retmap.put("currentPage", cp.getString("currentPage"));
			retmap.put("count", cp.getString("count"));
			retmap.put("totalPage", cp.getString("totalPage"));
			retmap.put("logoUrl", cp.getString("logoUrl"));
			retmap.put("columnName", cp.getString("columnName"));
			retmap.put("isSubscribe", cp.getString("isSubscribe"));
			retmap.put("subscribeId", cp.getString("subscribeId"));
			
			//专辑收藏
			retmap.put("collect", cp.getString("collect"));
			retmap.put("columnId", cp.getString("columnId"));
		
			// Optional header fields fall back to defaults: placeholder description text, and an
			// empty provider code and provider name.
			String descriptions = "暂无简介";
			if (cp.has("descriptions")) {
				descriptions = cp.getString("descriptions");
			}
			retmap.put("descriptions", descriptions);
			
			String providerCode  = "";
			if (cp.has("providerCode")) {
				providerCode = cp.getString("providerCode"); 
			}
			retmap.put("providerCode", providerCode);
			
			String providerName  = "";
			if (cp.has("providerName")) {
				providerName = cp.getString("providerName"); 
			}
			retmap.put("providerName", providerName);
			
			if (cp.has("subscribeId")) {
				retmap.put("subscribeId", cp.getString("subscribeId"));
			}
			
			parsedResult.setRetMap(retmap);
			
			// Every song shares the album logo as its picture, along with the album's column name
			// and provider code.
			String picUrl = cp.getString("logoUrl");
			JSONArray cplist = cp.getJSONArray("con");
			for (int i = 0; i < cplist.length(); i++) {
				JSONObject cpitem = cplist.getJSONObject(i);
				SingleSong parsedItem = new SingleSong();
				parsedItem.setSongId(cpitem.getString("id"));
				parsedItem.setIndex(cpitem.getString("index"));
				parsedItem.setSongName(cpitem.getString("name"));
				parsedItem.setColumnName(cp.getString("columnName"));
				parsedItem.setProviderCode(providerCode);
				// A non-empty album-level provider name wins. When it is empty, each item must
				// carry its own "providerName" or parsing fails.
				if(StringUtils.isNotEmpty(providerName)){
					parsedItem.setProviderName(providerName);
				}else{
					parsedItem.setProviderName(cpitem.getString("providerName"));
				}
				parsedItem.setPlayUrl(cpitem.getString("playUrl"));
				// Favorite state is inverted from the wire value: "0" marks a collected song, so
				// "0" becomes true and any other value false.
				String isCollect = cpitem.getString("isCollect"); //isCollect 0表示已经收藏   1表示没有收藏
				if("0".equals(isCollect)){
					parsedItem.setFavorite(true);
				}else{
					parsedItem.setFavorite(false);
				}
				parsedItem.setPicUrl(picUrl);
				parsedItems.add(parsedItem);
			}
			parsedResult.setList(parsedItems);
		} catch (Exception e) {
			e.printStackTrace();
			parsedResult = null;
		}

		return parsedResult;

	}
	
	/**
	 * 解析验证返回结果
	 */
	public static HashMap<String, String> parsePwd(String json) {
		HashMap<String,String> valueMap = new HashMap<String, String>();
		try {
			JSONObject object = new JSONObject(json);
			valueMap.put("rt", object.getString("rt"));
			valueMap.put("des", object.getString("des"));
		} catch (JSONException e) {
			e.printStackTrace();
			// Callers must handle null when the body is not JSON or lacks "rt" or "des".
			valueMap = null;
		}
		return valueMap;
	}

}
