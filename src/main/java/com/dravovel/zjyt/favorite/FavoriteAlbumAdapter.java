/*
 * Renders a caller-owned list of FavoriteAlbumMode albums, each with a cover image and a column
 * name. Covers load through the shared ImageLoader with memory and disk caching, and rows without
 * a picture keep the default image. selectMany switches rows between a multi-select layout and a
 * normal layout. The multi-select layout shows a check area and arrows. The normal layout shows a
 * play button and an expand arrow that opens the album. Taps on play, expand and the check area
 * are passed, with the row position, to the FavoriteAlbumOnClick listener. update moves one album
 * within the list.
 */
package com.dravovel.zjyt.favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FavoriteAlbumAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<FavoriteAlbumMode> favoritelist;// 专辑列表
    private boolean selectMany = false;
    private FavoriteAlbumOnClick favoriteClick;
    private ImageLoader imgLoader;

    public FavoriteAlbumAdapter(Context context,
            List<FavoriteAlbumMode> slist) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.favoritelist = slist;
        // Only gets the shared singleton. displayImage needs it initialized beforehand, as
        // EventListAdapter's constructor does.
        imgLoader = ImageLoader.getInstance();
    }

    public List<FavoriteAlbumMode> getFavorite() {
        return favoritelist;
    }

    public boolean isSelectMany() {
        return selectMany;
    }

    /**
     * Stores the flag only. Call notifyDataSetChanged to redraw the rows in the new mode.
     */
    public void setSelectMany(boolean selectMany) {
        this.selectMany = selectMany;
    }

    @Override
    public int getCount() {
        return favoritelist.size();
    }

    @Override
    public Object getItem(int position) {
        return favoritelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Same move as in FavoriteAdapter: with [A, B, C], update(2, 0) removes C and inserts it at 0,
     * giving [C, A, B].
     */
    public void update(int start, int down) {// 交换列表中音频的顺序
        FavoriteAlbumMode moveSong = favoritelist.get(start);
        favoritelist.remove(start);
        favoritelist.add(down, moveSong);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.favorite_album_item, null);
            viewHolder.selectImg = (ImageView) convertView
                    .findViewById(R.id.favorite_select_img);
            viewHolder.selectLly = (LinearLayout) convertView
                    .findViewById(R.id.favorite_select_lly);
            viewHolder.albumIcon = (ImageView) convertView
                    .findViewById(R.id.favorite_album_img);
            viewHolder.albumNameTxt = (TextView) convertView
                    .findViewById(R.id.favorite_item_album_name_txt);
            viewHolder.playImg = (ImageView) convertView
                    .findViewById(R.id.favorite_album_play);
            viewHolder.openAlbumImg = (ImageView) convertView
                    .findViewById(R.id.favorite_item_arrow);
            viewHolder.favorite_item_arrows = (ImageView) convertView
                    .findViewById(R.id.favorite_item_arrows);
            viewHolder.click_intent = (RelativeLayout) convertView
                    .findViewById(R.id.click_intent);
            convertView.setTag(viewHolder);// 绑定ViewHolder对象
        } else {
            viewHolder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
        }
        // The placeholder is set before the load so a recycled row never shows another album's
        // cover.
        viewHolder.albumIcon.setImageResource(R.drawable.default_play);

        if (!StringUtils.isEmpty(favoritelist.get(pos).getPic())) {
            // The options are built on every bind and ask the loader to cache each cover in memory
            // and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true).build();
            imgLoader.displayImage(favoritelist.get(pos).getPic(),
                    viewHolder.albumIcon, options);
        } else {
            // With no picture URL, the placeholder set above stays as the image.
            viewHolder.albumIcon.setBackgroundResource(R.drawable.default_play);
        }
        viewHolder.albumNameTxt.setText(favoritelist.get(pos).getColumnName());

        // Multi-select hides the play button and the expand arrow. The normal mode hides the check
        // area and the arrows.
        if (this.selectMany) {// 多选操作
            viewHolder.selectLly.setVisibility(View.VISIBLE);
            viewHolder.playImg.setVisibility(View.GONE);
            viewHolder.openAlbumImg.setVisibility(View.GONE);
            viewHolder.favorite_item_arrows.setVisibility(View.VISIBLE);
            if (favoritelist.get(pos).isSelect()) {// 选中状态
                viewHolder.selectImg
                        .setBackgroundResource(R.drawable.check_select);
            } else {// 未选中
                viewHolder.selectImg
                        .setBackgroundResource(R.drawable.check_noselect);
            }
        } else {// 单选操作
            viewHolder.favorite_item_arrows.setVisibility(View.GONE);
            viewHolder.openAlbumImg.setVisibility(View.VISIBLE);
            viewHolder.selectLly.setVisibility(View.GONE);
            viewHolder.playImg.setVisibility(View.VISIBLE);
            viewHolder.openAlbumImg
                    .setBackgroundResource(R.drawable.expand_style);
            // The open-album listener is set only in normal mode. In multi-select mode the arrow
            // is GONE, so an earlier listener cannot receive taps.
            viewHolder.openAlbumImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    favoriteClick.onClickOpenAlbum(pos);
                }
            });
        }

        // Play and select listeners are rebound on every bind so that pos follows the recycled
        // row. favoriteClick must be set before any tap.
        viewHolder.playImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoriteClick.onClickPlay(pos);
            }
        });
        viewHolder.selectLly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoriteClick.onClickSelcetAlbum(pos);
            }
        });
        return convertView;
    }

    private final class ViewHolder {
        public ImageView selectImg, albumIcon, playImg, openAlbumImg,
                favorite_item_arrows;
        public TextView albumNameTxt;
        public LinearLayout selectLly;
        public RelativeLayout click_intent;
    }

    public FavoriteAlbumOnClick getFavoriteAlbumClick() {
        return favoriteClick;
    }

    public void setFavoriteClick(FavoriteAlbumOnClick favoriteClick) {
        this.favoriteClick = favoriteClick;
    }

    // ///////【收藏 - list - 播放列表操作监听】//////////////
    public interface FavoriteAlbumOnClick {
        void onClickPlay(int pos);// 点击播放

        void onClickOpenAlbum(int pos);// 点击打开专辑

        void onClickSelcetAlbum(int pos);// 点击选中状态

        void onClickDrag();
    }
}
