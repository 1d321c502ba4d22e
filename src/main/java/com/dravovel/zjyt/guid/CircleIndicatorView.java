/*
 * Draws three filled circles in a row as a page indicator: the one at the current position is
 * opaque white and the others translucent white.
 */
package com.dravovel.zjyt.guid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dravovel.zjyt.R;

public class CircleIndicatorView extends View {

    public CircleIndicatorView(Context context) {
        super(context);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 0 highlights the first circle, 1 the second, and any other value, negative included, the
     * third.
     */
    int position;

    /**
     * Only stores the value and does not invalidate, so the change shows on the next draw.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint circleRect = new Paint();
        circleRect.setColor(Color.WHITE);
        circleRect.setStyle(Paint.Style.FILL);
        Paint transparentcircleRect = new Paint();
        transparentcircleRect.setColor(Color.argb(85, 255, 255, 255));
        transparentcircleRect.setStyle(Paint.Style.FILL);

        // The four_dp size r is both radius and spacing: centres sit at x = r, 7r and 13r on y =
        // r, leaving 4r between circles; with r = 8 px the centres are x = 8, 56 and 104.
        int fourdp2px = getResources().getDimensionPixelSize(R.dimen.four_dp);
        if (position == 0) {
            canvas.drawCircle(fourdp2px, fourdp2px, fourdp2px, circleRect);
            canvas.drawCircle(fourdp2px * 7, fourdp2px, fourdp2px, transparentcircleRect);
            canvas.drawCircle(fourdp2px * 13, fourdp2px, fourdp2px, transparentcircleRect);
        } else if (position == 1) {
            canvas.drawCircle(fourdp2px, fourdp2px, fourdp2px, transparentcircleRect);
            canvas.drawCircle(fourdp2px * 7, fourdp2px, fourdp2px, circleRect);
            canvas.drawCircle(fourdp2px * 13, fourdp2px, fourdp2px, transparentcircleRect);
        } else {
            canvas.drawCircle(fourdp2px, fourdp2px, fourdp2px, transparentcircleRect);
            canvas.drawCircle(fourdp2px * 7, fourdp2px, fourdp2px, transparentcircleRect);
            canvas.drawCircle(fourdp2px * 13, fourdp2px, fourdp2px, circleRect);
        }
    }
}
