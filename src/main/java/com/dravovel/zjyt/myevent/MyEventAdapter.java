/*
 * Renders each event row with a cover image, a member badge, the title, a colour-coded review
 * status and the apply date. Rows read straight from the list given to the constructor. ViewHolder
 * tags let recycled rows skip findViewById.
 */
package com.dravovel.zjyt.myevent;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class MyEventAdapter extends BaseAdapter {
	private ImageLoader loader = ImageLoader.getInstance();
	private ArrayList<EventItem> items;
	private LayoutInflater inflater;
	private DisplayImageOptions option;
	private Context context;

	public MyEventAdapter(Context context, ArrayList<EventItem> list) {
		this.context = context;
		// The list is kept by reference, not copied, so the adapter follows later changes to that
		// same list.
		this.items = list;
		this.inflater = LayoutInflater.from(context);
		// The default_play image is shown while loading, for an empty URI and on failure. Images
		// are cached in memory and on disk, and RGB_565 uses half the bytes per pixel of
		// ARGB_8888.
		option = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_play)
		.showImageForEmptyUri(R.drawable.default_play)
		.showImageOnFail(R.drawable.default_play).cacheInMemory(true)
		.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		loader.init(ImageLoaderConfiguration.createDefault(context));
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.myevent_adapter_item, null);
			holder.img=(ImageView) convertView.findViewById(R.id.myevent_item_img);
			holder.img_vip=(ImageView) convertView.findViewById(R.id.huiyuan);
			holder.title=(TextView) convertView.findViewById(R.id.myevent_item_title);
			holder.state=(TextView) convertView.findViewById(R.id.myevent_item_state);
			holder.time=(TextView) convertView.findViewById(R.id.myevent_item_time);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		//封面地址
		if(items.get(position).getCover()!=null){
			loader.displayImage(items.get(position).getCover(), holder.img, option);
		}
		//是否是vip
		if(items.get(position).getRank()!=null&&items.get(position).getRank().equals("1")){
			holder.img_vip.setVisibility(View.VISIBLE);
		}else{
			holder.img_vip.setVisibility(View.GONE);
		}
		//标题
		holder.title.setText(items.get(position).getTitle());
		//状态 status 状态(0 审核中,1 已通过，2 审核未通过，3 已过期)
		if("0".equals(items.get(position).getStatus())||"2".equals(items.get(position).getStatus())){
			holder.state.setTextColor(context.getResources().getColor(R.color.red));
		}else if("3".equals(items.get(position).getStatus())){
			holder.state.setTextColor(context.getResources().getColor(R.color.c_535353));
		}else{
			holder.state.setTextColor(context.getResources().getColor(R.color.green));
		}
		// A null or non-numeric status counts as unknown; values outside 0 to 3 keep the recycled row's
		// old text.
		try {
			state = Integer.parseInt(items.get(position).getStatus());
		} catch (NumberFormatException e) {
			state = -1;
		}
		switch (state) {
			case 0:
				holder.state.setText("审核中");
				break;
			
			case 1:
				holder.state.setText("已通过");
				break;
			case 2:
				holder.state.setText("审核未通过");
				break;
			case 3:
				holder.state.setText("已过期 ");
				break;
			default:
				break;
		}

		//时间
		String timeStr = items.get(position).getApplyDate();
		// A null date becomes empty text, and hyphens become dots (for example "a-b" becomes
		// "a.b") before the label is added.
		if (timeStr == null){ timeStr = "";} else if (timeStr.contains("-")){ timeStr = timeStr.replace("-",".");}
		timeStr = "报名时间："+timeStr;
		holder.time.setText(timeStr);
		return convertView;
	}
	private final class ViewHolder{
		public ImageView img;
		public TextView title;
		public TextView time;
		public ImageView img_vip;
		public TextView state;
	}
	/**
	 * Scratch value set and read only inside getView.
	 */
	private int state;
}
