package com.dravovel.zjyt.pingdao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可拖动排序的列表。
 * <p>
 * itemTouch() (called from a long press or a drag handle) picks up the row under the finger that
 * last touched the list; the row's picture then follows the finger (the list scrolls when the
 * finger nears its top or bottom edge) and, where the finger is lifted, the row is moved there:
 * the adapter's data is reordered by its update(from, to), which redraws the list. Every touch
 * event of the list also goes to the DragListViewHandleEvent given with setDlvhe. setLock(true)
 * turns dragging off.
 */
public class DragListView extends ListView {

	/** Receives every touch event of the list, e.g. to tell a tap from a drag. */
	public interface DragListViewHandleEvent {
		void handleTouchEvent(MotionEvent event);
	}

	private DragListViewHandleEvent dlvhe;
	private ListAdapter mAdapter;
	/**
	 * The lock is checked only when a drag starts; a drag already under way continues.
	 */
	private boolean lock = false;

	private int downX;
	private int downY;
	private boolean dragging = false;
	private int dragSrcPosition = INVALID_POSITION;
	/**
	 * This is the finger's distance below the row's top, so the picture keeps its grip. Top 200
	 * and touch 230 give 30, and the picture is drawn at dragY - 30.
	 */
	private int dragOffset;
	private int dragY;
	private Bitmap dragBitmap;
	private final Paint dragPaint = new Paint();

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDlvhe(DragListViewHandleEvent dlvhe) {
		this.dlvhe = dlvhe;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(adapter);
	}

	/** The adapter given to setAdapter (not wrapped for headers or footers). */
	protected ListAdapter getDragAdapter() {
		return mAdapter;
	}

	/**
	 * Moves the data of row from to index to (counted in the data without headers) through the
	 * adapter's update(from, to).
	 */
	protected void onMove(int from, int to) {
		// Only a PingDaoAdapter is reordered; with any other adapter the drop moves nothing.
		if (mAdapter instanceof PingDaoAdapter) {
			((PingDaoAdapter) mAdapter).update(from, to);
		}
	}

	/** Starts dragging the row under the last touch-down point. */
	public void itemTouch() {
		if (lock || dragging) {
			return;
		}
		// Uses the last ACTION_DOWN point, so it must be called while that gesture is still going.
		int position = pointToPosition(downX, downY);
		if (position == INVALID_POSITION || position < getHeaderViewsCount()
				|| position >= getCount() - getFooterViewsCount()) {
			return;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null) {
			return;
		}
		// A zero-sized row gets no picture, but the drag still runs.
		if (row.getWidth() > 0 && row.getHeight() > 0) {
			dragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
			row.draw(new Canvas(dragBitmap));
		}
		dragSrcPosition = position;
		dragOffset = downY - row.getTop();
		dragY = downY;
		dragging = true;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The point is recorded here, not in onTouchEvent, so it is kept even when a child row
			// handles the touch.
			downX = (int) ev.getX();
			downY = (int) ev.getY();
		}
		if (dlvhe != null) {
			dlvhe.handleTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dragging) {
			// While dragging, the list takes every move away from its rows.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragY = y;
			// Near the top or bottom quarter the list scrolls so rows off screen can be reached.
			int step = getHeight() / 20;
			// Each move scrolls by 1/20 of the height. In an 800 px list, a finger in the top 200
			// px scrolls up 40 px per move.
			if (y < getHeight() / 4) {
				smoothScrollBy(-step, 50);
			} else if (y > getHeight() * 3 / 4) {
				smoothScrollBy(step, 50);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			dragY = y;
			stopDrag(targetPosition(y));
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag(INVALID_POSITION);
			break;
		}
		return true;
	}

	/** The data row the finger is over at y, clamped to the first and last data rows. */
	private int targetPosition(int y) {
		int first = getHeaderViewsCount();
		int last = getCount() - getFooterViewsCount() - 1;
		if (last < first) {
			return INVALID_POSITION;
		}
		int position = pointToPosition(getWidth() / 2, y);
		if (position == INVALID_POSITION) {
			View top = getChildAt(0);
			// For a finger outside any row, above the first child means the first visible row,
			// otherwise the last.
			position = (top != null && y < top.getTop()) ? getFirstVisiblePosition() : getLastVisiblePosition();
		}
		return Math.max(first, Math.min(last, position));
	}

	private void stopDrag(int to) {
		int from = dragSrcPosition;
		dragging = false;
		dragSrcPosition = INVALID_POSITION;
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
		// The list's own press/click state of this gesture is dropped.
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		super.onTouchEvent(cancel);
		cancel.recycle();
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		if (to != INVALID_POSITION && from != INVALID_POSITION && to != from) {
			// Adapter indexes exclude headers: with one header, a move from row 3 to row 5 becomes
			// update(2, 4).
			onMove(from - getHeaderViewsCount(), to - getHeaderViewsCount());
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragging && dragBitmap != null) {
			// An opacity of 180 out of 255 lets the rows beneath show through.
			dragPaint.setAlpha(180);
			canvas.drawBitmap(dragBitmap, 0, dragY - dragOffset, dragPaint);
		}
	}
}
