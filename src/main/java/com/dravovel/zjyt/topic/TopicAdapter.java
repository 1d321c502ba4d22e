/*
 * Binds a list of TopicObject to rows that show each topic's title and cover image, with a default
 * picture when the cover is empty. It keeps the caller's list itself, so the caller changes that
 * list and calls notifyDataSetChanged to refresh. Rows are recycled through a ViewHolder kept in
 * each view's tag.
 */
package com.dravovel.zjyt.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class TopicAdapter extends BaseAdapter {
	/**
	 * Read on every getCount and getView call, so changes the caller makes show after a notify.
	 */
	private List<TopicObject> tlist ;
    private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	public TopicAdapter(Context cxt,List<TopicObject> tlist){
		this.context=cxt;
		this.tlist=tlist;
		inflater = LayoutInflater.from(context);
		imageLoader =ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(cxt));
	}
	@Override
	public int getCount() {
		return tlist.size();
	}

	@Override
	public Object getItem(int position) {
		return tlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids follow list order rather than the topics.
		return position;
	}

	public final class ViewHolder{
		public TextView topicNameTxt;
		public ImageView topicImg;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Views are inflated and looked up only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView = inflater.inflate(R.layout.topic_item, null);
			holder.topicNameTxt = (TextView)convertView.findViewById(R.id.topic_title_txt);
			holder.topicImg=(ImageView)convertView.findViewById(R.id.topic_img);
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		holder.topicNameTxt.setText(tlist.get(position).getTitle());
		// With no cover the image view is reset to the default picture, so a recycled row does not
		// keep the previous row's picture.
		if(!StringUtils.isEmpty(tlist.get(position).getCover())){			
			imageLoader.displayImage(tlist.get(position).getCover(),holder.topicImg);
		} else {
			imageLoader.cancelDisplayTask(holder.topicImg);
			holder.topicImg.setImageResource(R.drawable.default_play);
		}
		return convertView;
	}
	

}
