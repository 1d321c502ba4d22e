package com.dravovel.zjyt.view.pull;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh / load-more list of XListView (header XListViewHeader1: a spinner and the
 * "release" hint; footer XListViewFooter1: "查看更多"). Used with setNoreset(false) and
 * setXListViewListener(listener, id) by the paged "my" screens.
 */
public class XListView1 extends XListView {

	/**
	 * Adds nothing to XListView; layouts name the pull list by this class.
	 */
	public XListView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
