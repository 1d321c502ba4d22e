/*
 * Binds MyNewsItem entries to mynews_item rows for the message list. It keeps the caller's list
 * reference itself, so changes the activity makes to that list appear after notifyDataSetChanged.
 * Each row is filled by item type: "1" is a reply from another user, and any other value is shown
 * as a system message. Avatars load asynchronously through the shared image loader with rounded
 * display and memory and disk caching.
 */
package com.dravovel.zjyt.mynews;

import android.content.Context;
import android.text.Html;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class MyNewsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<MyNewsItem> items;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public MyNewsAdapter(Context context, ArrayList<MyNewsItem> items) {
		this.items = items;
		inflater = LayoutInflater.from(context);

		imageLoader = ImageLoader.getInstance();
		// Each adapter construction runs init on the loader singleton with the default
		// configuration before displayImage is used.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				.displayer(new RoundedBitmapDisplayer(100)).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is returned as the id, so ids are not stable when the list contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row view is inflated only when there is no recycled one. Its subviews are looked
		// up once and kept in a ViewHolder tag for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the layout parameters on the row layout's root are not applied.
			convertView = inflater.inflate(R.layout.mynews_item, null);
			holder.hint = (LinearLayout) convertView
					.findViewById(R.id.mynews_hint);
			holder.name = (EmojiTextView) convertView
					.findViewById(R.id.mynews_reply_name);
			holder.host_img = (ImageView) convertView
					.findViewById(R.id.user_mark_host);
			holder.time = (TextView) convertView
					.findViewById(R.id.mynews_reply_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.mynews_reply_content);
			holder.comment = (TextView) convertView
					.findViewById(R.id.mynews_reply_comment);
			holder.head = (ImageView) convertView.findViewById(R.id.people_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every branch sets the avatar, so a recycled row never keeps the previous row's image.
		// Type "1" uses the item's icon URI, falling back to my_photo when it is null or empty,
		// and other types use system_reply.
		if (items.get(position).getType().equals("1")) {
			if (!(items.get(position).getIcon() == null)
					&& !items.get(position).getIcon().isEmpty()) {
				imageLoader.displayImage(items.get(position).getIcon(),
						holder.head, options);
			} else {
				holder.head.setImageResource(R.drawable.my_photo);
			}
		} else {
			holder.head.setImageResource(R.drawable.system_reply);
		}

		if (items.get(position).getType().equals("1")) {
			holder.name.setText(items.get(position).getReplyUserName());
		} else {
			holder.name.setText("系统消息");
		}

		// 节目主持人
		if (items.get(position).getIsPresenter().equals("1")) {
			holder.host_img.setVisibility(View.VISIBLE);
		} else {
			holder.host_img.setVisibility(View.GONE);
		}
		String str = items.get(position).getCreateTime();
		// The raw createTime string goes through RelativeDateFormatUtil.format before it is shown.
		str = RelativeDateFormatUtil.format(str);
		holder.time.setText(str);

		if (items.get(position).getType().equals("1")) {
			// INVISIBLE on system rows keeps the hint's space, so both row types keep the same
			// layout.
			holder.hint.setVisibility(View.VISIBLE);
		} else {
			holder.hint.setVisibility(View.INVISIBLE);
		}

		if (items.get(position).getType().equals("1")) {
			holder.content.setText(items.get(position).getContent());
			// The quote line is HTML rendered by Html.fromHtml: "回复" and "的评论: " plus the reply
			// text in white, with "我" in a different colour.
			String commentStr = "<font size=\"3\" color=\"white\">回复</font>"
					+ "<font size=\"3\" color=\"#ea5504\">我</font>"
					+ "<font size=\"3\" color=\"white\">的评论: "
					+ items.get(position).getReplyContent() + "</font>";
			holder.comment.setText(Html.fromHtml(commentStr));
		} else {
			holder.content.setText(items.get(position).getContent());
			// Cleared so a recycled reply row does not keep its quote on a system message.
			holder.comment.setText("");
		}
		return convertView;
	}

	public interface ReplyCallBack {
		public void replay(String data);
	}

	/**
	 * Holds one row's subviews, stored as the row's tag by getView.
	 */
	private final class ViewHolder {
		EmojiTextView name;
		ImageView head;
		ImageView host_img;
		TextView time;
		TextView content;
		TextView comment;
		LinearLayout hint;
	}
}
