/*
 * Adapter over a shared MusicListBean. It reads the song list and the playing index from the bean
 * on every call, so changes show after notifyDataSetChanged. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.dravovel.zjyt.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.mode.SingleSong;

/**
 * 歌曲列表：数据取自 MusicListBean，正在播放的那首(bean.getPosition())用绿色标出。
 */
public class MusicListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private MusicListBean musicListBean;

	public MusicListAdapter(Context context, MusicListBean musicListBean) {
		this.inflater = LayoutInflater.from(context);
		this.musicListBean = musicListBean;
	}

	@Override
	public int getCount() {
		// The count is read live from the bean rather than cached.
		return musicListBean.getSonglist().size();
	}

	@Override
	public Object getItem(int position) {
		return musicListBean.getSonglist().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.music_list_item, parent, false);
			holder.songName = (TextView) convertView.findViewById(R.id.title_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SingleSong song = musicListBean.getSonglist().get(position);
		// Numbering is 1-based: position 0 shows "1. " followed by the name, and a null name
		// leaves just "1. ".
		holder.songName.setText((position + 1) + ". " + (song.getSongName() == null ? "" : song.getSongName()));
		// Only the row equal to the bean's position turns green; an index outside the list
		// highlights nothing.
		if (position == musicListBean.getPosition()) {
			holder.songName.setTextColor(0xff30c17b);
		} else {
			// Both branches set a colour because recycled rows keep their previous colour.
			holder.songName.setTextColor(0xff333333);
		}
		return convertView;
	}

	private final class ViewHolder {
		public TextView songName;
	}
}
