/*
 * Feeds a ListView with comment rows built from a list of TopicCommentObject. The list is held by
 * reference, so changes to it show once the caller notifies the adapter. Rows are recycled through
 * a ViewHolder kept in the view tag, and each bind resets every widget from the current comment.
 * Avatars load through Universal Image Loader with rounded corners. A tap on a row's praise area
 * reports that row's position to the listener set with setTopicPraiseClick; if none is set, the
 * tap does nothing.
 */
package com.dravovel.zjyt.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.face.EmojiTextView;
import com.dravovel.zjyt.util.RelativeDateFormatUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

/**
 * 话题/活动的评论列表：头像、昵称、主持人标记、时间、内容和点赞数。点赞交给 TopicPraiseClick 处理。
 */
public class TopicCommentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<TopicCommentObject> clist;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private TopicPraiseClick topicPraiseClick;

	public TopicCommentAdapter(Context context, List<TopicCommentObject> clist) {
		this.inflater = LayoutInflater.from(context);
		this.clist = clist;
		// ImageLoader is a shared singleton, so this init runs with a default configuration from
		// this context each time an adapter is built.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Avatars are drawn with corner radius 50 and cached in memory and on disk. headbig is
		// shown for an empty URI or a failed load.
		options = new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(50))
				.showImageForEmptyUri(R.drawable.headbig).showImageOnFail(R.drawable.headbig)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return clist.size();
	}

	@Override
	public Object getItem(int position) {
		return clist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row looks up its widgets once and stores them in the tag; a recycled row reuses
		// them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.topic_comment_item, parent, false);
			holder.userImg = (ImageView) convertView.findViewById(R.id.user_photo_img);
			holder.userNameTxt = (EmojiTextView) convertView.findViewById(R.id.user_name_txt);
			holder.hostImg = (ImageView) convertView.findViewById(R.id.user_mark_host);
			holder.sendTimeTxt = (TextView) convertView.findViewById(R.id.user_send_time_txt);
			holder.contentTxt = (EmojiTextView) convertView.findViewById(R.id.comment_content_txt);
			holder.praiseLly = (LinearLayout) convertView.findViewById(R.id.praise_love_layout);
			holder.praiseImg = (ImageView) convertView.findViewById(R.id.praise_love);
			holder.praiseTxt = (TextView) convertView.findViewById(R.id.praise_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row still shows the previous comment, so each step below sets its widget in
		// both branches. For example, the host mark is hidden again when isPresenter is not "1".
		TopicCommentObject comment = clist.get(position);
		if (StringUtils.isNotEmpty(comment.getDiscussantName())) {
			holder.userNameTxt.setText(comment.getDiscussantName());
		} else {
			holder.userNameTxt.setText("匿名用户");
		}
		if (StringUtils.isNotEmpty(comment.getDiscussantIcon())) {
			imageLoader.displayImage(comment.getDiscussantIcon(), holder.userImg, options);
		} else {
			// Set directly, without the loader, when there is no icon URL.
			holder.userImg.setImageResource(R.drawable.headbig);
		}
		// Comparing on the literal also handles a null isPresenter, which hides the mark.
		if ("1".equals(comment.getIsPresenter())) {
			holder.hostImg.setVisibility(View.VISIBLE);
		} else {
			holder.hostImg.setVisibility(View.GONE);
		}
		// An empty or null time shows blank instead of being passed to the formatter.
		holder.sendTimeTxt.setText(StringUtils.isEmpty(comment.getCreateTime()) ? ""
				: RelativeDateFormatUtil.format(comment.getCreateTime()));
		holder.contentTxt.setText(comment.getContent() == null ? "" : comment.getContent());
		if ("1".equals(comment.getIsPraise())) {
			holder.praiseImg.setBackgroundResource(R.drawable.person_comment_loveon);
		} else {
			holder.praiseImg.setBackgroundResource(R.drawable.person_comment_love);
		}
		// The count is shown as sent, and a null or empty count shows "0".
		holder.praiseTxt.setText(StringUtils.isEmpty(comment.getPraiseCount()) ? "0" : comment.getPraiseCount());
		// A fresh listener on each bind captures this row's current position. The listener field
		// is read at tap time, so setTopicPraiseClick may be called after rows are shown.
		holder.praiseLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (topicPraiseClick != null) {
					topicPraiseClick.onPraiseClick(position);
				}
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		public ImageView userImg, hostImg, praiseImg;
		public EmojiTextView userNameTxt, contentTxt;
		public TextView sendTimeTxt, praiseTxt;
		public LinearLayout praiseLly;
	}

	public void setTopicPraiseClick(TopicPraiseClick topicPraiseClick) {
		this.topicPraiseClick = topicPraiseClick;
	}

	public interface TopicPraiseClick {
		/**
		 * @param pos 被点赞的评论在列表中的位置
		 */
		void onPraiseClick(int pos);
	}
}
