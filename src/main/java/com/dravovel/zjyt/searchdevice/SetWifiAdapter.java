/*
 * Lists Wi-Fi scan results with a lock icon for secured networks and, per row, either a
 * signal-strength icon or, for the one selected row, a connection status. setSelect records which
 * position is being connected and its state code, and the next getView redraws that row with a
 * spinner, a success icon or an error icon. All other rows turn their RSSI into one of four signal
 * bands through curSignal.
 */
package com.dravovel.zjyt.searchdevice;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravovel.zjyt.R;

import java.util.List;

public class SetWifiAdapter extends BaseAdapter {
	
	
	/**
	 * Held by reference; getCount and getView read it directly by position.
	 */
	private List<ScanResult> scanResults;

	private LayoutInflater layoutInflater;
	private Context context;
	private int state = -1;   //101成功，102连接中，103失败

	
	
	
	public  SetWifiAdapter(Context context,List<ScanResult> scanResults){
		this.context=context;
		layoutInflater=LayoutInflater.from(context);
		this.scanResults = scanResults;
	}
	public int getSelect() {
		return select;
	}

	/**
	 * Both values change together, and the row is redrawn only when the list view next calls
	 * getView.
	 */
	public void setSelect(int select, int state) {
		this.select = select;
		this.state = state;
	}

	private int select = -1;
	
	
	
	public int getCount() {
		return scanResults.size();
	}


	public Object getItem(int position) {
		return scanResults.get(position);
	}


	public long getItemId(int position) {
		return position;
	}


	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.wifi_lv_item, null);
			viewHolder.select = (ImageView) convertView.findViewById(R.id.wifi_state_icon);
			viewHolder.devName=(TextView)convertView.findViewById(R.id.wifi_name);
			viewHolder.loadImg = (ProgressBar) convertView.findViewById(R.id.wifi_state_anim);
			viewHolder.lockedImg = (ImageView)convertView.findViewById(R.id.wifi_locked_icon);
			convertView.setTag(viewHolder);
		}else{
			
			viewHolder=(ViewHolder) convertView.getTag();
		}
		final String SSID=scanResults.get(position).SSID;
		viewHolder.devName.setText(SSID);
		
		// The lock is hidden only when capabilities is exactly "[ESS]" (case ignored), meaning no
		// security scheme is listed; any other string shows it.
		if("[ESS]".equalsIgnoreCase(scanResults.get(position).capabilities)){
			viewHolder.lockedImg.setVisibility(View.INVISIBLE);
		}else{
			 viewHolder.lockedImg.setVisibility(View.VISIBLE);
		}
		
		int level = 0;
		// For the selected row a state outside 101 to 103, such as the initial -1, changes neither
		// the icon nor the spinner.
		if (select == position) {
			if(state == 101){
				viewHolder.select.setVisibility(View.VISIBLE);
				viewHolder.loadImg.setVisibility(View.GONE);
				viewHolder.select.setBackgroundResource(R.drawable.set_wifi_suc);
			}else if(state == 102){
				viewHolder.select.setVisibility(View.GONE);
				viewHolder.loadImg.setVisibility(View.VISIBLE);
			}else if(state == 103){
				viewHolder.loadImg.setVisibility(View.GONE);
				viewHolder.select.setVisibility(View.VISIBLE);
				viewHolder.select.setBackgroundResource(R.drawable.set_wifi_error);
			}
		} else {
			// Turns the dBm reading into a rough score out of 110: -60 dBm gives 110 - 60 = 50,
			// which curSignal puts in band 3.
			level = 110 - Math.abs(scanResults.get(position).level);
			viewHolder.select.setVisibility(View.VISIBLE);
			System.out.println(scanResults.get(position).SSID+
					"///"+scanResults.get(position).level+
					"///"+scanResults.get(position).capabilities+
					"///"+scanResults.get(position).BSSID);
			switch(curSignal(level)){
				case 1:viewHolder.select.setBackgroundResource(R.drawable.signal_25);break;
				case 2:viewHolder.select.setBackgroundResource(R.drawable.signal_50);break;
				case 3:viewHolder.select.setBackgroundResource(R.drawable.signal_75);break;
				case 4:viewHolder.select.setBackgroundResource(R.drawable.signal_100);break;
			}
			viewHolder.loadImg.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}
	private final class ViewHolder{
		//显示设备中文名称
		public TextView devName;
		//wifi
		public  ImageView select;
		//密码锁
		public  ImageView lockedImg;
		
		public ProgressBar loadImg;

        }

	/**
	 * Maps the score to bands in steps of 25: below 25 is 1, 25 to 49 is 2, 50 to 74 is 3, 75 and
	 * above is 4; negative scores fall in band 1.
	 */
	public int curSignal(int level){
		int signal = 1;
		if(level < 25){
			signal = 1;
		}
		else if(level >= 25 && level < 50){
			signal = 2;
		}
		else if(level >= 50 && level < 75){
			signal = 3;
		}
		else if(level >= 75){
			signal = 4;
		}
		return signal;
	}
}
