/*
 * Shows search results as list rows built from the search_item layout, with a title, an author
 * line and a logo that is loaded from a URL when the item has one. The constructor keeps the
 * caller's list itself rather than a copy, and it sets up the shared ImageLoader singleton.
 * getView reuses recycled rows through a ViewHolder stored in the view's tag. It resets every
 * field on each call, so a recycled row keeps nothing from the item it showed before.
 */
package com.dravovel.zjyt.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.mode.SearchResultItem;
import com.dravovel.zjyt.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<SearchResultItem> searchResults;
	private Context context;
	private ImageLoader mImageLoader;

	public SearchAdapter(Context cxt, List<SearchResultItem> searchResults) {
		mImageLoader = ImageLoader.getInstance();
		context = cxt;
		layoutInflater = LayoutInflater.from(context);
		this.searchResults = searchResults;
		// ImageLoader is a process-wide singleton, so every new adapter calls init again on the
		// same instance with the default configuration.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(cxt));
	}

	public int getCount() {
		return searchResults.size();
	}

	public Object getItem(int position) {
		return searchResults.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so ids change when items are inserted or removed.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a newly inflated row looks up its four child views; the holder is kept as the tag
		// so recycled rows skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.search_item, null);
			viewHolder.songName = (TextView) convertView
					.findViewById(R.id.songName);
			viewHolder.author = (TextView) convertView
					.findViewById(R.id.author_search_tv);
			viewHolder.searchLogo = (ImageView) convertView
					.findViewById(R.id.search_logo);
			viewHolder.searchLogo1 = (ImageView) convertView.findViewById(R.id.search_logo1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.songName.setText(searchResults.get(position).getName());
		// The placeholder is set before the optional remote load, so a recycled row whose new item
		// has no logo URL does not keep the previous item's picture.
		viewHolder.searchLogo.setImageResource(R.drawable.default_play);
		// searchLogo1 is hidden on every row, whatever the item.
		viewHolder.searchLogo1.setVisibility(View.INVISIBLE);
		
		if (!StringUtils.isEmpty(searchResults.get(position).getLogoUrl())) {
			mImageLoader.displayImage(searchResults.get(position).getLogoUrl(),
					viewHolder.searchLogo);
		}
		
		// Author text is set only for types "4" and "3"; for other types it is cleared.
		if("4".equals(searchResults.get(position).getType())){
			viewHolder.author.setText(searchResults.get(position)
					.getProviderName());
		}else if("3".equals(searchResults.get(position).getType())){
			viewHolder.author.setText(searchResults.get(position)
					.getProviderName());
		}else{
			viewHolder.author.setText("");
		}

		return convertView;
	}

	private final class ViewHolder {
		public TextView songName;
		public ImageView searchLogo;
		public ImageView searchLogo1;
		public TextView author;
	}

}
