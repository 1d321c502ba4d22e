/*
 * Parses the member-items reply into Starware objects. org.json checks rt and takes con, then Gson
 * maps con into the list. Callers always get a list, which is empty on any failure.
 */
package com.dravovel.zjyt.club;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 解析星尊享列表（HttpClentLinkNet.getHitFmStarwareList）的回复。
 */
public class GetHitFmStarwareListHttp {

	/**
	 * rt 为 "1" 时返回 con 中的各项；否则或解析失败返回空列表。
	 */
	public ArrayList<Starware> parseNewsListData(String jsStr) {
		ArrayList<Starware> list = new ArrayList<Starware>();
		try {
			JSONObject jsObj = new JSONObject(jsStr);
			if ("1".equals(jsObj.getString("rt"))) {
				ArrayList<Starware> items = new Gson().fromJson(jsObj.getString("con"),
						new TypeToken<ArrayList<Starware>>() {
						}.getType());
				// Guards against con being the JSON null, which Gson maps to null.
				if (items != null) {
					list.addAll(items);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 星尊享的一项；buytype 为 "0" 的只对会员开放。Gson 按服务器的字段名填充。
	 */
	public static class Starware {
		private String id;
		private String title;
		private String picture;
		private String link;
		/**
		 * Kept as a string; VIPListAdapter compares it with "0" to show the member mark.
		 */
		private String buytype;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getPicture() {
			return picture;
		}

		public String getLink() {
			return link;
		}

		public String getbuytype() {
			return buytype;
		}
	}
}
