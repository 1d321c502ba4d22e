/*
 * On touch-down asks the parents not to intercept and lifts that request on up or cancel, so for
 * the whole gesture a drag scrolls this nested list, not the outer one.
 */
package com.dravovel.zjyt.device;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 嵌套在列表行里的ListView：手指在它上面时由它自己滚动，外层列表不拦截这次触摸。
 */
public class InsideListView extends ListView {

	public InsideListView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
