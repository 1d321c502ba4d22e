/*
 * Parses a JSON object with an integer "rt" and a "con" value; when rt is 1, "con" is read as a
 * string and turned into PhotoNewsItem objects by Gson. Any other rt, or any exception (caught and
 * printed), returns the fresh JsonResult with no list set.
 */
package com.dravovel.zjyt.photonews;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.zjyt.mode.JsonResult;

import java.util.ArrayList;

import org.json.JSONObject;

public class PhotoNewsDataParseUtil{
		public static JsonResult<PhotoNewsItem> parseNewsListData(String jsStr){
			JsonResult<PhotoNewsItem> result = new JsonResult<PhotoNewsItem>();
			ArrayList<PhotoNewsItem> list = new ArrayList<PhotoNewsItem>();
			try {
				JSONObject jsObj = new JSONObject(jsStr);
				int rt = jsObj.getInt("rt");
				if (1 == rt) {
					String con = jsObj.getString("con");
					Gson gson = new Gson();
					list = gson.fromJson(con, new TypeToken<ArrayList<PhotoNewsItem>>() {
					}.getType());
					if(list != null){
						result.setList(list);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return result;
		}
	}
