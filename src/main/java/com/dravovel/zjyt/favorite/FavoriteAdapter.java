/*
 * Renders a caller-owned list of FavoriteMode songs, showing a song name and an optional album
 * name on each row. selectMany picks one of two row layouts. In multi-select mode each row shows a
 * check area, whose image follows the item's select flag, and a drag handle. Otherwise it shows an
 * operation button and colors the playing song's name. Clicks on the operation button and the
 * check area are passed, with the row position, to the FavoriteOnClick listener. update moves one
 * song to a new position and refreshes the list.
 */
package com.dravovel.zjyt.favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.zjyt.R;
import com.dravovel.zjyt.util.StringUtils;

import java.util.List;

public class FavoriteAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<FavoriteMode> favoritelist;// 收藏歌曲列表
    private boolean selectMany = false;
    private FavoriteOnClick favoriteClick;

    public FavoriteAdapter(Context context, List<FavoriteMode> slist) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The caller's list is kept by reference. Changes made through getFavorite or by the
        // caller show up after notifyDataSetChanged.
        this.favoritelist = slist;
    }

    public List<FavoriteMode> getFavorite() {
        return favoritelist;
    }

    public boolean isSelectMany() {
        return selectMany;
    }

    /**
     * Only stores the flag. Rows switch mode once the caller calls notifyDataSetChanged.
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
     * Removes first, then inserts, so down is an index into the shortened list. For example,
     * update(0, 2) on [A, B, C, D] gives [B, C, D] and then [B, C, A, D]. Indices out of range
     * throw IndexOutOfBoundsException.
     */
    public void update(int start, int down) {// 交换列表中音频的顺序
        FavoriteMode moveSong = favoritelist.get(start);
        favoritelist.remove(start);
        favoritelist.add(down, moveSong);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.favorite_song_item, null);
            viewHolder.selectImg = (ImageView) convertView
                    .findViewById(R.id.favorite_select_img);
            viewHolder.selectLly = (LinearLayout) convertView
                    .findViewById(R.id.favorite_select_lly);
            viewHolder.songNameTxt = (TextView) convertView
                    .findViewById(R.id.favorite_item_song_name_txt);
            viewHolder.albumNameTxt = (TextView) convertView
                    .findViewById(R.id.favorite_item_album_name_txt);
            viewHolder.operationBtn = (ImageView) convertView
                    .findViewById(R.id.favorite_item_operation_btn);
            viewHolder.favorite_touch_btn = (ImageView) convertView
                    .findViewById(R.id.favorite_touch_btn);

            convertView.setTag(viewHolder);// 绑定ViewHolder对象
        } else {
            viewHolder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
        }
        viewHolder.songNameTxt.setText(favoritelist.get(pos).getSongName());
        // An empty or missing album name clears the text, so a recycled row does not keep the
        // previous album.
        if (StringUtils.isNotEmpty(favoritelist.get(pos).getAlbumName())) {
            viewHolder.albumNameTxt
                    .setText(favoritelist.get(pos).getAlbumName());
        } else {
            viewHolder.albumNameTxt.setText("");
        }

        if (this.selectMany) {// 多选操作
            viewHolder.selectLly.setVisibility(View.VISIBLE);
            viewHolder.operationBtn.setVisibility(View.GONE);
            viewHolder.favorite_touch_btn.setVisibility(View.VISIBLE);
            // The check image is chosen from each item's own select flag, so selection survives
            // scrolling and view recycling.
            if (favoritelist.get(pos).isSelect()) {// 选中状态
                viewHolder.selectImg
                        .setBackgroundResource(R.drawable.check_select);
            } else {// 未选中
                viewHolder.selectImg
                        .setBackgroundResource(R.drawable.check_noselect);
            }
        } else {// 单选操作
            viewHolder.selectLly.setVisibility(View.GONE);
            viewHolder.operationBtn.setVisibility(View.VISIBLE);
            viewHolder.favorite_touch_btn.setVisibility(View.GONE);

            // The playing song is drawn in c_30c17b and the others in black. This is set on every
            // single-mode bind because row views are reused.
            if (favoritelist.get(pos).isPlaying()) {
                viewHolder.songNameTxt.setTextColor(context.getResources()
                        .getColor(R.color.c_30c17b));
            } else {
                viewHolder.songNameTxt.setTextColor(context.getResources()
                        .getColor(R.color.black));
            }
        }

        // Listeners are attached again on each bind so the captured pos matches the row the view
        // now shows. setFavoriteClick must be called before any tap, because favoriteClick is used
        // without a null check.
        viewHolder.operationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoriteClick.onClickOperation(pos);
            }
        });
        viewHolder.selectLly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                favoriteClick.onClickSelcetSong(pos);
            }
        });

        return convertView;
    }

    private final class ViewHolder {
        public ImageView selectImg, operationBtn, favorite_touch_btn;
        public TextView songNameTxt;
        public TextView albumNameTxt;
        public LinearLayout selectLly;
    }

    public FavoriteOnClick getFavoriteClick() {
        return favoriteClick;
    }

    public void setFavoriteClick(FavoriteOnClick favoriteClick) {
        this.favoriteClick = favoriteClick;
    }

    // ///////【音乐 - list - 播放列表操作监听】//////////////
    public interface FavoriteOnClick {
        void onClickOperation(int pos);// 点击操作

        void onClickSelcetSong(int pos);// 点击选中状态
    }
}
