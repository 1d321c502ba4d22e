/*
 * Holds one saved live-radio entry: its ids, address, name and picture as strings, plus two
 * boolean flags for list selection and cancellation. The flags start as false and the strings as
 * null until their setters are called.
 */
package com.dravovel.zjyt.favorite;

/**
 * 加载收藏直播的bean
 * 
 */

public class CollectZhiBoBean {

    private String id;

    private String mobileId;

    private String broadcastingId;

    private String broadcastingAdderss;

    private String broadcastingName;// 电台名称

    private String pic;

    /**
     * Selection state of the entry; starts false.
     */
    private boolean select;
    /**
     * Cancellation flag; starts false. Its accessors follow the isIs_/setIs_ naming of the field.
     */
    private boolean is_cancle;

    public boolean isIs_cancle() {
        return is_cancle;
    }

    public void setIs_cancle(boolean is_cancle) {
        this.is_cancle = is_cancle;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public String getBroadcastingId() {
        return broadcastingId;
    }

    public void setBroadcastingId(String broadcastingId) {
        this.broadcastingId = broadcastingId;
    }

    public String getBroadcastingAdderss() {
        return broadcastingAdderss;
    }

    public void setBroadcastingAdderss(String broadcastingAdderss) {
        this.broadcastingAdderss = broadcastingAdderss;
    }

    public String getBroadcastingName() {
        return broadcastingName;
    }

    public void setBroadcastingName(String broadcastingName) {
        this.broadcastingName = broadcastingName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

}
