/*
 * For albums, onMove passes from and to to FavoriteAlbumAdapter.update. If the drag adapter is of
 * any other type, or missing, the data stays as it was.
 */
package com.dravovel.zjyt.favorite;

import android.content.Context;
import android.util.AttributeSet;

import com.dravovel.zjyt.pingdao.DragListView;

/**
 * 收藏的专辑：可拖动排序的专辑列表；a dragged row is moved in the FavoriteAlbumAdapter's list.
 */
public class FavoriteMainDragListView extends DragListView {

	public FavoriteMainDragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMove(int from, int to) {
		if (getDragAdapter() instanceof FavoriteAlbumAdapter) {
			((FavoriteAlbumAdapter) getDragAdapter()).update(from, to);
		}
	}
}
