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
 * 活动(3)和资讯(4)只显示不播放。
 */
public class ChoicenessGridViewAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private Activity context;
	private List<AlbumMode> albumList;
	private String type;
	private String typeId;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions option;
	private IZhuanJiPaly zhuanJiPlay;

	private final class ViewHolder {
		public ImageView image;
		public ImageView play;
		public TextView title;
		public TextView subTitle;
	}

	public ChoicenessGridViewAdapter(Activity context, List<AlbumMode> albumList, String type, String typeId) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.albumList = albumList;
		this.type = type;
		this.typeId = typeId;
		option = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_play)
				.showImageOnFail(R.drawable.default_play).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.choiceness_type_gridview_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.choiceness_gridview_img);
			holder.play = (ImageView) convertView.findViewById(R.id.choiceness_gridview_play);
			holder.title = (TextView) convertView.findViewById(R.id.choiceness_gridview_title_txt);
			holder.subTitle = (TextView) convertView.findViewById(R.id.choiceness_gridview_title_txts);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AlbumMode album = albumList.get(position);
		holder.title.setText(album.getAlbumName());
		if ("3".equals(type) || "4".equals(type)) {
			// 活动、资讯显示发布时间的日期部分
			String time = album.getCreateTime();
			if (StringUtils.isNotEmpty(time) && time.contains(" ")) {
				time = time.substring(0, time.indexOf(" "));
			}
			holder.subTitle.setText(time == null ? "" : time);
			holder.play.setVisibility(View.GONE);
		} else {
			holder.subTitle.setText(album.getProviderName() == null ? "" : album.getProviderName());
			holder.play.setVisibility(View.VISIBLE);
		}
		if (!StringUtils.isEmpty(album.getLogo())) {
			imageLoader.displayImage(album.getLogo(), holder.image, option);
		} else {
			holder.image.setImageResource(R.drawable.default_play);
		}
		final View tempV = convertView;
		holder.play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DeviceState.isDeviceState(context) && zhuanJiPlay != null) {
					zhuanJiPlay.play(album, tempV);
				}
			}
		});
		return convertView;
	}

	public IZhuanJiPaly getZhuanJiPlay() {
		return zhuanJiPlay;
	}

	public void setZhuanJiPlay(IZhuanJiPaly zhuanJiPlay) {
		this.zhuanJiPlay = zhuanJiPlay;
	}

	public interface IZhuanJiPaly {
		void play(AlbumMode mode, View paramView);
	}
}
