/*
 * Adapter that draws each live station as a grid cell with its name and logo. The logo is loaded
 * through Universal Image Loader, with default_play shown while loading, for an empty URL, or on
 * failure. Each cell's play button forwards its position and cell view to the IZhuanJiPaly
 * callback set by the owner, but only after the device state check passes. The first constructor
 * shares the caller's list, so the owner refills that list and calls notifyDataSetChanged.
 */
package com.dravovel.zjyt.choiceness;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.mode.TabGridItem;
import com.dravovel.zjyt.mode.ZhiBo;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ZhiboGridAdapter extends BaseAdapter
{

	private LayoutInflater layoutInflater;
	private List<ZhiBo> zhibolist;
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions option;
	private boolean offLine;
	private IZhuanJiPaly zjPlay;

	private final class ViewHolder
	{
		public ImageView image; // 专辑图片
		public TextView name; // 专辑名称 Tv
		public TextView count; // 专辑数量
		public ImageView zhuanji_play;// 播放

	}

	public ZhiboGridAdapter(Context cxt, List<ZhiBo> zhibolist)
	{
		this.context = cxt;
		layoutInflater = LayoutInflater.from(context);
		this.zhibolist = zhibolist;

		// The options show the placeholder for the loading, empty-URL and failure cases, and cache
		// images in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4, at the cost
		// of alpha.
		option = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_play)
				.showImageForEmptyUri(R.drawable.default_play).showImageOnFail(R.drawable.default_play)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	/**
	 * This constructor starts with an empty zhibolist, so the grid shows no items.
	 */
	public ZhiboGridAdapter(Context cxt, List<TabGridItem> tabs, boolean ol, boolean tel, String devid, boolean tab)
	{
		this.context = cxt;
		layoutInflater = LayoutInflater.from(context);
		this.zhibolist = new ArrayList<ZhiBo>();
		option = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_play)
				.showImageForEmptyUri(R.drawable.default_play).showImageOnFail(R.drawable.default_play)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	public boolean isOffLine()
	{
		return offLine;
	}

	public void setOffLine(boolean offLine)
	{
		this.offLine = offLine;
	}



	/**
	 * -1 means no cell is selected.
	 */
	private int selectId = -1;
	public int getSelectId()
	{
		return selectId;
	}

	public void setSelectId(int selectId)
	{
		this.selectId = selectId;
	}

	@Override
	public long getItemId(int itemId)
	{
		return itemId;
	}

	/**
	 * The owner sets this callback with setZjPlay; it gets the position and the whole cell view,
	 * which the activity uses to place the animation start.
	 */
	public interface IZhuanJiPaly
	{
		void play(int pos, View view);
	}

	public IZhuanJiPaly getZjPlay()
	{
		return zjPlay;
	}

	public void setZjPlay(IZhuanJiPaly zjPlay)
	{
		this.zjPlay = zjPlay;
	}

	public View getView(final int pos, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// A holder is created only when a new view is inflated and is stored in its tag; a
		// recycled view reuses the holder from its tag.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.zhuanji_gridview_item1, null);// 初始化
			viewHolder.image = (ImageView) convertView.findViewById(R.id.zhuanji_img1); // 图标
			viewHolder.name = (TextView) convertView.findViewById(R.id.zhuanji_leibie1); // 专辑名
			viewHolder.count = (TextView) convertView.findViewById(R.id.zhuanji_count1);
	
			viewHolder.zhuanji_play = (ImageView) convertView.findViewById(R.id.zhuanji_play);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();

		}

		viewHolder.name.setText(zhibolist.get(pos).getName());

		// An empty logo URL sets the default image directly without calling the loader, which also
		// replaces any image left from the recycled row.
		if (!StringUtils.isEmpty(zhibolist.get(pos).getLogoUrl()))
		{
			imageLoader.displayImage(zhibolist.get(pos).getLogoUrl(), viewHolder.image, option);
		}
		else
		{
			viewHolder.image.setImageResource(R.drawable.default_play);
		}
		// 播放按钮点击监听
		final int position = pos;
		final View tempV = convertView;
		viewHolder.zhuanji_play.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 网络&&设备状态判断
				if (DeviceState.isDeviceState(context))
				{
					if (null != zjPlay)
					{
						// 播放
						zjPlay.play(position, tempV);
					}
				}
			}
		});

		viewHolder.zhuanji_play.setBackgroundResource(R.drawable.main_listen);

		// The count text is cleared on every bind, so recycled cells never show stale text.
		viewHolder.count.setText("");

		return convertView;
	}

	@Override
	public int getCount()
	{
		return zhibolist.size();
	}

	@Override
	public Object getItem(int position)
	{
		return zhibolist.get(position);
	}
}
