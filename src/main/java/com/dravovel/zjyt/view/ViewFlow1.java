package com.dravovel.zjyt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自动轮播的横幅视图流：a ViewFlow over an endless adapter (the banners repeat, position p shows
 * banner p % n). setmSideBuffer(n) gives the number n of distinct banners: that many pages are
 * kept on each side of the current one and the indicator (FlowIndicator1) shows n circles.
 * startAutoFlowTimer() turns to the next page every setTimeSpan milliseconds while no finger is on
 * the flow and it is on screen.
 */
public class ViewFlow1 extends ViewFlow {

	private FlowIndicator1 mIndicator1;
	private long timeSpan = 3000;
	private boolean autoFlow = false;

	private final Runnable autoFlowRunnable = new Runnable() {
		@Override
		public void run() {
			// Once autoFlow is false the runnable returns without posting itself again.
			if (!autoFlow) {
				return;
			}
			// 0 is the rest state: no page turn while a finger drags or with fewer than two loaded
			// pages. The timer is posted again either way.
			if (mTouchState == 0 && getChildCount() > 1) {
				snapToScreen(mCurrentBufferIndex + 1);
			}
			postDelayed(this, timeSpan);
		}
	};

	public ViewFlow1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		// Rebuilds at once, so the new number of pages on each side is loaded.
		resetFocus();
	}

	/** The number of pages the indicator shows. */
	public int getViewsCount() {
		return mSideBuffer;
	}

	public void setFlowIndicator(FlowIndicator1 flowIndicator) {
		mIndicator1 = flowIndicator;
		if (flowIndicator != null) {
			flowIndicator.setViewFlow(this);
			// The indicator learns the current page immediately instead of waiting for the next
			// switch.
			flowIndicator.onSwitched(getSelectedView(), getSelectedItemPosition());
		}
	}

	public void setTimeSpan(long timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		autoFlow = true;
		// Removed first, so repeated starts do not stack several timers.
		removeCallbacks(autoFlowRunnable);
		postDelayed(autoFlowRunnable, timeSpan);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Detaching removed the timer, so it is posted again when the flow comes back on screen.
		if (autoFlow) {
			removeCallbacks(autoFlowRunnable);
			postDelayed(autoFlowRunnable, timeSpan);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(autoFlowRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onIndicatorSwitched(View view, int position) {
		if (mIndicator1 != null) {
			mIndicator1.onSwitched(view, position);
		}
	}

	@Override
	protected void onIndicatorScrolled(int h, int v, int oldh, int oldv) {
		if (mIndicator1 != null) {
			mIndicator1.onScrolled(h, v, oldh, oldv);
		}
	}
}
