/*
 * Holds one topic load's result: the current topic, the related topics and the comments, plus a
 * ret string that only has accessors here. Either list may be null, and TopicActivity treats a
 * null list as empty.
 */
package com.dravovel.zjyt.topic;

import java.util.List;

public class TopicCollection {
	private String ret; 
	private TopicObject currentTopic;	
	private List<TopicObject> relevantCon;
	private List<TopicCommentObject> commentCon;
	public TopicObject getCurrentTopic() {
		return currentTopic;
	}
	public void setCurrentTopic(TopicObject currentTopic) {
		this.currentTopic = currentTopic;
	}
	public List<TopicObject> getRelevantCon() {
		return relevantCon;
	}
	public void setRelevantCon(List<TopicObject> relevantCon) {
		this.relevantCon = relevantCon;
	}
	public List<TopicCommentObject> getCommentCon() {
		return commentCon;
	}
	public void setCommentCon(List<TopicCommentObject> commentCon) {
		this.commentCon = commentCon;
	}
	public String getRet() {
		return ret;
	}
	public void setRet(String ret) {
		this.ret = ret;
	}
	
}
