/*
 * Binds a list of event items to ListView rows, showing a title, a cover image, a mark, a status
 * badge and view and comment counts, and wires a comment button and a share button on each row.
 * Rows are recycled through a ViewHolder stored as the view's tag, so every bind must reset each
 * field. The list is held by reference, so the owner edits that same object and then calls
 * notifyDataSetChanged. Cover images load asynchronously through the ImageLoader singleton, which
 * the constructor configures.
 */
package com.dravovel.zjyt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.comment.CommentActivity;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.eventlist.EventListDataParseUtil;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.playpage.PlayWxShareUtil;
import com.dravovel.zjyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class ActivityFragmentAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference and not copied, so the count, the item lookups and every bind read the
     * caller's current contents.
     */
    private ArrayList<EventListDataParseUtil.EventListItem> list;
    /**
     * Shows the default_play drawable for empty or failed URIs, caches in memory and on disk, and
     * decodes as RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888.
     */
    private DisplayImageOptions option;
    private ImageLoader loader = ImageLoader.getInstance();

    public ActivityFragmentAdapter(Context context, ArrayList<EventListDataParseUtil.EventListItem> list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;

        option = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_play)
                .showImageOnFail(R.drawable.default_play).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // ImageLoader is a process-wide singleton, so this configuration applies to every user of
        // the loader and not just this adapter.
        loader.init(ImageLoaderConfiguration.createDefault(context));
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an item when the list is refilled.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // A view is inflated only when none is recycled, and its child lookups are cached in the
        // holder so rebinding skips findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activityfragment_list, null);
            viewHolder.text_name = (TextView) convertView.findViewById(R.id.text_name);
            viewHolder.image_bak = (ImageView) convertView.findViewById(R.id.image_bak);
            viewHolder.vip_mark = (ImageView) convertView.findViewById(R.id.vip_mark);
            viewHolder.event_item_event_status = (ImageView) convertView.findViewById(R.id.event_item_event_status);
            viewHolder.event_item_view_count = (TextView) convertView.findViewById(R.id.event_item_view_count);
            viewHolder.event_item_comment_count = (TextView) convertView.findViewById(R.id.event_item_comment_count);
            viewHolder.event_item_comment = convertView.findViewById(R.id.event_item_comment);
            viewHolder.event_item_share = convertView.findViewById(R.id.event_item_share);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.text_name.setText(list.get(position).getTitle());

        // Clearing the drawable when there is no cover keeps a recycled row from still showing the
        // previous item's image.
        if (!StringUtils.isEmpty(list.get(position).getcover())) {
            loader.displayImage(list.get(position).getcover(), viewHolder.image_bak, option);
        } else
            viewHolder.image_bak.setImageDrawable(null);

        // Only rank "1" shows the mark, and null counts as not "1". Both branches set visibility
        // because a recycled row may carry the other state.
        if (list.get(position).getrank() != null && list.get(position).getrank().equals("1")) {
            viewHolder.vip_mark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.vip_mark.setVisibility(View.GONE);
        }
        // Status "2" and "3" pick their own badges, and any other value, including null, gets the
        // not-started badge. For example, status "3" sets event_over.
        if (list.get(position).getStatus() != null && list.get(position).getStatus().equals("2")) {
            viewHolder.event_item_event_status.setBackgroundResource(R.drawable.event_ongoing);
        } else if (list.get(position).getStatus() != null && list.get(position).getStatus().equals("3")) {
            viewHolder.event_item_event_status.setBackgroundResource(R.drawable.event_over);
        } else
            viewHolder.event_item_event_status.setBackgroundResource(R.drawable.event_not_start);

        viewHolder.event_item_view_count.setText(list.get(position).getPvcount());
        viewHolder.event_item_comment_count.setText(list.get(position).getcommentCount());

        // Listeners are replaced on every bind and capture the final position, so a click acts on
        // the item now shown in this row and not on the item the row was first built for.
        viewHolder.event_item_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the comment screen keyed by the item id as correlateId. The type and time
                // extras are fixed literals and not taken from the item.
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("correlateId", list.get(position).getId());
                intent.putExtra("type", "2");
                intent.putExtra("songNameStr", list.get(position).getTitle());
                intent.putExtra("time", "123456");
                context.startActivity(intent);
            }
        });

        viewHolder.event_item_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = null;
                // An actType of "" or "0" shares a detail page built from BaseAddr and the id,
                // with "/-1" appended when logged in. Any other type shares the item's content
                // field as the URL. For example, id 42 while logged in gives BaseAddr +
                // "/radio/coampaign_detail/42/-1".
                if (list.get(position).getactType().equals("") || list.get(position).getactType().equals("0")) {
                    if (Constants.isLogin) {
                        url = HttpClentLinkNet.BaseAddr + "/radio/coampaign_detail/" + list.get(position).getId()
                                + "/-1";
                    } else {
                        url = HttpClentLinkNet.BaseAddr + "/radio/coampaign_detail/" + list.get(position).getId();
                    }
                } else {
                    url = list.get(position).getconent();
                }
                PlayWxShareUtil.getInstance(context).wxWebShare(url, list.get(position).getcover(),
                        list.get(position).getTitle(), null);
            }
        });
        return convertView;
    }

    /**
     * Holds the child views of one inflated row so they are looked up once per inflation.
     */
    private final class ViewHolder {
        public TextView text_name;
        public ImageView image_bak;
        public ImageView vip_mark;
        public ImageView event_item_event_status;
        public TextView event_item_view_count;
        public TextView event_item_comment_count;
        public View event_item_comment;
        public View event_item_share;
    }
}
