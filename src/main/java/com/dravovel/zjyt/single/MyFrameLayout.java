package com.dravovel.zjyt.single;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 提示层：覆盖在设置界面上方的引导提示。
 * The layer takes every touch that its children do not handle, so while it is shown the screen
 * underneath cannot be tapped; only its own views (the tip and its background) react.
 */
public class MyFrameLayout extends FrameLayout {

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The super call keeps the normal FrameLayout touch handling before the event is consumed.
		super.onTouchEvent(event);
		return true;
	}
}
