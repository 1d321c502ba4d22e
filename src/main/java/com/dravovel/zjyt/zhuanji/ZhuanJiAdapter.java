/*
 * Binds a grid of album cells from one of two lists, music items or tab grid items, and `isTab`
 * picks which list at construction. Each cell has a cover image, a name, an emptied count label
 * and a play button. `getView` inflates a cell or reuses a recycled one through a `ViewHolder`,
 * then fills it from the chosen list. The play button calls the registered `IZhuanJiPaly` with the
 * row's id, position and cell view, but only when `DeviceState.isDeviceState` reports true for the
 * context.
 */
package com.dravovel.zjyt.zhuanji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.mode.MusicItem;
import com.dravovel.zjyt.mode.TabGridItem;
import com.dravovel.zjyt.util.DeviceState;
import com.dravovel.zjyt.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class ZhuanJiAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater layoutInflater;
	private List<MusicItem> zhuanjis;
	private List<TabGridItem> tabs;
	private ImageLoader imageLoader;
	/**
	 * Selects which list every adapter method reads. The other list stays null, so the constructor
	 * used must match this flag.
	 */
	private boolean isTab;
	private boolean offLine;
	private boolean isTelnet;
	private String deviceId;
	private IZhuanJiPaly zjPlay;
	/**
	 * Position of the selected cell; -1 means no cell is selected, since positions start at 0.
	 */
	private int selectId=-1;
	public ZhuanJiAdapter(Context context,List<MusicItem> zhuanjis,boolean offLine,boolean isTelnet,String deviceId){
		this.context=context;
		layoutInflater=LayoutInflater.from(this.context);
		this.zhuanjis=zhuanjis;
		this.isTab=false;
		this.offLine=offLine;
		this.isTelnet=isTelnet;
		this.deviceId=deviceId;
		// Takes the library's shared `ImageLoader` and initialises it with default settings for
		// this context before any cell loads a cover.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	/**
	 * Only this constructor sets `tabs`, so `isTab` should be passed as true here. With false,
	 * `getCount` would read the music list, which is still null.
	 */
	public ZhuanJiAdapter(Context context,List<TabGridItem> tabs,boolean offLine,boolean isTelnet,String deviceId,boolean isTab){
		this.context=context;
		layoutInflater=LayoutInflater.from(this.context);
		this.tabs=tabs;
		this.isTab=isTab;
		this.offLine=offLine;
		this.isTelnet=isTelnet;
		this.deviceId=deviceId;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}
	public boolean isOffLine() {
		return offLine;
	}
	public void setOffLine(boolean offLine) {
		this.offLine = offLine;
	}
	public int getSelectId() {
		return selectId;
	}
	public void setSelectId(int selectId) {
		this.selectId = selectId;
	}
	@Override
	public int getCount() {
		
		return isTab?tabs.size():zhuanjis.size();
	}

	@Override
	public Object getItem(int position) {
		
		return isTab?tabs.get(position):zhuanjis.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		// Ids are the row positions, so an item's id changes when the items before it change.
		return position;
	}
	
	public IZhuanJiPaly getZjPlay() {
		return zjPlay;
	}

	public void setZjPlay(IZhuanJiPaly zjPlay) {
		this.zjPlay = zjPlay;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A null `convertView` means no recycled cell is available, so a new one is inflated and
		// its child views are cached in a holder stored as the tag. Otherwise the cached holder is
		// reused without further lookups.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=layoutInflater.inflate(R.layout.zhuanji_gridview_item1, null);
			holder.image=(ImageView) convertView.findViewById(R.id.zhuanji_img1);
			holder.name=(TextView) convertView.findViewById(R.id.zhuanji_leibie1);
			holder.count=(TextView) convertView.findViewById(R.id.zhuanji_count1);
			holder.zhuanji_play=(ImageView) convertView.findViewById(R.id.zhuanji_play);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Resets the cover first so a recycled cell does not keep the previous row's image while
		// the new one loads, or when the row has no logo URL.
		holder.image.setImageResource(R.drawable.default_play);
		if(isTab){
			if(!StringUtils.isEmpty(tabs.get(position).getLogoUrl())){
				imageLoader.displayImage(tabs.get(position).getLogoUrl(), holder.image);
			}else{
				holder.image.setBackgroundResource(R.drawable.default_play);
			}
			
			holder.name.setText(tabs.get(position).getAlbumName());
			// Final copies of the position and cell are captured for the listener. The listener is
			// replaced on every bind, so a recycled cell always plays the row it currently shows.
			final int pos=position;
			final View tempV=convertView;
			holder.zhuanji_play.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(DeviceState.isDeviceState(context)){
						if (zjPlay!=null){
							// Tab items pass their album id, not the item's own id.
							zjPlay.play(tabs.get(pos).getAlbumId(),pos,tempV);
						}
					}
				}
			});
			if(position==selectId){
				holder.zhuanji_play.setBackgroundResource(R.drawable.main_listen);
			}else{
				holder.zhuanji_play.setBackgroundResource(R.drawable.main_listen);
			}
			holder.count.setText("");
		}else{
			if(!StringUtils.isEmpty(zhuanjis.get(position).getLogoUrl())){
				imageLoader.displayImage(zhuanjis.get(position).getLogoUrl(), holder.image);
			}
			holder.name.setText(zhuanjis.get(position).getName());
			final int pos=position;
			final View tempV=convertView;
			holder.zhuanji_play.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(DeviceState.isDeviceState(context)){
						if (zjPlay!=null){
							// Music items pass their own id.
							zjPlay.play(zhuanjis.get(pos).getId(),pos,tempV);
						}
					}
				}
			});
			if(position==selectId){
				holder.zhuanji_play.setBackgroundResource(R.drawable.main_listen);
			}else{
				holder.zhuanji_play.setBackgroundResource(R.drawable.main_listen);
			}
			holder.count.setText("");
		}
		
		
		return convertView;
	}
	private final class ViewHolder{
		public TextView name,count;
		public ImageView image,zhuanji_play;
	}
	/**
	 * Callback that receives the id of the cell to play, its position in the grid and the cell's
	 * view.
	 */
	public interface IZhuanJiPaly{
		public void play(String id,int position,View convertView);
	}

}
