/*
 * List adapter for scheduled programs that shows each item's logo, name and daily play time. The
 * edit flag, set by the caller, shows a check box and a delete icon on every row. Tapping the box
 * flips the item's select flag, redraws the list and asks the IDeleteRadio listener to recount.
 * Tapping the delete icon hands the item to the listener, and the adapter itself never changes the
 * list.
 */
package com.dravovel.zjyt.timingplay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 个性电台(定时播放)列表：节目图标、名称、播放时间。管理(edit)状态下显示选择框和删除按钮。
 */
public class TimingPlayAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<TimingPlayItem> list;
	/**
	 * When false, rows hide the check box and the delete icon. A change shows after
	 * notifyDataSetChanged.
	 */
	private boolean edit = false;
	private IDeleteRadio delete;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions option;

	public TimingPlayAdapter(Context context, List<TimingPlayItem> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		// Initialises the shared loader with default settings. Missing or failed logos then fall
		// back to the default image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		option = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_play)
				.showImageOnFail(R.drawable.default_play).cacheInMemory(true).cacheOnDisk(true).build();
	}

	public boolean isEdit() {
		return edit;
	}

	public void setEdit(boolean edit) {
		this.edit = edit;
	}

	public void setDelete(IDeleteRadio delete) {
		this.delete = delete;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
			// Inflated against the parent without attaching it, so the row's own layout params
			// apply.
			convertView = inflater.inflate(R.layout.timing_play_item, parent, false);
			holder.selectImg = (ImageView) convertView.findViewById(R.id.persion_radio_icon);
			holder.logoImg = (ImageView) convertView.findViewById(R.id.persion_radio_iv);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.persionradio_name);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.persionradio_time);
			holder.deleteImg = (ImageView) convertView.findViewById(R.id.persionradio_expand);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TimingPlayItem item = list.get(position);
		holder.nameTxt.setText(item.getItemName());
		// An empty time gives an empty line. Otherwise, for example, 07:30 shows as "每天 07:30 播放".
		holder.timeTxt.setText(StringUtils.isEmpty(item.getTime()) ? "" : "每天 " + item.getTime() + " 播放");
		if (!StringUtils.isEmpty(item.getItemLogo())) {
			imageLoader.displayImage(item.getItemLogo(), holder.logoImg, option);
		} else {
			holder.logoImg.setImageResource(R.drawable.default_play);
		}
		if (edit) {
			holder.selectImg.setVisibility(View.VISIBLE);
			holder.deleteImg.setVisibility(View.VISIBLE);
			// The check image follows the item's own flag, so selections survive scrolling and
			// redraws.
			holder.selectImg.setBackgroundResource(item.getIsSelect() ? R.drawable.check_select
					: R.drawable.check_noselect);
		} else {
			// GONE rather than INVISIBLE, so the controls take no space outside edit mode.
			holder.selectImg.setVisibility(View.GONE);
			holder.deleteImg.setVisibility(View.GONE);
		}
		// Listeners are set in both modes. Outside edit mode the hidden views cannot be tapped.
		holder.selectImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag on the data item itself and redraws before updateNum, so the
				// listener counts the new state.
				item.setIsSelect(!item.getIsSelect());
				notifyDataSetChanged();
				if (delete != null) {
					delete.updateNum();
				}
			}
		});
		holder.deleteImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the item is left to the listener. The adapter does not change its list.
				if (delete != null) {
					delete.deleteHandle(item);
				}
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		public ImageView selectImg, logoImg, deleteImg;
		public TextView nameTxt, timeTxt;
	}

	public interface IDeleteRadio {
		/**
		 * 选中数目变化
		 */
		void updateNum();

		/**
		 * 删除一项
		 */
		void deleteHandle(TimingPlayItem item);
	}
}
