/*
 * Builds a pull-down header whose inner container starts at zero height and is grown through
 * setVisiableHeight. setState switches the hint text and the spinner's visibility for the normal,
 * ready and refreshing states. initView prepares two 180 ms rotations, one turning to -180 degrees
 * and one turning back to 0, alongside the spinner's looping frame animation.
 */
package com.dravovel.zjyt.view.pull;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.zjyt.R;

public class XListViewHeader1 extends LinearLayout {
	private LinearLayout mContainer;
	private ImageView mProgressBar;
	private TextView mHintTextView;
	private int mState = STATE_NORMAL;

	private AnimationDrawable animUp;

	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	private final int ROTATE_ANIM_DURATION = 180;

	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	public XListViewHeader1(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader1(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header2, null);
		addView(mContainer, lp);
		// Bottom gravity keeps the container against the header's lower edge.
		setGravity(Gravity.BOTTOM);

		animUp = (AnimationDrawable) getResources().getDrawable(R.anim.pro);

		// These lookups search the container, which was added as a child just above.
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview1);
		mProgressBar = (ImageView) findViewById(R.id.xlistview_header_progressbar);
		
		mRotateUpAnim = new RotateAnimation(
				0.0f, -180.0f, 
				Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		// fillAfter keeps the rotated angle after the animation ends instead of snapping back to
		// the start.
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(
				-180.0f, 0.0f, 
				Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);


		mProgressBar.setImageResource(R.anim.pro);
		animationDrawable = (AnimationDrawable) mProgressBar.getDrawable();
		animationDrawable.setOneShot(false);
	}

	private AnimationDrawable animationDrawable = null;

	/**
	 * STATE_READY shows the spinner and the ready hint; STATE_REFRESHING and STATE_NORMAL hide the
	 * spinner and clear the text; any other value hides the spinner and leaves the text as it was.
	 */
	public void setState(int state) {
		if (state == STATE_NORMAL) {
			mProgressBar.setVisibility(INVISIBLE);
			mHintTextView.setText("");
		} else {


			if (state == STATE_REFRESHING) {
				mProgressBar.setVisibility(INVISIBLE);
			}else if (state == STATE_READY){
				mProgressBar.setVisibility(VISIBLE);
			}else {
				mProgressBar.setVisibility(INVISIBLE);
			}

			switch(state){
			case STATE_NORMAL:
				break;
				
			case STATE_READY:
				mHintTextView.setText(R.string.xlistview_header_hint_ready);
				break;
				
			case STATE_REFRESHING:
				mHintTextView.setText("");
				break;
				
			default:
			}
			
			mState = state;
		}
	}
	
	public void setVisiableHeight(int height) {
		// Negative heights are clamped, so a value of -30 collapses the container to 0.
		if (height < 0) height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}
	
	public int getVisiableHeight() {
		// Returns the height from the last layout pass, so right after setVisiableHeight it can
		// still report the old value until the view is laid out again.
		return mContainer.getHeight();
		
	}
}
