package com.dravovel.zjyt.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 监听软键盘弹出与收起的布局。
 * The window resizes the content when the soft keyboard opens or closes, so every change of this
 * layout's size after its first layout is passed on to the listener: a smaller height means the
 * keyboard was shown, a larger one that it was hidden.
 */
public class ResizeLayout extends LinearLayout {

	private OnResizeListener mListener;

	public interface OnResizeListener {
		/**
		 * The new size comes first, then the old one.
		 */
		void OnResize(int w, int h, int oldw, int oldh);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (old size 0x0) is the initial sizing, not a keyboard change.
		if (oldw == 0 && oldh == 0) {
			return;
		}
		// Called during layout and only for a real change. A listener set later misses earlier
		// changes.
		if (mListener != null && (w != oldw || h != oldh)) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}
