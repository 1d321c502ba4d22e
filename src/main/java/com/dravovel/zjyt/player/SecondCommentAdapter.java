/*
 * Binds each ListView row to one entry of the static SecondCommentActivity.secondCommentList. Each
 * row shows the author, an optional reply target and the content as one colored HTML line, plus a
 * relative time. The count and every row read that shared list directly, so changes to it only
 * appear after notifyDataSetChanged is called on this adapter.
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

public class SecondCommentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	String curDiscussantName;

	public SecondCommentAdapter(Context context, String discussantName) {
		inflater = LayoutInflater.from(context);
		this.curDiscussantName = discussantName;
	}

	@Override
	public int getCount() {
		// The row count comes straight from the shared static list.
		return SecondCommentActivity.secondCommentList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the list entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View curView = convertView;
		if (curView == null) {
			curView = inflater.inflate(R.layout.second_comment_item, parent,false);
		}
		// A recycled view reuses its holder, but both views are looked up again on every call.
		SecondCommentHolder commentHolder = (SecondCommentHolder) curView
				.getTag();
		if (commentHolder == null) {
			commentHolder = new SecondCommentHolder();
		}
		commentHolder.comment_content_txt = (EmojiTextView) curView
				.findViewById(R.id.comment_content_txt);
		commentHolder.comment_content_time = (TextView) curView
				.findViewById(R.id.comment_content_time);

		curView.setTag(commentHolder);
		String replyName = "";
		// replyUserName must be non-null, because isEmpty is called on it directly. A non-empty
		// name adds a colored reply prefix.
		if (!SecondCommentActivity.secondCommentList.get(pos)
				.getreplyUserName().isEmpty()) {
			replyName = "回复<font color= '#30c17b'>"
					+ TextUtils.htmlEncode(SecondCommentActivity.secondCommentList.get(pos)
							.getreplyUserName()) + ": </font>";
		}
		// Names and content go through htmlText, so markup in user text is shown literally inside
		// the font tags.
		String commentStr =

		"<font color= '#30c17b'>"
				+ htmlText(SecondCommentActivity.secondCommentList.get(pos)
						.getdiscussantName()) + ": </font>"
				+ replyName
				+ htmlText(SecondCommentActivity.secondCommentList.get(pos).getcontent());
		commentHolder.comment_content_txt.setText(Html.fromHtml(commentStr));
		String curTime = RelativeDateFormatUtil
				.format(SecondCommentActivity.secondCommentList.get(pos)
						.getcreateTime());
		commentHolder.comment_content_time.setText(curTime);
		return curView;
	}

	/**
	 * Null becomes the literal text "null"; any other string is HTML-escaped.
	 */
	private static String htmlText(String text) {
		return text == null ? "null" : TextUtils.htmlEncode(text);
	}

	public final class SecondCommentHolder {

		private EmojiTextView comment_content_txt;
		private TextView comment_content_time;
	}

}
