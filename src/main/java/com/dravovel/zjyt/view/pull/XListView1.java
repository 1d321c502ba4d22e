package com.dravovel.zjyt.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pull-to-refresh / load-more list of XListView, drawn with XListViewHeader1 (a spinner and
 * the "release" hint) and XListViewFooter1 ("查看更多"). Used with setNoreset(false) and
 * setXListViewListener(listener, id) by the paged "my" screens.
 */
public class XListView1 extends XListView {

	public XListView1(Context context) {
		super(context);
	}

	public XListView1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected View createHeaderView(Context context) {
		return new XListViewHeader1(context);
	}

	@Override
	protected void setHeaderState(int state) {
		((XListViewHeader1) mHeaderView).setState(state);
	}

	@Override
	protected void setHeaderVisibleHeight(int height) {
		((XListViewHeader1) mHeaderView).setVisiableHeight(height);
	}

	@Override
	protected View createFooterView(Context context) {
		return new XListViewFooter1(context);
	}

	@Override
	protected void setFooterState(int state) {
		((XListViewFooter1) mFooterView).setState(state);
	}

	@Override
	protected void setFooterBottomMargin(int margin) {
		((XListViewFooter1) mFooterView).setBottomMargin(margin);
	}

	@Override
	protected void showFooter(boolean show) {
		if (show) {
			((XListViewFooter1) mFooterView).show();
		} else {
			((XListViewFooter1) mFooterView).hide();
		}
	}
}
