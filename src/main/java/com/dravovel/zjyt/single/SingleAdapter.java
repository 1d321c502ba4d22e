/*
 * Binds a list of SingleSong items to rows that show the song name, a heart icon for favorite
 * state and a highlighted background for the selected song. Taps on the heart area are not acted
 * on here. They go to a FavoriteSong listener with the row position and the requested new state,
 * and the owner is expected to update the list and refresh the adapter. Rows are recycled through
 * a ViewHolder stored in each view's tag.
 */
package com.dravovel.zjyt.single;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.mode.SingleSong;

import java.util.List;

public class SingleAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	/**
	 * Held by reference, so changes the owner makes to this list appear after
	 * notifyDataSetChanged.
	 */
	private List<SingleSong> songs;
	private Context context;
	private FavoriteSong favoriteSong;

	public SingleAdapter(Context cxt, List<SingleSong> songs) {
		this.context = cxt;
		this.layoutInflater = LayoutInflater.from(context);
		this.songs = songs;
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row slot rather than the song when
		// the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.single_item, null);
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.expand_name_tv);
			viewHolder.favoriteImg = (ImageView) convertView
					.findViewById(R.id.singlesong_favorite_img);
			viewHolder.favoriteLly = (LinearLayout) convertView
					.findViewById(R.id.singlesong_favorite_lly);
			viewHolder.iv = (ImageView) convertView
					.findViewById(R.id.single_icon_song);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The icon's tag records the state shown: "1" for a favorite and "0" otherwise. It is
		// reset on every bind because a recycled row still carries the previous song's tag.
		if (songs.get(position).isFavorite()) {
			viewHolder.favoriteImg
					.setBackgroundResource(R.drawable.favorite_love);
			viewHolder.favoriteImg.setTag("1");
		} else {
			viewHolder.favoriteImg
					.setBackgroundResource(R.drawable.favorite_love_no_select);
			viewHolder.favoriteImg.setTag("0");
		}
		// Captured per bind so the click handler sees the state at the time the row was drawn. A
		// tap on a favorite (tag "1") requests false, and any other tap requests true, asking the
		// listener to flip the state.
		final String tag = viewHolder.favoriteImg.getTag().toString();
		viewHolder.favoriteLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(tag)) {
					favoriteSong.onClickFavoriteSong(position, false);
				} else {
					favoriteSong.onClickFavoriteSong(position, true);
				}
			}
		});

		viewHolder.name.setText(songs.get(position).getSongName());
		// Selected rows get a flat grey background, and others get the normal list item drawable;
		// both are set on every bind because recycled rows keep the old background.
		if (songs.get(position).isSelect()) {
			viewHolder.ll.setBackgroundResource(R.color.c_e9e9e9);
		} else {
			viewHolder.ll.setBackgroundResource(R.drawable.list_item_style_bg);

		}
		return convertView;
	}

	private final class ViewHolder {
		public TextView name;
		public ImageView favoriteImg;
		public ImageView iv;
		public LinearLayout ll;
		public LinearLayout favoriteLly;
	}
	
	/**
	 * Implemented by the owner of the adapter: flag is true to add the song at index to favorites
	 * and false to remove it.
	 */
	public interface FavoriteSong{
		
		void onClickFavoriteSong(int index,boolean flag);
		
	}

	public FavoriteSong getFavoriteSong() {
		return favoriteSong;
	}

	public void setFavoriteSong(FavoriteSong favoriteSong) {
		this.favoriteSong = favoriteSong;
	}
}
