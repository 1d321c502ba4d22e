/*
 * Feeds a list view with hot search keys, one row per entry of the list given at construction.
 * Each row shows the 1-based rank, the key text and its search count. Rows come from recycled
 * views where possible.
 */
package com.dravovel.zjyt.searchhot;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.mode.HotKeyMode;

import java.util.List;

public class HotKeyAdapter extends BaseAdapter {
	private Context context;
	private List<HotKeyMode> hotKeylist;
	private LayoutInflater layoutInflater;
	
	/**
	 * The list is kept by reference, not copied, so it must be non-null: getCount calls size on
	 * it.
	 */
	public HotKeyAdapter(Context cxt,List<HotKeyMode> list){
		this.context=cxt;
		this.layoutInflater=LayoutInflater.from(context);
		this.hotKeylist=list;
	}
	
	@Override
	public int getCount() {
		return hotKeylist.size();
	}

	@Override
	public Object getItem(int position) {
		return hotKeylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow row order rather than the key itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Inflation and the three findViewById lookups happen only when no recycled row is
		// offered. Recycled rows get their cached holder back from the view tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=layoutInflater.inflate(R.layout.search_hot_key_item, null);
			holder.hotKeyNum=(TextView)convertView.findViewById(R.id.hot_key_num);
			holder.hotKeyName=(TextView)convertView.findViewById(R.id.hot_key_txt);
			holder.hotNum=(TextView)convertView.findViewById(R.id.hot_num_txt);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		 holder.hotKeyName.setText(hotKeylist.get(position).getKey().toString());
		
		 String hotNonumString = hotKeylist.get(position).getCount()+"次搜索";
		 holder.hotNum.setText(hotNonumString);
		 // The rank is 1-based: position 0 shows "1" and position 4 shows "5".
		 String position_num = String.valueOf(position+1);
		 holder.hotKeyNum.setText(position_num);
		// The colour state list is resolved again on every bind and applied to the rank text
		// whenever it resolves.
		ColorStateList  color=context.getResources().getColorStateList(R.color.c_535353);
		if(color!=null)
			holder.hotKeyNum.setTextColor(color);
		return convertView;
	}
	
	private final class ViewHolder{
		public TextView hotKeyNum;
		public TextView hotKeyName;
		public TextView hotNum;
	}

}
