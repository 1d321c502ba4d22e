/*
 * Turns the server's JSON replies from the password-recovery requests into a yes/no result: each
 * method returns true only when the reply has an "rt" field equal to "1", and malformed JSON is
 * printed and gives false. The reset parser also logs the user in by decoding the "con" field into
 * UserMode records, storing the first one in the shared Constants state and closing any wait
 * dialog that is showing.
 */
package com.dravovel.zjyt.findpassword;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.mycloudbox.UserMode;
import com.dravovel.zjyt.util.DialogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordParseUtil {
	
	
	public static boolean parseSendPhoneResult(String js) {
		boolean result = false;
		try {
			JSONObject json = new JSONObject(js);
			if (json.has("rt")) {
				final String rt = json.getString("rt");
				if ("1".equals(rt)) {
					result = true;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean parseCheckNumResult(String js) {
		boolean result = false;
		try {
			JSONObject json = new JSONObject(js);
			if (json.has("rt")) {
				final String rt = json.getString("rt");
				if ("1".equals(rt)) {
					result = true;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	public static boolean parseResetPasswordResult(String js) {
		boolean result = false;
		try {
			JSONObject json = new JSONObject(js);
			if (json.has("rt")) {
				final String rt = json.getString("rt");
			
				// Read before rt is tested, so a reply without "con" throws and returns false even
				// when rt is "1".
				String msgStr = json.getString("con");
				
				if ("1".equals(rt)) {
					result = true;
					List<UserMode> list = null;
					Gson gson = new Gson();
					list = gson.fromJson(msgStr, new TypeToken<List<UserMode>>() {
					}.getType());
					
					// An empty list still returns true but leaves the login state unchanged.
					if(list != null && list.size() > 0){
						Constants.userMode = list.get(0);
						Constants.isLogin = true;
					}
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

}
