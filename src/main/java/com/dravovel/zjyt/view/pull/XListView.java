package com.dravovel.zjyt.view.pull;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.dravovel.zjyt.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * <p>
 * A header row (position 0 of the adapter view) grows as the list is pulled down at its top;
 * released past its full height it calls IXListViewListener.onRefresh(id). A footer row grows as
 * the list is pulled up at its end, or is tapped, and calls onLoadMore(id). Either can be turned
 * off with setPullRefreshEnable / setPullLoadEnable. The callers never report the end of a load,
 * so after calling the listener the header and footer go back to normal at once; with
 * setNoreset(true) they keep their refreshing/loading state until the next setAdapter.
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

	protected static final int STATE_NORMAL = 0;
	protected static final int STATE_READY = 1;
	protected static final int STATE_LOADING = 2;

	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	private static final float OFFSET_RADIO = 1.8f;

	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private AbsListView.OnScrollListener mScrollListener;
	private IXListViewListener mListener;
	private int mListenerId;
	private ListViewHandleEvent mLvhe;

	protected View mHeaderView;
	protected View mFooterView;
	private int mHeaderVisible = 0;
	private int mFooterMargin = 0;
	private int mHeaderViewHeight;
	private int mPullLoadDelta;

	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;
	private boolean mNoreset = false;
	private int mTotalItemCount;

	// header and footer of this class (xlistview_header1 / xlistview_footer1)
	private View mHeaderContent;
	private ImageView mArrowImageView;
	private ImageView mHeaderProgress;
	private TextView mHeaderHint;
	private View mFooterContent;
	private ImageView mFooterProgress;
	private TextView mFooterHint;
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;
	private int mHeaderState = STATE_NORMAL;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		super.setOnScrollListener(this);
		mHeaderViewHeight = dp(48);
		mPullLoadDelta = dp(50);
		mHeaderView = createHeaderView(context);
		addHeaderView(mHeaderView);
		setHeaderVisibleHeight(0);
		mFooterView = createFooterView(context);
		setHeaderState(STATE_NORMAL);
		setFooterState(STATE_NORMAL);
	}

	protected int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	// ---- header and footer views; XListView1 puts XListViewHeader1 / XListViewFooter1 here ----

	protected View createHeaderView(Context context) {
		LinearLayout header = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header1, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mArrowImageView = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = (ImageView) header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview1);
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(180);
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(180);
		mRotateDownAnim.setFillAfter(true);
		return header;
	}

	protected void setHeaderState(int state) {
		if (mHeaderHint == null) {
			return;
		}
		AnimationDrawable anim = (AnimationDrawable) mHeaderProgress.getDrawable();
		if (state == STATE_LOADING) {
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			if (anim != null) anim.start();
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			if (anim != null) anim.stop();
			if (state == STATE_READY) {
				if (mHeaderState != STATE_READY) {
					mArrowImageView.clearAnimation();
					mArrowImageView.startAnimation(mRotateUpAnim);
				}
				mHeaderHint.setText(R.string.xlistview_header_hint_ready);
			} else {
				if (mHeaderState == STATE_READY) {
					mArrowImageView.startAnimation(mRotateDownAnim);
				} else {
					mArrowImageView.clearAnimation();
				}
				mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			}
		}
		mHeaderState = state;
	}

	protected void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
	}

	protected View createFooterView(Context context) {
		LinearLayout footer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer1, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ImageView) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		return footer;
	}

	protected void setFooterState(int state) {
		if (mFooterHint == null) {
			return;
		}
		AnimationDrawable anim = (AnimationDrawable) mFooterProgress.getDrawable();
		if (state == STATE_LOADING) {
			mFooterHint.setVisibility(View.INVISIBLE);
			mFooterProgress.setVisibility(View.VISIBLE);
			if (anim != null) anim.start();
		} else {
			mFooterProgress.setVisibility(View.GONE);
			if (anim != null) anim.stop();
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	protected void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = margin;
		mFooterContent.setLayoutParams(lp);
	}

	protected void showFooter(boolean show) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.height = show ? LinearLayout.LayoutParams.WRAP_CONTENT : 0;
		mFooterContent.setLayoutParams(lp);
	}

	// ---- public API used by the screens ----

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, as the last row.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		// New data ends a refresh or load that was kept showing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mHeaderVisible = 0;
			setHeaderVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			showFooter(false);
			mFooterView.setOnClickListener(null);
		} else {
			mPullLoading = false;
			showFooter(true);
			setFooterState(STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/** Keeps the refreshing/loading state after the listener is called, until the next setAdapter. */
	public void setNoreset(boolean noreset) {
		mNoreset = noreset;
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
		mHeaderVisible = Math.max(0, (int) delta + mHeaderVisible);
		setHeaderVisibleHeight(mHeaderVisible);
		if (mEnablePullRefresh && !mPullRefreshing) {
			setHeaderState(mHeaderVisible > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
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
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		mFooterMargin = Math.max(0, mFooterMargin + (int) delta);
		setFooterBottomMargin(mFooterMargin);
		if (mEnablePullLoad && !mPullLoading) {
			setFooterState(mFooterMargin > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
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
		mPullRefreshing = true;
		setHeaderState(STATE_LOADING);
		if (mListener != null) {
			mListener.onRefresh(mListenerId);
		}
		if (!mNoreset) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
		}
	}

	private void startLoadMore() {
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore(mListenerId);
		}
		if (!mNoreset) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLvhe != null) {
			mLvhe.handleTouchEvent(ev);
		}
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
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (mHeaderVisible > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && mTotalItemCount > 0 && getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterMargin > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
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
				mHeaderVisible = mScroller.getCurrY();
				setHeaderVisibleHeight(mHeaderVisible);
			} else {
				mFooterMargin = mScroller.getCurrY();
				setFooterBottomMargin(mFooterMargin);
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
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
