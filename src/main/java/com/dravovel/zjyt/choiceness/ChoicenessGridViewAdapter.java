/*
 * Binds one featured section's AlbumMode items into cells, and the section type decides the
 * subtitle and whether a play button shows. getView reuses rows through a ViewHolder, loads logos
 * through the shared ImageLoader, and sends play taps to a handler the caller sets. Layout and
 * time text are package-level hooks (inflate, timeText) that ChoicenessListViewAdapter overrides,
 * so both styles share one binding path.
 */
package com.dravovel.zjyt.choiceness;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.classifycontent.AlbumMode;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 精选首页一个栏目的宫格：图片、名称、副标题。专辑和直播类栏目(类型 1、2、5、6)带播放按钮，
 * 活动(3)和资讯(4)只显示不播放。列表样式(ChoicenessListViewAdapter)换用自己的布局。
 */
public class ChoicenessGridViewAdapter extends BaseAdapter {

	/**
	 * Package-visible so ChoicenessListViewAdapter can inflate its own layout and read the items
	 * and the context.
	 */
	LayoutInflater layoutInflater;
	Activity context;
	List<AlbumMode> albumList;
	/**
	 * Section type given by the caller; "3" and "4" switch cells to time subtitles and hide the
	 * play button.
	 */
	private String type;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shows default_play for empty or failed URLs, caches in memory and on disk, and decodes as
	 * RGB_565 at two bytes per pixel.
	 */
	private DisplayImageOptions option;
	/**
	 * Null until setZhuanJiPlay is called; play taps are ignored until then.
	 */
	private IZhuanJiPaly zhuanJiPlay;

	/**
	 * Only the list layout fills main; the grid's inflate leaves it null.
	 */
	static final class ViewHolder {
		View main;
		ImageView image;
		ImageView play;
		TextView title;
		TextView subTitle;
	}

	public ChoicenessGridViewAdapter(Activity context, List<AlbumMode> albumList, String type, String typeId) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.albumList = albumList;
		this.type = type;
		option = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_play)
				.showImageOnFail(R.drawable.default_play).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid, but getItem and getView still expect a non-null list.
		return albumList == null ? 0 : albumList.size();
	}

	@Override
	public Object getItem(int position) {
		return albumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 一格的布局及其视图 */
	View inflate(ViewHolder holder) {
		View view = layoutInflater.inflate(R.layout.choiceness_type_gridview_item, null);
		holder.image = (ImageView) view.findViewById(R.id.choiceness_gridview_img);
		holder.play = (ImageView) view.findViewById(R.id.choiceness_gridview_play);
		holder.title = (TextView) view.findViewById(R.id.choiceness_gridview_title_txt);
		holder.subTitle = (TextView) view.findViewById(R.id.choiceness_gridview_title_txts);
		return view;
	}

	/** 活动、资讯显示发布时间的日期部分 */
	String timeText(String time) {
		// Keeps the text before the first space, so "X Y" becomes "X". Null, empty or space-free
		// values pass through unchanged.
		if (StringUtils.isNotEmpty(time) && time.contains(" ")) {
			time = time.substring(0, time.indexOf(" "));
		}
		return time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflate(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AlbumMode album = albumList.get(position);
		holder.title.setText(album.getAlbumName());
		boolean news = "3".equals(type) || "4".equals(type);
		String subTitle = news ? timeText(album.getCreateTime()) : album.getProviderName();
		holder.subTitle.setText(subTitle == null ? "" : subTitle);
		holder.play.setVisibility(news ? View.GONE : View.VISIBLE);
		// An empty logo skips the loader and shows default_play directly.
		if (!StringUtils.isEmpty(album.getLogo())) {
			imageLoader.displayImage(album.getLogo(), holder.image, option);
		} else {
			holder.image.setImageResource(R.drawable.default_play);
		}
		// Final copy of the row so the click handler can pass it to play. The listener is replaced
		// on every bind, so a recycled row plays its current album.
		final View tempV = convertView;
		holder.play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plays only when DeviceState.isDeviceState is true for this context and a handler
				// is set.
				if (DeviceState.isDeviceState(context) && zhuanJiPlay != null) {
					zhuanJiPlay.play(album, tempV);
				}
			}
		});
		return convertView;
	}

	public void setZhuanJiPlay(IZhuanJiPaly zhuanJiPlay) {
		this.zhuanJiPlay = zhuanJiPlay;
	}

	/**
	 * Gets the tapped album and the row view it was shown in.
	 */
	public interface IZhuanJiPaly {
		void play(AlbumMode mode, View paramView);
	}
}
