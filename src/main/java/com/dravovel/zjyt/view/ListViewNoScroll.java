package com.dravovel.zjyt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的ListView：放在ScrollView里时展开显示全部行，由外层ScrollView负责滚动。
 */
public class ListViewNoScroll extends ListView {

	public ListViewNoScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size makes the list measure every row and take their height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The size is MAX_VALUE >> 2 because a MeasureSpec keeps its mode in its top two bits.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
