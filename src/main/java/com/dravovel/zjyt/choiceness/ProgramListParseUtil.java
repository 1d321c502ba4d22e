/*
 * Turns a live program-list reply into ProgramListItem objects and marks the program on air now.
 * parseNewsListData checks the rt/con envelope with org.json and maps con with Gson. markCurrent
 * then sets each item's bCurrent from the device clock, and bPlaying is left for callers to set.
 */
package com.dravovel.zjyt.choiceness;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 解析直播节目单（HttpClentLinkNet.getLiveProgramList）的回复。
 */
public class ProgramListParseUtil {

	/**
	 * rt 为 "1" 时返回 con 中的节目；否则或解析失败返回空列表。
	 */
	public List<ProgramListItem> parseNewsListData(String jsStr) {
		// Returned even on failure, so callers never get null.
		List<ProgramListItem> list = new ArrayList<ProgramListItem>();
		try {
			JSONObject jsObj = new JSONObject(jsStr);
			if ("1".equals(jsObj.getString("rt"))) {
				List<ProgramListItem> items = new Gson().fromJson(jsObj.getString("con"),
						new TypeToken<ArrayList<ProgramListItem>>() {
						}.getType());
				// Gson gives null when con is the JSON null, so the result is checked before it is
				// added.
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
	 * 标出此刻在播的节目（开始、结束时间之间，不含两端），与 TabHitfmFragment.setCurrentProgram 相同。
	 */
	public static void markCurrent(List<ProgramListItem> list) {
		Date now = new Date();
		// The date and the time are joined with no separator, to match this pattern. A new
		// formatter is made per call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM-ddHH:mm");
		for (ProgramListItem item : list) {
			try {
				// Both ends are strict, so a program is not current at the exact instant it starts
				// or ends. An item whose times fail to parse keeps its previous flag.
				item.setbCurrent(now.after(sdt.parse(item.programDate + item.startTime))
						&& now.before(sdt.parse(item.programDate + item.endTime)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 节目单中的一个节目：日期 programDate 为 yyyy-MM-dd，startTime、endTime 为 HH:mm。
	 */
	public static class ProgramListItem {
		private String name;
		private String programDate;
		private String startTime;
		private String endTime;
		private boolean bCurrent;
		private boolean bPlaying;

		public String getname() {
			return name;
		}

		public String getprogramDate() {
			return programDate;
		}

		public String getstartTime() {
			return startTime;
		}

		public String getendTime() {
			return endTime;
		}

		public boolean getbCurrent() {
			return bCurrent;
		}

		public void setbCurrent(boolean bCurrent) {
			this.bCurrent = bCurrent;
		}

		public boolean getbPlaying() {
			return bPlaying;
		}

		public void setbPlaying(boolean bPlaying) {
			this.bPlaying = bPlaying;
		}
	}
}
