/*
 * Fills a device list with one row per device and, at position 1, a row holding a nested list of
 * channel names. Device rows show a model image, a state icon and the name with an online, offline
 * or telnet suffix. Tapping a channel requests its album details. On success it sets pyChannelId,
 * and PlaycurPingDao tells the device saved under "devid" in shared preferences to play that
 * channel from the channel's song index and play time.
 */
package com.dravovel.zjyt.device;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hzlh.cloudbox.deviceinfo.DeviceControlImpl;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.mode.DeviceDisplay;
import com.dravovel.zjyt.mode.JsonResult;
import com.dravovel.zjyt.mode.PingDaoItem;
import com.dravovel.zjyt.mode.RequestParam;
import com.dravovel.zjyt.mode.SingleSong;
import com.dravovel.zjyt.single.AlbumDetailsUtil;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.dravovel.zjyt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表
 */
public class DeviceAdapter extends BaseAdapter{

	private Context context;

	private LayoutInflater layoutInflater;

	private List<DeviceDisplay> wifiDevs;

	/**
	 * Channels shown in the nested list of row 1, in the same order, so a click position indexes
	 * this list directly.
	 */
	private List<PingDaoItem> songList;

	/**
	 * Carries the channel id from the album-details callback to PlaycurPingDao; it is set just
	 * before the task starts.
	 */
	private String pyChannelId;

	/**
	 * Stays -1 until setSelect is called; this class only stores and returns the value.
	 */
	private int select = -1;

	public DeviceAdapter(Context context, List<DeviceDisplay> wifiDevs, List<PingDaoItem> songList) {
		super();
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.wifiDevs = wifiDevs;
		this.songList = songList;
	}

	///选中设备
	public int getSelect() {
		return select;
	}
	//选中设备
	public void setSelect(int select) {
		this.select = select;
	}
	@Override
	public int getCount() {
		// One more than the device count, because of the header row at position 1; none without
		// devices.
		return wifiDevs.isEmpty() ? 0 : wifiDevs.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Maps positions around the channel row: with 3 devices there are 4 rows, positions 0, 2
		// and 3 return devices 0, 1 and 2, and position 1 returns an empty string.
		if (position == 0) {
			return wifiDevs.get(position);
		} else if (position == 1) {
			return "";
		} else {
			return wifiDevs.get(position - 1);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 is the channel row and type 1 is every device row, so recycled device views are
		// never handed to the channel row.
		if (position == 1) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		DeviceDisplay item;
		View view;
		int viewType = getItemViewType(position);
		if (viewType == 0) {
			// The channel row ignores convertView and is rebuilt on every call.
			view = getHeaderView(position, convertView, parent);
		} else {
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = layoutInflater.inflate(R.layout.device_item, null);
				viewHolder.devName = (TextView) view.findViewById(R.id.device_name_tv);
				viewHolder.dev_state_icon = (ImageView) view.findViewById(R.id.device_state_icon);
				viewHolder.devTypeImg = (ImageView) view.findViewById(R.id.device_img_flag);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}
			if (position == 0) {
				item = wifiDevs.get(position);
			} else {
				item = wifiDevs.get(position-1);
			}
			
			String model = item.getDevice().getModel();
			if(model!= null && !"".equals(model)){
				if(model.equals("YT-2B")){
					viewHolder.devTypeImg.setBackgroundResource(R.drawable.device_2b_img);
				}else if(model.equals("YT-3C")){
					viewHolder.devTypeImg.setBackgroundResource(R.drawable.device_3c_img);
				}else if(model.equals("YT-3B")){
					viewHolder.devTypeImg.setBackgroundResource(R.drawable.device_3b_img);
				}else{
					viewHolder.devTypeImg.setBackgroundResource(R.drawable.device_default_img);
				}
			}

			// Telnet state is kept per device in shared preferences under the device id plus
			// "telnet"; it changes only how offline devices are shown.
			boolean isTelnet = SharePreferenceDataUtil.getSharedBooleanData(context,
					item.getDevice().getDeviceid() + "telnet");

			// Devices whose id ends with LOCAL_PLAY_FLAG always show the online icon and the bare
			// name, with no status suffix.
			if(item.getDevice().getDeviceid().endsWith(Constants.LOCAL_PLAY_FLAG)){//本地播放设备
				viewHolder.dev_state_icon.setBackgroundResource(R.drawable.dev_online_img);
				viewHolder.devName.setText(item.getDevice().getDeviceName());
			} else {
				if (item.isOffLine()) {
					if (isTelnet) {
						viewHolder.dev_state_icon.setBackgroundResource(R.drawable.dev_telnet_img);
						viewHolder.devName.setText(item.getDevice().getDeviceName()
								+ context.getResources().getString(R.string.telnet_txt));
					} else {
						viewHolder.dev_state_icon.setBackgroundResource(R.drawable.dev_offline_img);
						viewHolder.devName.setText(item.getDevice().getDeviceName()
								+ context.getResources().getString(R.string.offline_txt));
					}
				} else {
					viewHolder.dev_state_icon.setBackgroundResource(R.drawable.dev_online_img);
					viewHolder.devName.setText(item.getDevice().getDeviceName()
							+ context.getResources().getString(R.string.online_txt));
				}
			}
		}
		return view;
	}

	private View getHeaderView(int position, View convertView, ViewGroup parent) {
		InsideListView modeList = new InsideListView(context);
		// When there are channels the nested list gets a fixed height of 1000 pixels; with none it
		// gets height 0, so the row takes no space.
		if (songList.size() > 0) {
			modeList.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1000));
		} else {
			modeList.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		}
		modeList.setDivider(new ColorDrawable(0xffe2e2e2));
		modeList.setDividerHeight(1);

		List<String> tempList = new ArrayList<String>();
		for (int i = 0; i < songList.size(); i++) {
			tempList.add(songList.get(i).getColumnName());
		}
		ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(context, R.layout.device_item_ytb,
				tempList);
		modeList.setAdapter(modeAdapter);
		modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int itemPosition,
					long itemId) {
				// Clicks are ignored unless DeviceState.isDeviceState returns true for this
				// context.
				if (DeviceState.isDeviceState(context)) {
					PingDaoItem pdpress = songList.get(itemPosition);
					getPingDaoXQ(pdpress);
				}
			}
		});
		return modeList;
	}

	
	/**
	 * 获取更多节目信息
	 */
	public void getPingDaoXQ(final PingDaoItem pdpress) {
		// Asks for the first page (index "0") of the channel's album details, using its column id,
		// provider code and device id.
		RequestParam rp = new RequestParam();
		rp.setPid(pdpress.getColumnId());
		rp.setProviderCode(pdpress.getProviderCode());
		rp.setPageIndex("0");
		rp.setDevId(pdpress.getDeviceId());
		AlbumDetailsUtil abu = new AlbumDetailsUtil();
		abu.setAlbumdetails(new AlbumDetailsUtil.AlbumDetails() {

			@Override
			public void setAlbumDetails(
					JsonResult<SingleSong> jsonList, boolean isSucc) {
				if (isSucc) {
					// getSongIndex and getPlayTime must hold decimal integers, or Integer.parseInt
					// throws NumberFormatException here.
					int index = Integer.parseInt(pdpress.getSongIndex());
					int playT = Integer.parseInt(pdpress.getPlayTime());
					pyChannelId  = pdpress.getPdId();
					new PlaycurPingDao().execute(index, playT);
				} else {
					Toast.makeText(context, "播放节目失败", Toast.LENGTH_SHORT)
					.show();
				}
			}
		});
		abu.getAbumDetails(rp);
	}


	
	public class PlaycurPingDao extends
	AsyncTask<Integer, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			boolean suc = false;
			// The target is the device whose id is saved under "devid", not the device of the
			// tapped channel; with no saved id nothing is sent and the task returns false.
			String deviceId = SharePreferenceDataUtil
					.getSharedStringData(context, "devid");
			if (StringUtils.isNotEmpty(deviceId)) {
				suc = DeviceControlImpl.getInstance(deviceId)
						.playDingyueSpecial(pyChannelId, params[0], params[1]);
			}
			return suc;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}

	}



	/**
	 * Keeps the three views of a device row in the row's tag, so reused rows skip findViewById.
	 */
	private final class ViewHolder {

		public TextView devName;
		
		public ImageView devTypeImg;
		
		public ImageView dev_state_icon;
	}
}
