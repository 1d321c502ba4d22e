/*
 * Turns a JSON reply into a map holding its "rt" and "des" strings, returning null if the text is
 * not valid JSON or lacks either field. A null argument throws from toString, and that exception
 * is not caught.
 */
package com.dravovel.zjyt.setting;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PwdParseDataUtil {
    
    public static HashMap<String, String> paraseActivationResult(String jsonStr) {
        String js = jsonStr.toString();
        HashMap<String, String> valueMap = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject(js);
            valueMap.put("rt", object.getString("rt"));
            valueMap.put("des", object.getString("des"));
        } catch (JSONException e) {
            e.printStackTrace();
            valueMap = null;
        }
        return valueMap;
    }
}
