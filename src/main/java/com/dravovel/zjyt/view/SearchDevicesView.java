package com.dravovel.zjyt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 搜索云听宝的雷达扫描视图。
 * <p>
 * Rings with a centre button; while searching, a sweep turns round once every two seconds and
 * the progress of the current search (setProgress, 0 to 30, may be called from any thread) is
 * drawn as an arc round the button. Each time the sweep completes a turn, and when the progress
 * reaches its end, OnClickCenterStart.onCallBack() is called on the main thread so the caller can
 * show the boxes found so far. A tap on the centre button calls onClickeStart(isSearching()).
 */
public class SearchDevicesView extends View {

	public interface OnClickCenterStart {
		/** The centre button was tapped; isStart tells whether a search was running. */
		void onClickeStart(boolean isStart);

		/** Time to refresh the list of found boxes. */
		void onCallBack();
	}

	private static final int MAX_PROGRESS = 30;
	private static final int FRAME_MS = 40;
	private static final int TURN_MS = 2000;

	private OnClickCenterStart clickStart;
	private volatile boolean searching = false;
	private volatile int progress = 0;
	private volatile boolean progressReported = false;
	private float angle = 0;

	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private Shader sweepShader;
	private int shaderCx = -1, shaderCy = -1;

	private final Runnable turnRunnable = new Runnable() {
		@Override
		public void run() {
			if (!searching) {
				return;
			}
			// Each frame turns 360 * 40 / 2000 = 7.2 degrees, so a full turn takes 50 frames.
			angle += 360f * FRAME_MS / TURN_MS;
			if (angle >= 360) {
				// Subtracting keeps any leftover angle, so turns stay evenly timed.
				angle -= 360;
				if (clickStart != null) {
					// This runs on the main thread because the runnable is posted to the view.
					clickStart.onCallBack();
				}
			}
			invalidate();
			postDelayed(this, FRAME_MS);
		}
	};

	private final Runnable progressDone = new Runnable() {
		@Override
		public void run() {
			if (clickStart != null) {
				clickStart.onCallBack();
			}
		}
	};

	public SearchDevicesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(dp(1));
		ringPaint.setColor(0x6630c17b);
		sweepPaint.setStyle(Paint.Style.FILL);
		buttonPaint.setStyle(Paint.Style.FILL);
		buttonPaint.setColor(0xff30c17b);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(dp(3));
		progressPaint.setColor(0xffffffff);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics()));
		setClickable(true);
	}

	private float dp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	public void setClickStart(OnClickCenterStart clickStart) {
		this.clickStart = clickStart;
	}

	public boolean isSearching() {
		return searching;
	}

	/** Starts or stops the sweep. Starting again also starts a new progress round. */
	public void setSearching(boolean searching) {
		this.searching = searching;
		// Callbacks are removed first, so repeated calls never run two loops at once, which would
		// double the speed.
		removeCallbacks(turnRunnable);
		if (searching) {
			angle = 0;
			// The flag is reset so that progressDone can fire again in the new round.
			progressReported = false;
			postDelayed(turnRunnable, FRAME_MS);
		}
		invalidate();
	}

	/** Progress of the current search, 0 to 30; may be called from a worker thread. */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
		// progressReported makes onCallBack fire once per round. The call is posted because
		// setProgress may run off the main thread.
		if (this.progress >= MAX_PROGRESS && searching && !progressReported) {
			progressReported = true;
			post(progressDone);
		}
		postInvalidate();
	}

	private float buttonRadius() {
		return Math.min(getWidth(), getHeight()) / 6f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - getWidth() / 2f;
			float dy = event.getY() - getHeight() / 2f;
			float r = buttonRadius();
			// Only an up event inside the centre button's circle counts as a tap.
			if (dx * dx + dy * dy <= r * r && clickStart != null) {
				clickStart.onClickeStart(searching);
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The loop stops while the view is detached; onAttachedToWindow starts it again if a
		// search is still running.
		removeCallbacks(turnRunnable);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (searching) {
			removeCallbacks(turnRunnable);
			postDelayed(turnRunnable, FRAME_MS);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int cx = getWidth() / 2;
		int cy = getHeight() / 2;
		// The stroke width is subtracted so the outer ring is not clipped at the view's edge.
		float maxR = Math.min(cx, cy) - ringPaint.getStrokeWidth();
		if (maxR <= 0) {
			return;
		}
		for (int i = 1; i <= 3; i++) {
			canvas.drawCircle(cx, cy, maxR * i / 3f, ringPaint);
		}
		if (searching) {
			// The shader is built again only when the centre moves, for example after a size
			// change.
			if (sweepShader == null || shaderCx != cx || shaderCy != cy) {
				sweepShader = new SweepGradient(cx, cy, new int[] { 0x0030c17b, 0x8830c17b }, null);
				shaderCx = cx;
				shaderCy = cy;
			}
			sweepPaint.setShader(sweepShader);
			canvas.save();
			canvas.rotate(angle, cx, cy);
			canvas.drawCircle(cx, cy, maxR, sweepPaint);
			canvas.restore();
		}
		float r = buttonRadius();
		canvas.drawCircle(cx, cy, r, buttonPaint);
		if (searching && progress > 0) {
			float pr = r - progressPaint.getStrokeWidth();
			arcRect.set(cx - pr, cy - pr, cx + pr, cy + pr);
			// The arc starts at 12 o'clock. For example, a progress of 15 of 30 draws 180 degrees.
			canvas.drawArc(arcRect, -90, 360f * progress / MAX_PROGRESS, false, progressPaint);
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// The baseline is moved down by half of ascent plus descent, so the text is centred
		// vertically.
		canvas.drawText(searching ? "停止" : "搜索", cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
	}
}
