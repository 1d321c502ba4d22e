/*
 * Turns vertical drags at the edges of a ScrollView into a growing header height or footer bottom
 * margin. The finger's raw movement is divided by 1.8 before it is applied. On release it starts a
 * refresh or a load if the pull passed 48 dp or 50 dp. One Scroller then animates the stretched
 * part back, and mScrollBack tells computeScroll whether each step's value is the header height or
 * the footer margin. mPullRefreshing and mPullLoading block repeat callbacks until stopRefresh or
 * stopLoadMore clears them.
 */
package com.dravovel.zjyt.view.xscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.dravovel.zjyt.R;

/**
 * 下拉刷新、上拉加载的ScrollView。
 * <p>
 * Its only child is vw_xscrollview_layout: a pull header (vw_header), the page content given with
 * setView, and a load footer (vw_footer). Pulled down at the top past the header's height and
 * released, it shows "正在加载..." and calls IXScrollViewListener.onRefresh(); pulled up at the
 * bottom past the footer's pull distance and released (or, with setAutoLoadEnable(true), on
 * reaching the bottom) it calls onLoadMore(). The caller ends them with stopRefresh() and
 * stopLoadMore().
 */
public class XScrollView extends ScrollView {

	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Values of mScrollBack; computeScroll writes the Scroller's current value to the header
	 * height for 0 and to the footer margin otherwise.
	 */
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/**
	 * Drag damping: a 90 px finger move changes the header height or footer margin by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no previous touch position; onTouchEvent seeds it and resets it on up or cancel.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private IXScrollViewListener mListener;

	private LinearLayout mLayout;
	private LinearLayout mContentLayout;
	private View mHeaderContent;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private View mFooterView;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;

	/**
	 * Header height in px that a released pull must exceed to start a refresh; it is also the
	 * height the header keeps while refreshing.
	 */
	private int mHeaderViewHeight;
	private int mPullLoadDelta;
	/**
	 * Current header height in px; setHeaderHeight keeps it at 0 or above.
	 */
	private int mHeaderVisible = 0;
	private int mFooterMargin = 0;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = true;
	private boolean mEnableAutoLoad = false;
	private boolean mPullLoading = false;

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Converted to px once, e.g. 48 dp at density 2.0 gives 96 px.
		mHeaderViewHeight = dp(48);
		mPullLoadDelta = dp(50);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent; it becomes the ScrollView's only child at the end of this
		// method.
		mLayout = (LinearLayout) inflater.inflate(R.layout.vw_xscrollview_layout, null);
		mContentLayout = (LinearLayout) mLayout.findViewById(R.id.content_layout);

		LinearLayout headerLayout = (LinearLayout) mLayout.findViewById(R.id.header_layout);
		// Inflating against headerLayout, without attaching, gives the header LinearLayout params
		// from its XML before addView attaches it.
		View header = inflater.inflate(R.layout.vw_header, headerLayout, false);
		headerLayout.addView(header);
		mHeaderContent = header.findViewById(R.id.header_content);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.header_hint_text);
		// The header starts collapsed, so nothing shows until the user pulls.
		setHeaderHeight(0);

		LinearLayout footerLayout = (LinearLayout) mLayout.findViewById(R.id.footer_layout);
		// Inflated against the LinearLayout footerLayout, so the cast to LinearLayout.LayoutParams
		// in setFooterMargin holds.
		mFooterView = inflater.inflate(R.layout.vw_footer, footerLayout, false);
		footerLayout.addView(mFooterView);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.footer_hint_text);
		// A tap on the footer also loads more, under the same guards as a pull.
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});

		addView(mLayout);
	}

	private int dp(float v) {
		// Truncates toward zero, e.g. 50 dp at density 1.5 gives 75 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	/** Puts the page content between the header and the footer. */
	public void setView(View content) {
		// Replaces any earlier content, so at most one page view sits between header and footer.
		mContentLayout.removeAllViews();
		mContentLayout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setIXScrollViewListener(IXScrollViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Collapses at once without animation; mPullRefreshing is left as it is.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (enable) {
			// Re-enabling clears the loading flag and hint, so a load left unstopped before
			// disabling does not block the next one.
			mPullLoading = false;
			setFooterNormal();
		}
	}

	public void setAutoLoadEnable(boolean enable) {
		mEnableAutoLoad = enable;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			// The flag is cleared before resetHeaderHeight so the animation targets 0 instead of
			// the refreshing height.
			mPullRefreshing = false;
			resetHeaderHeight();
		}
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		// The footer margin was already animated back on release, so only the hint needs
		// restoring.
		setFooterNormal();
	}

	private void setFooterNormal() {
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setVisibility(View.VISIBLE);
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
	}

	private void setHeaderHeight(int height) {
		// Clamps to zero, e.g. a header at 20 px dragged up by 30 px ends at 0, not -10.
		mHeaderVisible = Math.max(0, height);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = mHeaderVisible;
		mHeaderContent.setLayoutParams(lp);
	}

	private void setFooterMargin(int margin) {
		mFooterMargin = Math.max(0, margin);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterView.getLayoutParams();
		lp.bottomMargin = mFooterMargin;
		mFooterView.setLayoutParams(lp);
	}

	private boolean isTop() {
		return getScrollY() <= 0;
	}

	private boolean isBottom() {
		// True when the viewport's bottom reaches the child's bottom, e.g. child 2000 px, view 800
		// px, scrollY 1200.
		return getScrollY() + getHeight() >= mLayout.getHeight();
	}

	private void updateHeaderHeight(float delta) {
		// Delta adds to the current height; a negative delta (finger moving up) shrinks the
		// header.
		setHeaderHeight((int) delta + mHeaderVisible);
		if (!mPullRefreshing) {
			// While refreshing, the hint keeps its loading text whatever the height.
			mHeaderHint.setText(mHeaderVisible > mHeaderViewHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
		// Pins the view at the top so the growing header stays in sight instead of scrolling away.
		scrollTo(0, 0);
	}

	private void resetHeaderHeight() {
		int height = mHeaderVisible;
		// Nothing to animate when collapsed, or when refreshing and the header is not taller than
		// its full height.
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		// The Scroller's Y is used as a height, not a scroll offset, e.g. refreshing at 150 px
		// with a 96 px header animates from 150 by -54.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		setFooterMargin(mFooterMargin + (int) delta);
		if (!mPullLoading) {
			mFooterHint.setText(mFooterMargin > mPullLoadDelta ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
		// Keeps the view scrolled to the bottom so the growing margin stays visible.
		fullScroll(View.FOCUS_DOWN);
	}

	private void resetFooterHeight() {
		if (mFooterMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			// The footer always returns to zero margin, even while loading.
			mScroller.startScroll(0, mFooterMargin, 0, -mFooterMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startRefresh() {
		// No guard here; the caller checks that no refresh is running.
		mPullRefreshing = true;
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Pull, tap and auto-load all pass through here, so at most one onLoadMore runs until
		// stopLoadMore.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setVisibility(View.GONE);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When no down was seen (e.g. it went to a child), the first move's delta starts from this
		// event and is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y, so the view's own resizing and scrolling do not feed back into the
			// delta.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// At the top, a downward move opens the header; once it is open, any move resizes it.
			// Returning true keeps ScrollView from also scrolling.
			if (mEnablePullRefresh && isTop() && (mHeaderVisible > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				return true;
			} else if (mEnablePullLoad && isBottom() && (mFooterMargin > 0 || deltaY < 0)) {
				// Negated so an upward finger move (negative delta) grows the footer margin.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mHeaderVisible > 0) {
				// E.g. a 60 dp header starts a refresh, and resetHeaderHeight then settles it at
				// 48 dp instead of 0.
				if (mEnablePullRefresh && !mPullRefreshing && mHeaderVisible > mHeaderViewHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			} else if (mFooterMargin > 0) {
				// A footer pulled past 50 dp loads, e.g. 60 dp; either way the margin animates
				// back to 0.
				if (mFooterMargin > mPullLoadDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Downs, ups and moves not consumed above still reach ScrollView for normal scrolling and
		// flings.
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Fires only while scrolling down (t grows) into the bottom; repeats are stopped by
		// startLoadMore's guard.
		if (mEnableAutoLoad && t > oldt && isBottom()) {
			startLoadMore();
		}
	}

	@Override
	public void computeScroll() {
		// Each frame while the animation runs applies its current value; postInvalidate schedules
		// the next frame until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				setHeaderHeight(mScroller.getCurrY());
			} else {
				setFooterMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}
}
