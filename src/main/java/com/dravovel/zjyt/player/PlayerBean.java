/*
 * Holds a title, an integer type, a live object, a topic comment object, a first-item flag, a
 * comment count and a PlayerTopBean, all exposed through plain getters and setters with no checks.
 */
package com.dravovel.zjyt.player;

import com.dravovel.zjyt.topic.TopicCommentObject;

public class PlayerBean {
    private String mTitle;

    private int type;

    private LiveObject liveObject;

    private TopicCommentObject commentObject;

    private boolean is_first;

    private int commentNumber;

    /**
     * Starts as a new instance, so the getter returns non-null until a setter call replaces it,
     * possibly with null.
     */
    private PlayerTopBean playerTopBean = new PlayerTopBean();

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public LiveObject getLiveObject() {
        return liveObject;
    }

    public void setLiveObject(LiveObject liveObject) {
        this.liveObject = liveObject;
    }

    public TopicCommentObject getCommentObject() {
        return commentObject;
    }

    public void setCommentObject(TopicCommentObject commentObject) {
        this.commentObject = commentObject;
    }

    public boolean isIs_first() {
        return is_first;
    }

    public void setIs_first(boolean is_first) {
        this.is_first = is_first;
    }

    public int getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(int commentNumber) {
        this.commentNumber = commentNumber;
    }

    public PlayerTopBean getPlayerTopBean() {
        return playerTopBean;
    }

    public void setPlayerTopBean(PlayerTopBean playerTopBean) {
        this.playerTopBean = playerTopBean;
    }
}
