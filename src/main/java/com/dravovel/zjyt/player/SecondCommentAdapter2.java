/*
 * Adapter that reads SecondCommentActivity2.secondCommentList on every call, so the row count and
 * contents follow that static list. Each row shows one HTML line: the commenter's name in green,
 * an optional reply-to name in green, then the content. All user text is escaped before
 * Html.fromHtml.
 */
package com.dravovel.zjyt.player;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.face.EmojiTextView;
import com.dravovel.zjyt.util.RelativeDateFormatUtil;

/**
 * Same rows as SecondCommentAdapter, read from SecondCommentActivity2.secondCommentList.
 */
public class SecondCommentAdapter2 extends BaseAdapter {
	private LayoutInflater inflater;

	public SecondCommentAdapter2(Context context, String discussantName) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return SecondCommentActivity2.secondCommentList.size();
	}

	@Override
	public Object getItem(int position) {
		return SecondCommentActivity2.secondCommentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View curView = convertView;
		if (curView == null) {
			curView = inflater.inflate(R.layout.second_comment_item, parent, false);
		}
		// The holder is taken from the tag, so a new view gets one once and a recycled view reuses
		// its own.
		SecondCommentHolder commentHolder = (SecondCommentHolder) curView.getTag();
		if (commentHolder == null) {
			commentHolder = new SecondCommentHolder();
			commentHolder.comment_content_txt = (EmojiTextView) curView
					.findViewById(R.id.comment_content_txt);
			commentHolder.comment_content_time = (TextView) curView
					.findViewById(R.id.comment_content_time);
			curView.setTag(commentHolder);
		}
		SecondCommentActivity2.SecondCommentItem item = SecondCommentActivity2.secondCommentList.get(pos);
		String replyName = "";
		// The reply prefix is added only when the reply user name is non-empty.
		if (item.getreplyUserName() != null && !item.getreplyUserName().isEmpty()) {
			// Escaping makes a name such as "<b>" show as literal text instead of markup.
			replyName = "回复<font color= '#30c17b'>"
					+ TextUtils.htmlEncode(item.getreplyUserName()) + ": </font>";
		}
		// With commenter A, reply target B and content "hi", the row reads "A: 回复B: hi", with "A:
		// " and "B: " in green.
		String commentStr = "<font color= '#30c17b'>"
				+ htmlText(item.getdiscussantName()) + ": </font>"
				+ replyName
				+ htmlText(item.getcontent());
		commentHolder.comment_content_txt.setText(Html.fromHtml(commentStr));
		// The raw createTime is passed unchanged to RelativeDateFormatUtil.format.
		commentHolder.comment_content_time.setText(RelativeDateFormatUtil.format(item.getcreateTime()));
		return curView;
	}

	/**
	 * A null value becomes empty text instead of going to htmlEncode.
	 */
	private static String htmlText(String text) {
		return text == null ? "" : TextUtils.htmlEncode(text);
	}

	private static final class SecondCommentHolder {

		private EmojiTextView comment_content_txt;
		private TextView comment_content_time;
	}

}
