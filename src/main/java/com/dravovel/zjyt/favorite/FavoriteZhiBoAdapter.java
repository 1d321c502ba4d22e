/*
 * Binds the live-station favourites to rows, reusing each row's views through a ViewHolder kept as
 * the view tag. The list passed in is held, not copied, so update reorders the caller's list too.
 * selectMany switches every row between two layouts when the list is next drawn, because
 * setSelectMany does not notify. User actions go out through one FavoriteAlbumOnClick set by
 * setFavoriteClick; with none set, taps do nothing.
 */
package com.dravovel.zjyt.favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 收藏的直播列表。普通状态每行有播放和取消收藏按钮；多选状态显示选择框和拖动把手。
 */
public class FavoriteZhiBoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CollectZhiBoBean> zhiboList;
    private boolean selectMany = false;
    private FavoriteAlbumOnClick favoriteClick;
    private ImageLoader imgLoader;
    private DisplayImageOptions options;

    /**
     * Rows with an empty or failing picture URI show default_play, and loaded pictures are cached
     * both in memory and on disk.
     */
    public FavoriteZhiBoAdapter(Context context, List<CollectZhiBoBean> slist) {
        super();
        inflater = LayoutInflater.from(context);
        this.zhiboList = slist;
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(ImageLoaderConfiguration.createDefault(context));
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_play)
                .showImageOnFail(R.drawable.default_play).cacheInMemory(true).cacheOnDisk(true).build();
    }

    public boolean isSelectMany() {
        return selectMany;
    }

    public void setSelectMany(boolean selectMany) {
        this.selectMany = selectMany;
    }

    @Override
    public int getCount() {
        return zhiboList.size();
    }

    @Override
    public Object getItem(int position) {
        return zhiboList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, not stations: after update moves a station, it reports its new
        // index as its id.
        return position;
    }

    /**
     * Removes and then reinserts, so down is an index into the shortened list. For [A, B, C, D],
     * update(0, 2) gives [B, C, A, D] and update(3, 1) gives [A, D, B, C].
     */
    public void update(int start, int down) {// 交换列表中直播的顺序
        CollectZhiBoBean move = zhiboList.get(start);
        zhiboList.remove(start);
        zhiboList.add(down, move);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated with no parent and its children are looked up once; reused rows
        // get them back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.favorite_zhibo_item, null);
            viewHolder.selectLly = (LinearLayout) convertView.findViewById(R.id.favorite_select_lly);
            viewHolder.selectImg = (ImageView) convertView.findViewById(R.id.favorite_select_img);
            viewHolder.zhiboImg = (ImageView) convertView.findViewById(R.id.favorite_zhibo_img);
            viewHolder.zhiboNameTxt = (TextView) convertView.findViewById(R.id.favorite_item_zhibo_name);
            viewHolder.playImg = (ImageView) convertView.findViewById(R.id.favorite_album_play);
            viewHolder.cancelImg = (ImageView) convertView.findViewById(R.id.favorite_item_arrow);
            viewHolder.dragImg = (ImageView) convertView.findViewById(R.id.drag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Everything below is reset on every bind, because a reused row still carries the picture,
        // visibility and listeners of the station it showed before.
        final CollectZhiBoBean item = zhiboList.get(pos);
        viewHolder.zhiboNameTxt.setText(item.getBroadcastingName());
        // An empty pic sets the default image directly instead of going through the loader.
        if (!StringUtils.isEmpty(item.getPic())) {
            imgLoader.displayImage(item.getPic(), viewHolder.zhiboImg, options);
        } else {
            viewHolder.zhiboImg.setImageResource(R.drawable.default_play);
        }

        // Multi-select hides play and cancel and shows the check box, drawn from item.isSelect(),
        // and the drag handle; normal mode does the reverse.
        if (selectMany) {// 多选操作
            viewHolder.selectLly.setVisibility(View.VISIBLE);
            viewHolder.dragImg.setVisibility(View.VISIBLE);
            viewHolder.playImg.setVisibility(View.GONE);
            viewHolder.cancelImg.setVisibility(View.GONE);
            viewHolder.selectImg.setBackgroundResource(item.isSelect() ? R.drawable.check_select
                    : R.drawable.check_noselect);
        } else {
            viewHolder.selectLly.setVisibility(View.GONE);
            viewHolder.dragImg.setVisibility(View.GONE);
            viewHolder.playImg.setVisibility(View.VISIBLE);
            viewHolder.cancelImg.setVisibility(View.VISIBLE);
            // 已点取消收藏、等待删除的一行显示为未收藏
            viewHolder.cancelImg.setImageResource(item.isIs_cancle() ? R.drawable.favorite_love_no_select
                    : R.drawable.favorite_love);
        }

        // Listeners capture pos and this row's view and are replaced on every bind, so a recycled
        // row never reports the position it had before.
        final View rowView = convertView;
        viewHolder.playImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favoriteClick != null) {
                    favoriteClick.onClickPlay(rowView, pos);
                }
            }
        });
        // The heart icon, visible only in normal mode, reports a tap through onClickOpenAlbum with
        // the row position.
        viewHolder.cancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favoriteClick != null) {
                    favoriteClick.onClickOpenAlbum(pos);
                }
            }
        });
        viewHolder.selectLly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (favoriteClick != null) {
                    favoriteClick.onClickSelcetAlbum(pos);
                }
            }
        });
        // The listener is told once per press, on ACTION_DOWN only; moves and the release are not
        // reported to it.
        viewHolder.dragImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 按住拖动把手开始拖动排序，事件继续交给列表处理
                if (event.getAction() == MotionEvent.ACTION_DOWN && favoriteClick != null) {
                    favoriteClick.onClickDrag();
                }
                return false;
            }
        });
        return convertView;
    }

    /**
     * Child views of one row, found once and stored as the row's tag in getView.
     */
    private final class ViewHolder {
        public ImageView selectImg, zhiboImg, playImg, cancelImg, dragImg;
        public TextView zhiboNameTxt;
        public LinearLayout selectLly;
    }

    public void setFavoriteClick(FavoriteAlbumOnClick favoriteClick) {
        this.favoriteClick = favoriteClick;
    }

    // ///////【收藏直播 - list - 操作监听】//////////////
    public interface FavoriteAlbumOnClick {
        void onClickPlay(View view, int pos);// 点击播放

        void onClickOpenAlbum(int pos);// 点击取消收藏

        void onClickSelcetAlbum(int pos);// 点击选中状态

        /**
         * Called on each press of the drag handle, which is visible only in multi-select.
         */
        void onClickDrag();// 按住拖动把手
    }
}
