/*
 * Turns one category of the shared TabHitfmFragment.typeAllList into event rows, each with a logo,
 * a name, a date line and a comment count. Each method reads the list again through nowPos and
 * does not keep a copy. Row count and content therefore follow whatever the shared list holds when
 * the ListView asks for them. getDateStr trims the creation time down to a dotted date for the
 * summary line.
 */
package com.dravovel.zjyt.eventlist;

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

public class EventListAdapter extends BaseAdapter {
    /**
     * Category index into typeAllList, fixed at construction. It must stay valid for as long as
     * the adapter is attached.
     */
    private int nowPos;
    private Context context;

    private ImageLoader imageLoader;
    private LayoutInflater inflater;

    public EventListAdapter(Context context, int pos) {
        super();
        this.context = context;
        this.nowPos = pos;
        inflater = LayoutInflater.from(context);
        // Gets the shared ImageLoader singleton and initializes it with a default configuration,
        // which displayImage requires.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public int getCount() {
        return TabHitfmFragment.typeAllList.get(nowPos).getAlbumlist().size();
    }

    @Override
    public Object getItem(int position) {
        return TabHitfmFragment.typeAllList.get(nowPos).getAlbumlist()
                .get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row view is inflated only when there is none to recycle. Its child views are
        // looked up once and cached in a ViewHolder stored as the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.eventlist_adapter_item,
                    null);
            holder.img = (ImageView) convertView
                    .findViewById(R.id.eventlist_item_img);
            holder.title = (TextView) convertView
                    .findViewById(R.id.eventlist_item_title);
            holder.summary = (TextView) convertView
                    .findViewById(R.id.eventlist_item_summary);
            holder.commentNum = (TextView) convertView
                    .findViewById(R.id.eventlist_comment_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Resetting to the placeholder first keeps a recycled row from showing the previous row's
        // logo, both while the new one loads and when the item has no logo.
        holder.img.setImageResource(R.drawable.default_play);
        if (TabHitfmFragment.typeAllList.get(nowPos).getAlbumlist()
                .get(position).getLogo() != null) {
            imageLoader.displayImage(
                    TabHitfmFragment.typeAllList.get(nowPos).getAlbumlist()
                            .get(position).getLogo(), holder.img);
        }
        holder.title.setText(TabHitfmFragment.typeAllList.get(nowPos)
                .getAlbumlist().get(position).getAlbumName());
        String startDate = getDateStr(TabHitfmFragment.typeAllList.get(nowPos)
                .getAlbumlist().get(position).getCreateTime());
        // The summary is a fixed label followed by the trimmed date. A null creation time leaves
        // only the label.
        String dateStr = "活动时间：" + startDate;
        holder.summary.setText(dateStr);
        holder.commentNum.setText(TabHitfmFragment.typeAllList.get(nowPos)
                .getAlbumlist().get(position).getCommentCount() + "评论");
        return convertView;
    }

    /**
     * Caches the four child views of one row so getView skips repeated findViewById calls.
     */
    private final class ViewHolder {
        public ImageView img;
        public TextView title;
        public TextView summary;
        public TextView commentNum;
    }

    /**
     * Keeps only the part before the first space and turns dashes into dots, for example
     * "2016-05-01 10:00:00" becomes "2016.05.01". A date without a space is kept whole, and a null
     * date gives an empty string.
     */
    private String getDateStr(String date) {
        if (date == null) {
            return "";
        }
        int spacePos = date.indexOf(" ");
        String retDate = spacePos < 0 ? date : date.substring(0, spacePos);
        if (retDate.contains("-")) {
            retDate = retDate.replace("-", ".");
        }
        return retDate;
    }
}
