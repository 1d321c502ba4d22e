/*
 * Carries one comment as sent by the server, together with its replies, which sit in a list of
 * SecondCommentObject created inside each comment. TopicCommentAdapter reads the display fields: a
 * "1" in isPresenter shows the host mark and a "1" in isPraise shows the filled heart. When
 * praiseCount, createTime or discussantName is empty, the adapter shows "0", a blank and an
 * anonymous label instead. All values, counts included, are kept as strings.
 */
package com.dravovel.zjyt.topic;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条评论及其回复（二级评论）。字段名与服务器的评论 JSON 相同。
 */
public class TopicCommentObject {

	private String id;
	private String correlateId;
	private String content;
	private String type;
	private String supplierId;
	/**
	 * Kept as text; the adapter shows it unchanged.
	 */
	private String praiseCount;
	private String status;
	private String discussantId;
	private String discussantName;
	private String discussantIcon;
	/**
	 * Passed by the adapter to RelativeDateFormatUtil.format when it is not empty.
	 */
	private String createTime;
	private String isPraise;
	private String replyUserId;
	private String replyUserName;
	private String replyCommentId;
	private String isPresenter;
	private String contentType;
	private String detailsCount;
	/**
	 * Starts empty and has no setter. The getter returns this list itself, so replies are added
	 * through getsecondCommentList().
	 */
	private List<SecondCommentObject> secondCommentList = new ArrayList<SecondCommentObject>();

	/**
	 * 对这条评论的一条回复
	 */
	public class SecondCommentObject {
		private String replyUserId;
		private String replyUserName;
		private String discussantId;
		private String discussantName;
		private String content;
		private String createTime;

		/**
		 * Accessor names keep the field's lower-case first letter, so callers must use these exact
		 * spellings, such as getcontent and setcreateTime.
		 */
		public void setreplyUserId(String replyUserId) {
			this.replyUserId = replyUserId;
		}

		public String getreplyUserName() {
			return replyUserName;
		}

		public void setreplyUserName(String replyUserName) {
			this.replyUserName = replyUserName;
		}

		public void setdiscussantId(String discussantId) {
			this.discussantId = discussantId;
		}

		public String getdiscussantName() {
			return discussantName;
		}

		public void setdiscussantName(String discussantName) {
			this.discussantName = discussantName;
		}

		public String getcontent() {
			return content;
		}

		public void setcontent(String content) {
			this.content = content;
		}

		public String getcreateTime() {
			return createTime;
		}

		public void setcreateTime(String createTime) {
			this.createTime = createTime;
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCorrelateId(String correlateId) {
		this.correlateId = correlateId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSupplierId(String supplierId) {
		this.supplierId = supplierId;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDiscussantId() {
		return discussantId;
	}

	public void setDiscussantId(String discussantId) {
		this.discussantId = discussantId;
	}

	public String getDiscussantName() {
		return discussantName;
	}

	public void setDiscussantName(String discussantName) {
		this.discussantName = discussantName;
	}

	public String getDiscussantIcon() {
		return discussantIcon;
	}

	public void setDiscussantIcon(String discussantIcon) {
		this.discussantIcon = discussantIcon;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(String isPraise) {
		this.isPraise = isPraise;
	}

	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}

	public void setReplyCommentId(String replyCommentId) {
		this.replyCommentId = replyCommentId;
	}

	public String getIsPresenter() {
		return isPresenter;
	}

	public void setIsPresenter(String isPresenter) {
		this.isPresenter = isPresenter;
	}

	/**
	 * Uses the same lower-case style: getcontentType, not getContentType.
	 */
	public String getcontentType() {
		return contentType;
	}

	public void setcontentType(String contentType) {
		this.contentType = contentType;
	}

	public String getdetailsCount() {
		return detailsCount;
	}

	public void setdetailsCount(String detailsCount) {
		this.detailsCount = detailsCount;
	}

	public List<SecondCommentObject> getsecondCommentList() {
		return secondCommentList;
	}
}
