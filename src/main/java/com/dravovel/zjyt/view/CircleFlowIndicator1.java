/*
 * Draws a row of page dots for a ViewFlow1 and moves the highlighted dot with the flow's
 * horizontal scroll. The flow pushes state in: setViewFlow links it and takes its width,
 * onSwitched snaps the active dot to a page, and onScrolled follows the finger and, if fadeOut is
 * set, fades the view out that many milliseconds later. onDraw turns the stored scroll into a
 * fractional dot index, and all sizes come from styled attributes read once in the constructor.
 */
package com.dravovel.zjyt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dravovel.zjyt.R;

/**
 * 轮播图下方的圆点指示器：one circle per distinct page of its ViewFlow1 (getViewsCount()), the
 * current page's circle drawn over it in activeColor; the active circle follows the flow's scroll
 * and wraps around for the endless banner (position p is circle p % count). Styled with the
 * CircleFlowIndicator attributes (activeColor, inactiveColor, radius, activeRadius,
 * circleSeparation, centered, activeType, inactiveType, fadeOut).
 */
public class CircleFlowIndicator1 extends View implements FlowIndicator1 {

	private static final int STYLE_STROKE = 0;
	private static final int STYLE_FILL = 1;

	private float radius;
	private float activeRadius;
	private float circleSeparation;
	private boolean centered;
	private int fadeOutTime;
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow1 viewFlow;
	/**
	 * Horizontal scroll of the flow in pixels, or a raw page index while the flow's width is still
	 * 0; activePosition divides by flowWidth only when it is positive.
	 */
	private int currentScroll = 0;
	private int flowWidth = 0;

	private final Runnable fadeRunnable = new Runnable() {
		@Override
		public void run() {
			// Only fades the view out; the next onScrolled sets alpha back to 1.
			animate().alpha(0f).setDuration(500);
		}
	};

	public CircleFlowIndicator1(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		int activeType = a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL);
		int activeColor = a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF);
		int inactiveType = a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_FILL);
		int inactiveColor = a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x88FFFFFF);
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, dp(4));
		activeRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, radius);
		// The default spacing leaves one radius of gap between the largest dots: radius 4dp and
		// activeRadius 4dp put the centres 12dp apart.
		circleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation,
				2 * Math.max(radius, activeRadius) + radius);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, true);
		fadeOutTime = a.getInt(R.styleable.CircleFlowIndicator_fadeOut, 0);
		a.recycle();
		initColors(activeColor, inactiveColor, activeType, inactiveType);
	}

	private float dp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private void initColors(int activeColor, int inactiveColor, int activeType, int inactiveType) {
		mPaintInactive.setStyle(inactiveType == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
		mPaintInactive.setColor(inactiveColor);
		mPaintActive.setStyle(activeType == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
		mPaintActive.setColor(activeColor);
	}

	private int getCount() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	@Override
	public void setViewFlow(ViewFlow1 view1) {
		viewFlow = view1;
		// The width may still be 0 if the flow has not been laid out yet; onSwitched and
		// onScrolled read it again.
		flowWidth = view1.getWidth();
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		int count = getCount();
		if (count > 0) {
			// Put the active circle exactly on the page that became current.
			flowWidth = viewFlow.getWidth();
			// With width 0 the page index itself is stored, and activePosition reads it unscaled,
			// so the dot still lands on the right page.
			currentScroll = flowWidth > 0 ? position * flowWidth : position;
		}
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		setAlpha(1f);
		// Each scroll cancels the pending fade and schedules a new one, so the dots vanish only
		// fadeOutTime ms after the last scroll.
		removeCallbacks(fadeRunnable);
		if (fadeOutTime > 0) {
			postDelayed(fadeRunnable, fadeOutTime);
		}
		if (viewFlow != null && viewFlow.getWidth() > 0) {
			flowWidth = viewFlow.getWidth();
			currentScroll = h;
			invalidate();
		}
	}

	/** The active circle's place in circles, from 0 to count (count wraps to circle 0). */
	private float activePosition(int count) {
		// Example: width 1080, scroll 3780 and 3 pages give 3.5 pages, then 0.5, halfway between
		// circles 0 and 1; a negative scroll gives a negative remainder, which the next step moves
		// into range.
		float pages = flowWidth > 0 ? currentScroll / (float) flowWidth : currentScroll;
		float pos = pages % count;
		if (pos < 0) {
			pos += count;
		}
		return pos;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count <= 0) {
			return;
		}
		float leftPadding = getPaddingLeft();
		// Span from the first circle's left edge to the last one's right edge, using the larger
		// radius so the active dot fits.
		float total = (count - 1) * circleSeparation + 2 * Math.max(radius, activeRadius);
		if (centered) {
			leftPadding += (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2.0f;
		}
		float start = leftPadding + Math.max(radius, activeRadius);
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2.0f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(start + i * circleSeparation, cy, radius, mPaintInactive);
		}
		float pos = activePosition(count);
		// Past the last circle the active one wraps back onto the first.
		if (pos > count - 1) {
			// So 2.4 with 3 circles draws the active dot on circle 0 rather than between circle 2
			// and a circle that does not exist.
			pos = 0;
		}
		canvas.drawCircle(start + pos * circleSeparation, cy, activeRadius, mPaintActive);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			return specSize;
		}
		int count = getCount();
		// Wrap content: padding plus the row's span plus 1 px for rounding; 4dp dots at 3x
		// density, 5 pages and 12dp spacing give 24 + 4 * 36 + 1 = 169 px before padding.
		int result = (int) (getPaddingLeft() + getPaddingRight() + 2 * Math.max(radius, activeRadius)
				+ Math.max(0, count - 1) * circleSeparation + 1);
		// AT_MOST caps the wanted size at the parent's limit; UNSPECIFIED returns it as is.
		return specMode == MeasureSpec.AT_MOST ? Math.min(result, specSize) : result;
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			return specSize;
		}
		int result = (int) (2 * Math.max(radius, activeRadius) + getPaddingTop() + getPaddingBottom() + 1);
		return specMode == MeasureSpec.AT_MOST ? Math.min(result, specSize) : result;
	}
}
