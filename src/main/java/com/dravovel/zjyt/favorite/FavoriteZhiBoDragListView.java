package com.dravovel.zjyt.favorite;

import android.content.Context;
import android.util.AttributeSet;

import com.dravovel.zjyt.pingdao.DragListView;

/**
 * 收藏的直播：可拖动排序的电台列表；a dragged row is moved in the FavoriteZhiBoAdapter's list.
 */
public class FavoriteZhiBoDragListView extends DragListView {

	public FavoriteZhiBoDragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMove(int from, int to) {
		// Rows move only when the adapter is a FavoriteZhiBoAdapter. With any other adapter a drop
		// changes nothing.
		if (getDragAdapter() instanceof FavoriteZhiBoAdapter) {
			((FavoriteZhiBoAdapter) getDragAdapter()).update(from, to);
		}
	}
}
