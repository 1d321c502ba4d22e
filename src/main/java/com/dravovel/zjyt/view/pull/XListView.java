package com.dravovel.zjyt.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * <p>
 * A header row (position 0 of the adapter view) grows as the list is pulled down at its top;
 * released past its full height it calls IXListViewListener.onRefresh(id). A footer row grows as
 * the list is pulled up at its end, or is tapped, and calls onLoadMore(id). Either can be turned
 * off with setPullRefreshEnable / setPullLoadEnable (the search lists turn both off, XListView1's
 * screens keep them on). They are drawn by XListViewHeader1 and XListViewFooter1. The callers
 * never report the end of a load, so after calling the listener the header and footer go back to
 * normal at once.
 * <p>
 * Every touch event is also handed to the ListViewHandleEvent given with setLVHE.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh(int id);

		void onLoadMore(int id);
	}

	/** Receives every touch event of the list, e.g. to tell a tap from a drag. */
	public interface ListViewHandleEvent {
		void handleTouchEvent(MotionEvent event);
	}

	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/**
	 * The drag is divided by this: pulling 90 px grows the header or footer by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture is being tracked; the next event seeds it.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private AbsListView.OnScrollListener mScrollListener;
	private IXListViewListener mListener;
	private int mListenerId;
	private ListViewHandleEvent mLvhe;

	private XListViewHeader1 mHeaderView;
	private XListViewFooter1 mFooterView;
	private int mHeaderVisible = 0;
	private int mFooterMargin = 0;
	private int mHeaderViewHeight;
	private int mPullLoadDelta;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;
	private int mTotalItemCount;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// The list keeps itself as the scroll listener. An outside listener set later is stored
		// and forwarded.
		super.setOnScrollListener(this);
		// Refresh fires past 48 dp of header; load-more fires past 50 dp of footer margin.
		mHeaderViewHeight = dp(48);
		mPullLoadDelta = dp(50);
		mHeaderView = new XListViewHeader1(context);
		mHeaderView.setState(XListViewHeader1.STATE_NORMAL);
		addHeaderView(mHeaderView);
		mFooterView = new XListViewFooter1(context);
		mFooterView.setState(XListViewFooter1.STATE_NORMAL);
	}

	private int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	// ---- public API used by the screens ----

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, as the last row.
		if (!mIsFooterReady) {
			// The flag keeps a second setAdapter from adding the footer again.
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Turning refresh off also collapses any header already showing.
			mHeaderVisible = 0;
			mHeaderView.setVisiableHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Re-enabling clears a loading state left from before.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter1.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * The callers pass false only: the header and footer go back to normal as soon as the
	 * listener has been called.
	 */
	public void setNoreset(boolean noreset) {
	}

	public void setXListViewListener(IXListViewListener l, int id) {
		mListener = l;
		mListenerId = id;
	}

	public void setLVHE(ListViewHandleEvent lvhe) {
		mLvhe = lvhe;
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mScrollListener = l;
	}

	// ---- pulling ----

	private void updateHeaderHeight(float delta) {
		// The height never goes below 0, however far back the finger moves.
		mHeaderVisible = Math.max(0, (int) delta + mHeaderVisible);
		mHeaderView.setVisiableHeight(mHeaderVisible);
		// READY shows only past the full header height, and only while refresh is enabled and
		// idle.
		if (mEnablePullRefresh && !mPullRefreshing) {
			mHeaderView.setState(mHeaderVisible > mHeaderViewHeight ? XListViewHeader1.STATE_READY
					: XListViewHeader1.STATE_NORMAL);
		}
		// Keeps the list pinned to its top while the header grows.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = mHeaderVisible;
		if (height == 0) {
			return;
		}
		if (mPullRefreshing && height <= mHeaderViewHeight) {
			return;
		}
		int finalHeight = 0;
		if (mPullRefreshing && height > mHeaderViewHeight) {
			finalHeight = mHeaderViewHeight;
		}
		mScrollBack = SCROLLBACK_HEADER;
		// Animates from the current height to the final one; computeScroll applies each step.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		mFooterMargin = Math.max(0, mFooterMargin + (int) delta);
		mFooterView.setBottomMargin(mFooterMargin);
		if (mEnablePullLoad && !mPullLoading) {
			mFooterView.setState(mFooterMargin > mPullLoadDelta ? XListViewFooter1.STATE_READY
					: XListViewFooter1.STATE_NORMAL);
		}
	}

	private void resetFooterHeight() {
		if (mFooterMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, mFooterMargin, 0, -mFooterMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startRefresh() {
		// Set only while the listener runs synchronously, then put back to normal at once.
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader1.STATE_REFRESHING);
		if (mListener != null) {
			mListener.onRefresh(mListenerId);
		}
		mPullRefreshing = false;
		mHeaderView.setState(XListViewHeader1.STATE_NORMAL);
	}

	private void startLoadMore() {
		// Guards against a second load starting from inside the listener call.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter1.STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore(mListenerId);
		}
		mPullLoading = false;
		mFooterView.setState(XListViewFooter1.STATE_NORMAL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The handler sees every event, including those that pull the header or footer.
		if (mLvhe != null) {
			mLvhe.handleTouchEvent(ev);
		}
		// Seeds the position when no ACTION_DOWN has been seen for this gesture.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header wins at the top. It follows the finger once showing, so pushing back up
			// shrinks it.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (mHeaderVisible > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && mTotalItemCount > 0 && getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterMargin > 0 || deltaY < 0)) {
				// An upward move (negative deltaY) grows the footer margin.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// The header is always animated back; refresh fires only when released past the full
			// height.
			if (getFirstVisiblePosition() == 0 && mHeaderVisible > 0) {
				if (mEnablePullRefresh && !mPullRefreshing && mHeaderVisible > mHeaderViewHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			} else if (mFooterMargin > 0) {
				if (mEnablePullLoad && mFooterMargin > mPullLoadDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				// The scroller's Y carries the header height or footer margin, not a list scroll
				// position.
				mHeaderVisible = mScroller.getCurrY();
				mHeaderView.setVisiableHeight(mHeaderVisible);
			} else {
				mFooterMargin = mScroller.getCurrY();
				mFooterView.setBottomMargin(mFooterMargin);
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The count includes the header and footer rows, so the last position is the footer
		// itself.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
