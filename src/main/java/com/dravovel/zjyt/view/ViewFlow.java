/*
 * mLoadedViews holds a window of adapter pages laid side by side, so buffer page i starts at i *
 * width in scroll coordinates. mCurrentBufferIndex is the current page's place in that window and
 * mCurrentAdapterIndex its adapter position. A snap records its target in mNextScreen and animates
 * with the Scroller. When the animation ends, computeScroll calls finishSnap, which moves the
 * adapter position by the buffer difference. resetFocus then rebuilds the window around that
 * position, so the adapter position changes only after the page has settled.
 */
package com.dravovel.zjyt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.dravovel.zjyt.R;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 横向翻页的视图流：shows the views of its adapter one page (its full width) at a time.
 * <p>
 * A horizontal swipe (or fling) turns to the next or previous page; a slow drag that ends past
 * half a page does too, otherwise the page springs back. Only the current page and sidebuffer
 * pages on each side are built from the adapter. Each page change and scroll is passed on to
 * onIndicatorSwitched / onIndicatorScrolled, where ViewFlow1 tells its indicator.
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** Told the view and adapter position of the page that has become current. */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	/**
	 * Fling threshold in pixels per second, as computeCurrentVelocity(1000, ...) reports.
	 */
	private static final int SNAP_VELOCITY = 1000;
	/**
	 * Marks that no snap is pending in mNextScreen.
	 */
	private static final int INVALID_SCREEN = -1;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	protected LinkedList<View> mLoadedViews = new LinkedList<View>();
	/**
	 * Filled only inside resetFocus for reuse as convertView, and emptied again before it returns.
	 */
	private ArrayList<View> mRecycledViews = new ArrayList<View>();
	protected int mCurrentBufferIndex;
	protected int mCurrentAdapterIndex;
	/**
	 * Pages kept on each side of the current one; the sidebuffer attribute overrides this default.
	 */
	protected int mSideBuffer = 2;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	protected int mTouchState = TOUCH_STATE_REST;
	private float mLastMotionX;
	private int mTouchSlop;
	private int mMaximumVelocity;
	private int mNextScreen = INVALID_SCREEN;
	private Adapter mAdapter;
	private AdapterDataSetObserver mDataSetObserver;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
		a.recycle();
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	// ---------------------------------------------------------------- measure and layout

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Every child is measured exactly at the flow's full width, so each page is one page wide.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY
				? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(height, heightMode);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Without an exact height, the tallest child decides it, capped by an AT_MOST limit: a
		// limit of 400 and a tallest child of 300 give 300.
		if (heightMode != MeasureSpec.EXACTLY) {
			height = heightMode == MeasureSpec.AT_MOST ? Math.min(maxHeight, height) : maxHeight;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// GONE children take no place, so the children after them move left.
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		// While an animation runs, the layout leaves the scroll position to computeScroll.
		if (mScroller.isFinished()) {
			scrollTo(mCurrentBufferIndex * getWidth(), 0);
		}
	}

	// ---------------------------------------------------------------- touch

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		final float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			// A down during an animation takes over at once, so the finger catches the moving
			// page.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - mLastMotionX) > mTouchSlop) {
				startScrolling(x);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		// Returning true steals the rest of the gesture from the touched child.
		return mTouchState == TOUCH_STATE_SCROLLING;
	}

	private void startScrolling(float x) {
		mTouchState = TOUCH_STATE_SCROLLING;
		mLastMotionX = x;
		if (getParent() != null) {
			// Stops parents, such as a vertical list, from taking the gesture once horizontal
			// dragging has begun.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		final float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			// The abort above has finished the scroller, so this always sets REST; dragging starts
			// only after the slop is crossed.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchState != TOUCH_STATE_SCROLLING && Math.abs(x - mLastMotionX) > mTouchSlop) {
				startScrolling(x);
			}
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				// A finger moving left gives a positive delta and scrolls toward the next page.
				int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				int maxX = (getChildCount() - 1) * getWidth();
				// Keeps the scroll within the loaded pages: 5 children at width 100 allow 0 to
				// 400.
				int newX = Math.max(0, Math.min(maxX, getScrollX() + deltaX));
				scrollTo(newX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				// A positive velocity means the finger moved right, so a fast fling goes to the
				// previous page; at either end it falls back to the nearest page.
				if (velocityX > SNAP_VELOCITY && mCurrentBufferIndex > 0) {
					snapToScreen(mCurrentBufferIndex - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurrentBufferIndex < getChildCount() - 1) {
					snapToScreen(mCurrentBufferIndex + 1);
				} else {
					snapToDestination();
				}
			}
			releaseVelocityTracker();
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture settles on the nearest page, ignoring velocity.
			snapToDestination();
			releaseVelocityTracker();
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	// ---------------------------------------------------------------- scrolling

	private void snapToDestination() {
		int width = getWidth();
		if (width == 0) {
			return;
		}
		// Rounds to the nearest page: at width 100, scrollX 249 gives (249 + 50) / 100 = 2, while
		// 251 gives 3.
		snapToScreen((getScrollX() + width / 2) / width);
	}

	/** Scrolls to the loaded page at buffer index whichScreen; the page change follows the scroll. */
	protected void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mNextScreen = whichScreen;
		int newX = whichScreen * getWidth();
		int delta = newX - getScrollX();
		if (delta == 0 || getWidth() == 0) {
			// Nothing to animate (or not laid out yet): the page changes at once.
			mScroller.abortAnimation();
			scrollTo(newX, 0);
			finishSnap();
			return;
		}
		// Duration is twice the distance in milliseconds: a 300 px snap takes 600 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != INVALID_SCREEN) {
			finishSnap();
		}
	}

	private void finishSnap() {
		if (mNextScreen == INVALID_SCREEN) {
			return;
		}
		// A buffer target of 3 from a current buffer index of 2 moves the adapter position by +1.
		int direction = mNextScreen - mCurrentBufferIndex;
		mNextScreen = INVALID_SCREEN;
		// Springing back to the same page changes nothing and tells no one.
		if (direction != 0) {
			mCurrentAdapterIndex += direction;
			resetFocus();
			notifySwitched();
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		// Reported in adapter coordinates: page p starts at p * width.
		int offset = (mCurrentAdapterIndex - mCurrentBufferIndex) * getWidth();
		onIndicatorScrolled(h + offset, v, oldh + offset, oldv);
	}

	// ---------------------------------------------------------------- adapter and pages

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// The old adapter's observer is removed so its changes no longer rebuild this flow.
		if (mAdapter != null && mDataSetObserver != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mDataSetObserver = new AdapterDataSetObserver();
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		mRecycledViews.clear();
		// A new adapter always starts at position 0.
		mCurrentAdapterIndex = 0;
		resetFocus();
		// Listeners hear of the first page only when there is one.
		if (mAdapter != null && mAdapter.getCount() > 0) {
			notifySwitched();
		}
	}

	@Override
	public View getSelectedView() {
		// Null when no page is loaded.
		return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrentAdapterIndex;
	}

	/** Makes the page at the adapter position current, without scrolling through the others. */
	@Override
	public void setSelection(int position) {
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// Drops any pending snap, so a finishing animation cannot shift the new position.
		mNextScreen = INVALID_SCREEN;
		mScroller.forceFinished(true);
		// Out-of-range positions are clamped to the first or last item.
		mCurrentAdapterIndex = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		resetFocus();
		notifySwitched();
	}

	/** Tells the indicator (ViewFlow1's) that the page at position has become current. */
	protected void onIndicatorSwitched(View view, int position) {
	}

	/** Tells the indicator (ViewFlow1's) of a scroll. */
	protected void onIndicatorScrolled(int h, int v, int oldh, int oldv) {
	}

	private void notifySwitched() {
		onIndicatorSwitched(getSelectedView(), mCurrentAdapterIndex);
	}

	/** Rebuilds the loaded pages around the current adapter position and shows the current one. */
	protected void resetFocus() {
		// Current pages become candidates for convertView in the rebuild below.
		for (View view : mLoadedViews) {
			mRecycledViews.add(view);
		}
		mLoadedViews.clear();
		removeAllViewsInLayout();
		mCurrentBufferIndex = 0;
		if (mAdapter != null && mAdapter.getCount() > 0) {
			int count = mAdapter.getCount();
			int first = Math.max(0, mCurrentAdapterIndex - mSideBuffer);
			// The window runs from first to last: count 10, position 1 and side 2 give 0 to 3,
			// with buffer index 1; the long math keeps a huge side buffer from overflowing.
			int last = (int) Math.min((long) count - 1, (long) mCurrentAdapterIndex + mSideBuffer);
			for (int i = first; i <= last; i++) {
				View convertView = mRecycledViews.isEmpty() ? null : mRecycledViews.remove(0);
				View view = mAdapter.getView(i, convertView, this);
				LayoutParams params = view.getLayoutParams();
				// Pages without layout params fill the flow.
				if (params == null) {
					params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				}
				// Adding without a layout per child; the single requestLayout below covers them
				// all.
				addViewInLayout(view, -1, params, true);
				mLoadedViews.add(view);
				if (i == mCurrentAdapterIndex) {
					mCurrentBufferIndex = mLoadedViews.size() - 1;
				}
			}
		}
		// Views not reused are dropped.
		mRecycledViews.clear();
		requestLayout();
		invalidate();
		// Before the first layout the width is 0, so onLayout repeats this scroll once sizes are
		// known.
		scrollTo(mCurrentBufferIndex * getWidth(), 0);
	}

	private class AdapterDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			// If the data shrank below the current position, it moves to the last item: count 3
			// and position 5 give 2, and an empty adapter gives 0.
			if (mAdapter != null && mCurrentAdapterIndex >= mAdapter.getCount()) {
				mCurrentAdapterIndex = Math.max(0, mAdapter.getCount() - 1);
			}
			resetFocus();
		}

		@Override
		public void onInvalidated() {
		}
	}
}
