/*
 * Builds a list footer from an inflated layout whose inner content view holds a hint text and a
 * looping frame-animation spinner. Callers switch what is shown either through setState with one
 * of the three state constants or through normal() and loading(). They resize the content view
 * through its bottom margin or with hide() and show(). The spinner's AnimationDrawable is fetched
 * once in initView, and the display methods only start or stop it.
 */
package com.dravovel.zjyt.view.pull;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.zjyt.R;

public class XListViewFooter1 extends LinearLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;

    private Context mContext;

    private View mContentView;
    private ImageView mProgressBar;
    private TextView mHintView;
    private AnimationDrawable animUp;
    public XListViewFooter1(Context context) {
        super(context);
        initView(context);
    }

    public XListViewFooter1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.xlistview_footer2, null);
        addView(moreView);
        // The layout was inflated without a parent, so these params make the footer row span the
        // full width and wrap its height.
        moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mContentView = moreView.findViewById(R.id.xlistview_footer_content2);
        mProgressBar = (ImageView) moreView.findViewById(R.id.xlistview_footer_progressbar2);
        mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview2);

        // Setting the animation resource as the image makes getDrawable return an
        // AnimationDrawable, and setOneShot(false) keeps it looping until stop() is called.
        mProgressBar.setImageResource(R.anim.pro);
        animationDrawable = (AnimationDrawable) mProgressBar.getDrawable();
        animationDrawable.setOneShot(false);

    }

    /**
     * This initializer runs after super() returns but before the constructor body calls initView,
     * so the drawable assigned there is not reset to null.
     */
    private AnimationDrawable animationDrawable = null;

    /**
     * Every call first hides the hint, keeping its space, removes the spinner and stops the
     * animation, then shows only what the state needs: READY shows both and runs the animation,
     * LOADING leaves both hidden, and any other value, STATE_NORMAL included, shows just the hint.
     */
    public void setState(int state) {
        mHintView.setVisibility(INVISIBLE);
        mProgressBar.setVisibility(GONE);

        if (animationDrawable!=null){
            animationDrawable.stop();
        }

        if (state == STATE_READY) {
            mHintView.setVisibility(VISIBLE);
            mProgressBar.setVisibility(VISIBLE);
            if (animationDrawable!=null){
                animationDrawable.start();
            }

        } else if (state == STATE_LOADING) {
            mProgressBar.setVisibility(INVISIBLE);
            if (animationDrawable!=null){
                animationDrawable.stop();
            }
            mHintView.setVisibility(INVISIBLE);
        } else {
            mHintView.setVisibility(VISIBLE);
        }
    }

    public void setBottomMargin(int height) {
        // Negative heights are ignored, so setBottomMargin(-5) leaves the current margin
        // unchanged; the cast expects the content view's parent to give it LinearLayout params.
        if (height < 0) return;
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        return lp.bottomMargin;
    }



    public void normal() {
        mHintView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        if (animationDrawable!=null){
            animationDrawable.stop();
        }
    }

    public void loading() {
        // Unlike setState(STATE_LOADING), this shows the spinner and uses GONE, so the hint frees
        // its space.
        mHintView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        if (animationDrawable!=null){
            animationDrawable.start();
        }
    }

    public void hide() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // Only the content view collapses; the footer wrapper stays attached, and show() restores
        // the wrapped height.
        lp.height = 0;
        mContentView.setLayoutParams(lp);
    }

    public void show() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
    }
}
