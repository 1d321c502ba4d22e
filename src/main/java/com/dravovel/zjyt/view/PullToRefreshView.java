/*
 * Slides a refresh header and footer in and out around a list, grid or scroll view by changing a
 * single value, the header view's top margin. onInterceptTouchEvent watches moves and, through
 * isRefreshViewScroll, takes over the gesture when the content is at its top or bottom, recording
 * mPullState. onTouchEvent then feeds each move to the header or footer routine, which shifts the
 * margin and updates the labels; on release the margin decides whether to refresh or slide back.
 * The header is added in the constructor and the footer in onFinishInflate, after the XML
 * children, so the content sits between them.
 */
package com.dravovel.zjyt.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravovel.zjyt.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载的容器：包住一个GridView/ListView（或ScrollView）。
 * <p>
 * A header (refresh_header) sits hidden above the content and a footer (refresh_footer) below it.
 * Pulling the content down while it is at its top shows the header; released once the header is
 * fully out, OnHeaderRefreshListener.onHeaderRefresh is called. Pulling up at the end shows the
 * footer; released once it is fully out, OnFooterRefreshListener.onFooterRefresh is called. The
 * callers load their page and never report back, so the header or footer slides back right after
 * the call. lock() turns pulling off.
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * mPullState uses the first two values; the header and footer states use the last three.
	 */
	private static final int PULL_UP_STATE = 0;
	private static final int PULL_DOWN_STATE = 1;
	private static final int PULL_TO_REFRESH = 2;
	private static final int RELEASE_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	/** The views move by this part of the finger's move. */
	private static final float RATIO = 0.3f;

	/**
	 * Raw screen Y of the previous event; each move delta is measured from it.
	 */
	private int mLastMotionY;
	private boolean mLock = false;
	private View mHeaderView;
	private View mFooterView;
	private AdapterView<?> mAdapterView;
	private ScrollView mScrollView;
	/**
	 * Measured once when inflated; a header margin of -mHeaderViewHeight hides the header, 0 shows
	 * it fully, and -(header + footer height) shows the whole footer.
	 */
	private int mHeaderViewHeight;
	private int mFooterViewHeight;
	private ImageView mHeaderImageView;
	private ImageView mFooterImageView;
	private TextView mHeaderTextView;
	private TextView mFooterTextView;
	private TextView mHeaderUpdateTextView;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	/**
	 * Which side is being pulled; isRefreshViewScroll sets it whenever it takes a gesture.
	 */
	private int mPullState;
	private OnFooterRefreshListener mOnFooterRefreshListener;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mHeaderImageView = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_anmi);
		mHeaderTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderUpdateTextView = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		mHeaderViewHeight = measureHeight(mHeaderView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderViewHeight);
		// A negative top margin equal to its own height keeps the header just above the visible
		// area at rest.
		params.topMargin = -mHeaderViewHeight;
		addView(mHeaderView, params);
	}

	private int measureHeight(View v) {
		// UNSPECIFIED in both directions gives the layout's natural height before this view has
		// been laid out.
		v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return v.getMeasuredHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterImageView = (ImageView) mFooterView.findViewById(R.id.pull_to_refresh_anmi_down);
		mFooterTextView = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterViewHeight = measureHeight(mFooterView);
		// Added after the XML children, so it ends up last.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterViewHeight));
		// The content is the view between the header and the footer.
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			if (view instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) view;
			} else if (view instanceof ScrollView) {
				mScrollView = (ScrollView) view;
			}
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		mOnHeaderRefreshListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		mOnFooterRefreshListener = l;
	}

	/** Turns pulling off: the content scrolls but neither header nor footer comes out. */
	public void lock() {
		mLock = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Only taking the gesture here sends the rest of it to onTouchEvent; a DOWN alone is never
		// intercepted, so children still receive taps.
		int y = (int) e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRefreshViewScroll(y - mLastMotionY)) {
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mLock) {
			return true;
		}
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int deltaY = y - mLastMotionY;
			if (mPullState == PULL_DOWN_STATE) {
				headerPrepareToRefresh(deltaY);
			} else if (mPullState == PULL_UP_STATE) {
				footerPrepareToRefresh(deltaY);
			}
			// Stored on every move, so each delta is the step since the previous event, not since
			// the down.
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = getHeaderTopMargin();
			if (mPullState == PULL_DOWN_STATE) {
				// A fully shown header (margin 0 or more) refreshes; anything less slides back to
				// -mHeaderViewHeight.
				if (topMargin >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			} else if (mPullState == PULL_UP_STATE) {
				// The footer counts as fully out once the margin reaches -(header + footer
				// height); heights 60 and 50, for example, need a margin of -110 or below.
				if (Math.abs(topMargin) >= mHeaderViewHeight + mFooterViewHeight) {
					footerRefreshing();
				} else {
					setHeaderTopMargin(-mHeaderViewHeight);
				}
			}
			break;
		}
		return true;
	}

	/** Whether a vertical move of deltaY starts pulling the header or the footer out. */
	private boolean isRefreshViewScroll(int deltaY) {
		// No new pull starts while a refresh is running or when the finger has not moved
		// vertically.
		if (mLock || mHeaderState == REFRESHING || mFooterState == REFRESHING || deltaY == 0) {
			return false;
		}
		if (mAdapterView != null) {
			if (deltaY > 0 && mOnHeaderRefreshListener != null) {
				View child = mAdapterView.getChildAt(0);
				// An adapter view with no children lets the header come out.
				if (child == null) {
					mPullState = PULL_DOWN_STATE;
					return true;
				}
				// At the top: the first visible item is position 0 and its top has not scrolled
				// above the top padding.
				if (mAdapterView.getFirstVisiblePosition() == 0 && child.getTop() >= mAdapterView.getPaddingTop()) {
					mPullState = PULL_DOWN_STATE;
					return true;
				}
			} else if (deltaY < 0 && mOnFooterRefreshListener != null) {
				View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
				if (lastChild == null) {
					// With no children the footer cannot come out, and the scroll-view check below
					// is skipped.
					return false;
				}
				// At the end: the last visible item is the adapter's last and its bottom lies
				// within the bottom padding.
				if (lastChild.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom()
						&& mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1) {
					mPullState = PULL_UP_STATE;
					return true;
				}
			}
		}
		if (mScrollView != null) {
			View child = mScrollView.getChildAt(0);
			if (deltaY > 0 && mOnHeaderRefreshListener != null && mScrollView.getScrollY() == 0) {
				mPullState = PULL_DOWN_STATE;
				return true;
			} else if (deltaY < 0 && mOnFooterRefreshListener != null && child != null
					&& child.getMeasuredHeight() <= getHeight() + mScrollView.getScrollY()) {
				mPullState = PULL_UP_STATE;
				return true;
			}
		}
		return false;
	}

	private void headerPrepareToRefresh(int deltaY) {
		// Returns the margin after the move, or the unchanged margin when the move was refused.
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		// The label changes only when a threshold is crossed, so setText is not called on every
		// move.
		if (newTopMargin >= 0 && mHeaderState != RELEASE_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_release_label);
			mHeaderState = RELEASE_TO_REFRESH;
		} else if (newTopMargin < 0 && newTopMargin > -mHeaderViewHeight && mHeaderState != PULL_TO_REFRESH) {
			mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
			mHeaderState = PULL_TO_REFRESH;
		}
	}

	private void footerPrepareToRefresh(int deltaY) {
		int newTopMargin = changingHeaderViewTopMargin(deltaY);
		if (Math.abs(newTopMargin) >= mHeaderViewHeight + mFooterViewHeight && mFooterState != RELEASE_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_release_label);
			mFooterState = RELEASE_TO_REFRESH;
		} else if (Math.abs(newTopMargin) < mHeaderViewHeight + mFooterViewHeight && mFooterState != PULL_TO_REFRESH) {
			mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
			mFooterState = PULL_TO_REFRESH;
		}
	}

	private int changingHeaderViewTopMargin(int deltaY) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		// The margin follows 30% of the finger's move, so 100 px moves it by 30 px; the result is
		// truncated toward zero when stored.
		float newTopMargin = params.topMargin + deltaY * RATIO;
		// Pulling back past the rest position stops there.
		if (deltaY > 0 && mPullState == PULL_UP_STATE && Math.abs(params.topMargin) <= mHeaderViewHeight) {
			return params.topMargin;
		}
		if (deltaY < 0 && mPullState == PULL_DOWN_STATE && Math.abs(params.topMargin) >= mHeaderViewHeight) {
			return params.topMargin;
		}
		params.topMargin = (int) newTopMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
		return params.topMargin;
	}

	private void headerRefreshing() {
		mHeaderState = REFRESHING;
		// Keeps the header fully shown while the label and animation switch to refreshing.
		setHeaderTopMargin(0);
		mHeaderTextView.setText(R.string.pull_to_refresh_refreshing_label);
		startAnim(mHeaderImageView);
		if (mOnHeaderRefreshListener != null) {
			// Called synchronously; onHeaderRefreshComplete runs as soon as it returns, so any
			// work finished later ends after the header has already slid back.
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
		onHeaderRefreshComplete();
	}

	private void footerRefreshing() {
		mFooterState = REFRESHING;
		setHeaderTopMargin(-(mHeaderViewHeight + mFooterViewHeight));
		mFooterTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);
		startAnim(mFooterImageView);
		if (mOnFooterRefreshListener != null) {
			mOnFooterRefreshListener.onFooterRefresh(this);
		}
		onFooterRefreshComplete();
	}

	/**
	 * Resets the margin, animation, label and state, and stamps the update time as month-day
	 * hour:minute.
	 */
	private void onHeaderRefreshComplete() {
		setHeaderTopMargin(-mHeaderViewHeight);
		stopAnim(mHeaderImageView);
		mHeaderTextView.setText(R.string.pull_to_refresh_pull_label);
		mHeaderUpdateTextView.setText("更新于：" + new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		mHeaderUpdateTextView.setVisibility(View.VISIBLE);
		mHeaderState = PULL_TO_REFRESH;
	}

	private void onFooterRefreshComplete() {
		// Returning the margin to -mHeaderViewHeight both hides the footer and puts the header
		// back at rest, since the one margin drives both.
		setHeaderTopMargin(-mHeaderViewHeight);
		stopAnim(mFooterImageView);
		mFooterTextView.setText(R.string.pull_to_refresh_footer_pull_label);
		mFooterState = PULL_TO_REFRESH;
	}

	private void startAnim(ImageView img) {
		if (img.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) img.getDrawable()).start();
		}
	}

	private void stopAnim(ImageView img) {
		if (img.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) img.getDrawable()).stop();
		}
	}

	/**
	 * Setting the layout params of mHeaderView makes the layout move every child below it, which
	 * is what shifts the content and the footer.
	 */
	private void setHeaderTopMargin(int topMargin) {
		LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
		params.topMargin = topMargin;
		mHeaderView.setLayoutParams(params);
		invalidate();
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
	}
}
