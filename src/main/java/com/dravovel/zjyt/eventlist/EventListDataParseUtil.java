/*
 * Parses the JSON text of an event list into EventListItem objects, keeping every field as a
 * string. The items are read only when the top-level "rt" value reads as "1". In that case each
 * object in the "con" array becomes one item, with its 16 fields copied by key. Every
 * JSONException is caught, and the list built so far is returned. A caller therefore gets an empty
 * or partial list on bad input, never an exception for a JSON error.
 */
package com.dravovel.zjyt.eventlist;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：解析活动列表
 * 
 */
public class EventListDataParseUtil {


    /**
     * An inner, non-static class: each instance belongs to an EventListDataParseUtil instance,
     * which is how parseNewsListData creates them. Numbers and flags from the JSON are kept as
     * their string forms.
     */
    public class EventListItem {
        private String id;
        private String title;
        private String cover;
        private String conent;
        private String isPartake;
        private String startDate;
        private String endDate;
        private String sponsor;
        private String createTime;
        private String rank;
        private String actType;
        private String commentCount;
        private String isShowSuplusquota;
        private String participateQuota;
        private String pvcount;
        private String status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getcover() {
            return cover;
        }

        public void setcover(String cover) {
            this.cover = cover;
        }

        public String getconent() {
            return conent;
        }

        public void setconent(String conent) {
            this.conent = conent;
        }

        public String getisPartake() {
            return isPartake;
        }

        public void setisPartake(String isPartake) {
            this.isPartake = isPartake;
        }

        public String getstartDate() {
            return startDate;
        }

        public void setstartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getendDate() {
            return endDate;
        }

        public void setendDate(String endDate) {
            this.endDate = endDate;
        }

        public String getsponsor() {
            return sponsor;
        }

        public void setsponsor(String sponsor) {
            this.sponsor = sponsor;
        }

        public String getcreateTime() {
            return createTime;
        }

        public void setcreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getrank() {
            return rank;
        }

        public void setrank(String rank) {
            this.rank = rank;
        }

        public String getactType() {
            return actType;
        }

        public void setactType(String actType) {
            this.actType = actType;
        }

        public String getcommentCount() {
            return commentCount;
        }

        public void setcommentCount(String commentCount) {
            this.commentCount = commentCount;
        }

        public String getIsShowSuplusquota() {
            return isShowSuplusquota;
        }

        public void setIsShowSuplusquota(String isShowSuplusquota) {
            this.isShowSuplusquota = isShowSuplusquota;
        }

        public String getParticipateQuota() {
            return participateQuota;
        }

        public void setParticipateQuota(String participateQuota) {
            this.participateQuota = participateQuota;
        }

        public String getPvcount() {
            return pvcount;
        }

        public void setPvcount(String pvcount) {
            this.pvcount = pvcount;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * 解析活动列表
     * */
    public ArrayList<EventListItem> parseNewsListData(String jsStr) {
        // Created before the try block so that a result can still be returned after a parse
        // failure.
        ArrayList<EventListItem> eventlist = new ArrayList<EventListItem>();
        try {
            JSONObject jsObj = new JSONObject(jsStr);
            // org.json's getString also converts non-string values, so both "rt":"1" and "rt":1
            // pass this check. Any other value yields an empty list.
            if (jsObj != null && jsObj.has("rt")
                    && jsObj.getString("rt").equals("1")) {
                // getJSONArray throws if "con" is missing or is not an array. The catch below then
                // returns the empty list.
                JSONArray eventArray = jsObj.getJSONArray("con");
                for (int i = 0; i < eventArray.length(); i++) {
                    // Each array element must be an object, or parsing stops at that element.
                    JSONObject typeItemArray = eventArray.getJSONObject(i);
                    EventListItem eventitem = new EventListItem();

                    // getString throws when a key is absent. A single item missing any of these 16
                    // keys therefore ends the loop, and only the items added before it are
                    // returned.
                    eventitem.setId(typeItemArray.getString("id"));
                    eventitem.setTitle(typeItemArray.getString("title"));
                    eventitem.setcover(typeItemArray.getString("cover"));
                    eventitem.setconent(typeItemArray.getString("conent"));
                    eventitem.setisPartake(typeItemArray
                            .getString("isPartake"));
                    eventitem.setstartDate(typeItemArray
                            .getString("startDate"));
                    eventitem.setendDate(typeItemArray.getString("endDate"));
                    eventitem.setsponsor(typeItemArray.getString("sponsor"));
                    eventitem.setcreateTime(typeItemArray
                            .getString("createTime"));
                    eventitem.setrank(typeItemArray.getString("rank"));
                    eventitem.setactType(typeItemArray.getString("actType"));
                    eventitem.setIsShowSuplusquota(typeItemArray
                            .getString("isShowSuplusquota"));
                    eventitem.setParticipateQuota(typeItemArray
                            .getString("participateQuota"));
                    eventitem.setcommentCount(typeItemArray
                            .getString("commentCount"));
                    eventitem.setPvcount(typeItemArray.getString("pvcount"));
                    eventitem.setStatus(typeItemArray.getString("status"));
                    eventlist.add(eventitem);
                }
            }
        } catch (JSONException e) {
        }
        return eventlist;
    }

}
