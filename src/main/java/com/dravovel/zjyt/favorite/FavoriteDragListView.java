/*
 * Overrides DragListView's onMove to shift a dragged row in its FavoriteAdapter's list through
 * update(from, to); with any other adapter, or none, a move changes no data.
 */
package com.dravovel.zjyt.favorite;

import android.content.Context;
import android.util.AttributeSet;

import com.dravovel.zjyt.pingdao.DragListView;

/**
 * 我收藏的音乐：可拖动排序的歌曲列表；a dragged row is moved in the FavoriteAdapter's list.
 */
public class FavoriteDragListView extends DragListView {

	public FavoriteDragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMove(int from, int to) {
		if (getDragAdapter() instanceof FavoriteAdapter) {
			((FavoriteAdapter) getDragAdapter()).update(from, to);
		}
	}
}
