/*
 * Binds the album list at one index of TabHitfmFragment.typeAllList to rows of
 * photonews_adapter_item. Every call reads that static list afresh, so changes to it show on the
 * next redraw. getView reuses row views through a ViewHolder tag and loads each logo with
 * Universal Image Loader.
 */
package com.dravovel.zjyt.photonews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.choiceness.TabHitfmFragment;
import com.dravovel.zjyt.classifycontent.AlbumMode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class PhotoNewsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Index into TabHitfmFragment.typeAllList, fixed when the adapter is built.
	 */
	private int allListPos;
	
	public PhotoNewsAdapter(Context context,int position){
		this.context=context;
		this.allListPos=position;
		inflater=LayoutInflater.from(context);
		imageLoader=ImageLoader.getInstance();
		// Every new adapter calls init on the shared ImageLoader singleton with a default
		// configuration.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return TabHitfmFragment.typeAllList.get(allListPos).getAlbumlist().size();
	}

	@Override
	public Object getItem(int position) {
		return TabHitfmFragment.typeAllList.get(allListPos).getAlbumlist().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position; no stable id comes from the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.photonews_adapter_item, null);
			holder.img=(ImageView) convertView.findViewById(R.id.photonews_item_img);
			holder.title=(TextView) convertView.findViewById(R.id.photonews_item_title);
			holder.summary=(TextView) convertView.findViewById(R.id.photonews_item_summary);
			holder.commentNum=(TextView) convertView.findViewById(R.id.photonews_comment_num);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The placeholder is reset on every bind so a recycled row doesn't keep the previous
		// item's picture. A null logo leaves the placeholder in place.
		holder.img.setImageResource(R.drawable.default_play);
		if(TabHitfmFragment.typeAllList.get(allListPos).getAlbumlist().
				get(position).getLogo()!=null){
			imageLoader.displayImage(TabHitfmFragment.typeAllList.get(allListPos).getAlbumlist().
					get(position).getLogo(), holder.img);
		}
		holder.title.setText(TabHitfmFragment.typeAllList.get(allListPos).getAlbumlist().
				get(position).getAlbumName());
		// The summary line also shows the album name, the same text as the title.
		holder.summary.setText(TabHitfmFragment.typeAllList.get(allListPos).getAlbumlist().
				get(position).getAlbumName());
		holder.commentNum.setText(TabHitfmFragment.typeAllList.get(allListPos).getAlbumlist().
				get(position).getCommentCount()+"评论");
		return convertView;
	}
	
	
	/**
	 * Caches a row's four child views, so findViewById runs only when the row is first inflated.
	 */
	private final class ViewHolder{
		public ImageView img;
		public TextView title;
		public TextView summary;
		public TextView commentNum;
	}

}
