/*
 * Parses server JSON replies into a JsonResult<UpdateItem>, storing the "rt" and "des" status
 * fields in the result's map. getAboutMeData also builds a one-element list from the nested "obj"
 * object, while getFirmwareVersion reads only top-level fields. Any exception is printed and the
 * partly filled result is returned, so callers always get a result object, though it may lack its
 * map or list.
 */
package com.dravovel.zjyt.setting;

import android.util.Log;

import com.dravovel.zjyt.mode.JsonResult;
import com.dravovel.zjyt.mode.UpdateItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AboutMeParseUtil {

	public static JsonResult<UpdateItem> getAboutMeData(String jsv) {
        Log.i("devlog", "软件版本返回："+jsv);
		JsonResult<UpdateItem> result = new JsonResult<UpdateItem>();
		try {
			JSONObject object = new JSONObject(jsv);
			ArrayList<UpdateItem> upList = new ArrayList<UpdateItem>();
			HashMap<String, String> valueMap = new HashMap<String, String>();
			valueMap.put("rt", object.getString("rt"));
			valueMap.put("des", object.getString("des"));
			result.setRetMap(valueMap);
			// "obj" is required. If it is missing, the exception comes after the map is set, so
			// the result has a map but no list.
			JSONObject item = object.getJSONObject("obj");
			UpdateItem uItem = new UpdateItem();
			// Each item field is copied only when present, so absent fields are never set.
			if (item.has("id")) {
				uItem.setId(item.getString("id"));
			}
			if (item.has("versionNo")) {
				uItem.setVersionNo(item.getString("versionNo"));
			}
			if (item.has("updateDesc")) {
				uItem.setUpdateDesc(item.getString("updateDesc"));
			}
			if (item.has("size")) {
				uItem.setSize(item.getString("size"));
			}
			if (item.has("downUrl")) {
				uItem.setDownUrl(item.getString("downUrl"));
			}
			if (item.has("platform")) {
				uItem.setPlatform(item.getString("platform"));
			}
			upList.add(uItem);
			result.setList(upList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static JsonResult<UpdateItem> getFirmwareVersion(String jsdev) {
	    Log.i("devlog","--->版本信息："+jsdev);
        JsonResult<UpdateItem> result = new JsonResult<UpdateItem>();
        
        try {
            JSONObject object = new JSONObject(jsdev);
            HashMap<String, String> valueMap = new HashMap<String, String>();
            valueMap.put("rt", object.getString("rt"));
            valueMap.put("des", object.getString("des"));
            // The reply's "path" field is stored under the key "url".
            valueMap.put("url", object.getString("path"));
            valueMap.put("softNo", object.getString("softNo"));
            result.setRetMap(valueMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
