/*
 * Grid adapter over a list of TimingPlayItem entries from which a program is chosen. Each cell
 * shows the item's name and logo, or the default image. A label and border follow the item's own
 * select flag. A play icon looks different for the cell whose position equals selectId. Tapping
 * the play icon passes the item's special id, its position and the cell view to the IZhuanJiPaly
 * listener, after a device-state check. selectId changes only through its setter, so the play
 * icons change after setSelectId and a refresh.
 */
package com.dravovel.zjyt.timingplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 可创建定时播放的节目(宫格)。选中的一项加绿色边框，正在试听的一项(selectId)换成播放中图标。
 */
public class TimingCreateAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	/**
	 * The list is held by reference. Changes to it show after notifyDataSetChanged.
	 */
	private List<TimingPlayItem> zhuanjis;
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions option;
	private boolean offLine;
	private boolean telnet;
	private String devid;
	private IZhuanJiPaly zjPlay;
	/**
	 * Position of the cell being auditioned. -1 matches no position, so every cell shows the
	 * normal listen icon.
	 */
	private int selectId = -1;

	private final class ViewHolder {
		public RelativeLayout imgLayout;
		public ImageView image;
		public ImageView play;
		public TextView name;
		public TextView count;
	}

	public TimingCreateAdapter(Context cxt, List<TimingPlayItem> zhuanjis, boolean ol, boolean tel, String devid) {
		this.context = cxt;
		this.layoutInflater = LayoutInflater.from(cxt);
		this.zhuanjis = zhuanjis;
		this.offLine = ol;
		this.telnet = tel;
		this.devid = devid;
		// Missing or failed logos fall back to the default image. Logos are cached in memory and
		// on disk and decoded as RGB_565, which uses 2 bytes per pixel instead of 4.
		option = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_play)
				.showImageOnFail(R.drawable.default_play).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Initialises the shared loader with default settings from this context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(cxt));
	}

	public int getSelectId() {
		return selectId;
	}

	public void setSelectId(int selectId) {
		this.selectId = selectId;
	}

	public IZhuanJiPaly getZjPlay() {
		return zjPlay;
	}

	public void setZjPlay(IZhuanJiPaly zjPlay) {
		this.zjPlay = zjPlay;
	}

	@Override
	public int getCount() {
		return zhuanjis.size();
	}

	@Override
	public Object getItem(int position) {
		return zhuanjis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.timing_gridview_item, null);
			viewHolder.imgLayout = (RelativeLayout) convertView.findViewById(R.id.timing_create_item_img_layout);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.timing_create_item_img1);
			viewHolder.play = (ImageView) convertView.findViewById(R.id.timing_create_item_play);
			viewHolder.name = (TextView) convertView.findViewById(R.id.timing_create_item_leibie1);
			viewHolder.count = (TextView) convertView.findViewById(R.id.timing_create_item_count1);
			convertView.setTag(viewHolder);
		} else {
			// Recycled cells reuse their holder. Every view in it is set again below, so nothing
			// from the previous item remains.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final TimingPlayItem item = zhuanjis.get(pos);
		viewHolder.name.setText(item.getItemName());
		// An empty logo address falls back to the default image.
		if (!StringUtils.isEmpty(item.getItemLogo())) {
			imageLoader.displayImage(item.getItemLogo(), viewHolder.image, option);
		} else {
			viewHolder.image.setImageResource(R.drawable.default_play);
		}
		// Items that are not selected get an empty string, which clears the label on recycled
		// cells.
		viewHolder.count.setText(item.getIsSelect() ? "已选择" : "");
		// 选中的节目加边框
		viewHolder.imgLayout.setBackgroundColor(item.getIsSelect() ? 0xff30c17b : 0x00000000);
		// 正在试听的节目
		viewHolder.play.setBackgroundResource(pos == selectId ? R.drawable.earphone : R.drawable.main_listen);

		// Captured so the listener can pass the whole cell, not just the tapped icon.
		final View tempV = convertView;
		// The listener is replaced on every bind, so the position and item always match the row
		// being shown.
		viewHolder.play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener, or when the device-state check fails, the tap does nothing.
				if (DeviceState.isDeviceState(context) && zjPlay != null) {
					zjPlay.play(item.getSpecialId(), pos, tempV);
				}
			}
		});
		return convertView;
	}

	public interface IZhuanJiPaly {
		/**
		 * 试听节目
		 * @param jzid 专辑id
		 * @param pos 位置
		 * @param view 所在的格子
		 */
		void play(String jzid, int pos, View view);
	}
}
