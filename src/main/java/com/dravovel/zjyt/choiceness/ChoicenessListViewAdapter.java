package com.dravovel.zjyt.choiceness;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.classifycontent.AlbumMode;
import com.dravovel.zjyt.main1.MainActivity;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 精选首页一个栏目的列表：图片、名称、说明和收听按钮。类型为 "11" 的一行在首个栏目末尾，
 * 点击进入自定义频道（CustomFragment）。
 */
public class ChoicenessListViewAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private Activity context;
	private List<AlbumMode> albumList;
	private String type;
	private String typeId;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions option;
	private IZhuanJiPalys zhuanJiPlays;

	private final class ViewHolder {
		public LinearLayout main;
		public ImageView image;
		public ImageView play;
		public TextView name;
		public TextView description;
	}

	public ChoicenessListViewAdapter(Activity context, List<AlbumMode> albumList, String type, String typeId) {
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
			convertView = layoutInflater.inflate(R.layout.choiceness_type_listview_item, null);
			holder.main = (LinearLayout) convertView.findViewById(R.id.choiceness_main);
			holder.image = (ImageView) convertView.findViewById(R.id.heads);
			holder.play = (ImageView) convertView.findViewById(R.id.headphone);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.description = (TextView) convertView.findViewById(R.id.descriptions);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AlbumMode album = albumList.get(position);
		if ("11".equals(album.getType())) {
			// 首个栏目末尾的 "11" 行：进入自定义频道，从精选中选三个专辑组成本栏目
			holder.name.setText("自定义频道");
			holder.description.setText("选择三个专辑");
			holder.play.setVisibility(View.GONE);
			holder.image.setImageResource(R.drawable.default_play);
			holder.main.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity main = (MainActivity) context;
					CustomFragment custom = new CustomFragment();
					custom.setcustomList(TabHitfmFragment.typeAllList);
					main.getSupportFragmentManager().beginTransaction()
							.hide(main.fragments.get(main.selectIndex))
							.add(R.id.scyt_mainFragment, custom).addToBackStack(null).commit();
				}
			});
			return convertView;
		}
		holder.main.setOnClickListener(null);
		holder.main.setClickable(false);
		holder.name.setText(album.getAlbumName());
		if ("3".equals(type) || "4".equals(type)) {
			holder.description.setText(album.getCreateTime() == null ? "" : album.getCreateTime());
			holder.play.setVisibility(View.GONE);
		} else {
			holder.description.setText(album.getProviderName() == null ? "" : album.getProviderName());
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
				if (DeviceState.isDeviceState(context) && zhuanJiPlays != null) {
					zhuanJiPlays.play(album, tempV);
				}
			}
		});
		return convertView;
	}

	public IZhuanJiPalys getZhuanJiPlays() {
		return zhuanJiPlays;
	}

	public void setZhuanJiPlays(IZhuanJiPalys zhuanJiPlays) {
		this.zhuanJiPlays = zhuanJiPlays;
	}

	public interface IZhuanJiPalys {
		void play(AlbumMode mode, View paramView);
	}
}
