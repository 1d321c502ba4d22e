/*
 * Feeds Starware items into vip_list rows, one per item, each with an image, a title and a member
 * mark. Rows are recycled through a ViewHolder, and each bind rewrites every visible attribute so
 * reused rows show no stale mark or image. Images come from the shared ImageLoader with a
 * default_play fallback.
 */
package com.dravovel.zjyt.club;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.club.GetHitFmStarwareListHttp.Starware;
import com.dravovel.zjyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 星尊享列表：图片、标题，buytype 为 "0" 的会员专享项显示会员标记。
 */
public class VIPListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Must not be null, since getCount reads its size directly. Held by reference, so whoever
     * changes it must call notifyDataSetChanged.
     */
    private List<Starware> list;
    private DisplayImageOptions option;
    private ImageLoader loader = ImageLoader.getInstance();

    public VIPListAdapter(Context context, List<Starware> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        // default_play covers empty and failed URLs, and images are cached in memory and on disk.
        // RGB_565 decoding uses two bytes per pixel.
        option = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_play)
                .showImageOnFail(R.drawable.default_play).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        loader.init(ImageLoaderConfiguration.createDefault(context));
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.vip_list, null);
            viewHolder.image_bak = (ImageView) convertView.findViewById(R.id.image_bak);
            viewHolder.vip_mark = (ImageView) convertView.findViewById(R.id.vip_mark);
            viewHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Starware item = list.get(position);
        viewHolder.text_name.setText(item.getTitle());
        // An empty picture skips the loader and sets default_play directly.
        if (!StringUtils.isEmpty(item.getPicture())) {
            loader.displayImage(item.getPicture(), viewHolder.image_bak, option);
        } else {
            viewHolder.image_bak.setImageResource(R.drawable.default_play);
        }
        // Set visible or gone on every bind, because a recycled row may still carry the mark from
        // a member item.
        if ("0".equals(item.getbuytype())) {
            viewHolder.vip_mark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vip_mark.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row views found once at inflate time and stored as the row's tag.
     */
    private final class ViewHolder {
        public ImageView image_bak;
        public ImageView vip_mark;
        public TextView text_name;
    }
}
