/*
 * A clickable view that sizes itself from its text and draws a rounded rectangle with the text
 * centred in it. Setters that change only colour or fill just redraw, while those that change the
 * text or its size also request a new layout. onMeasure and onDraw share textPaint, so the text
 * size must be updated before measuring.
 */
package com.dravovel.zjyt.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆角矩形按钮：画一个圆角矩形（描边或填充）并在中间写一行文字。
 * Outlined by default, with the text in the rectangle's colour; setbFill(true) fills it and the
 * text then takes the colour given by settextColor (white until one is given). setbBigText makes
 * the text larger, for full-width confirm buttons.
 */
public class MyRectangleView extends View {

	private static final int DEFAULT_COLOR = 0xff30c17b;

	private int rectangleColor = DEFAULT_COLOR;
	private int textColor = 0xffffffff;
	/**
	 * This records whether a text colour was set explicitly, which lets an outlined button keep
	 * using the rectangle colour until settextColor is called.
	 */
	private boolean textColorSet = false;
	private boolean bFill = false;
	private boolean bBigText = false;
	private String textStr = "";

	private Paint rectPaint;
	private Paint textPaint;
	private RectF rect = new RectF();

	public MyRectangleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The 1dp stroke width also sets the inset used in onDraw.
		rectPaint.setStrokeWidth(dp(1));
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		updateTextSize();
		setClickable(true);
	}

	private float dp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private void updateTextSize() {
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, bBigText ? 18 : 14,
				getResources().getDisplayMetrics()));
	}

	public void setRectangleColor(int color) {
		rectangleColor = color;
		invalidate();
	}

	public void settextColor(int color) {
		textColor = color;
		textColorSet = true;
		invalidate();
	}

	public void setbFill(boolean fill) {
		bFill = fill;
		invalidate();
	}

	public void setbBigText(boolean big) {
		bBigText = big;
		updateTextSize();
		// A larger text size changes the measured size, hence the layout request.
		requestLayout();
		invalidate();
	}

	public void settextStr(String str) {
		textStr = str == null ? "" : str;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is the text width plus 10dp on each side plus view padding. The height is one
		// text line plus 10dp in total plus view padding.
		int pad = (int) dp(10);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		int wantW = (int) textPaint.measureText(textStr) + pad * 2 + getPaddingLeft() + getPaddingRight();
		int wantH = (int) (fm.descent - fm.ascent) + pad + getPaddingTop() + getPaddingBottom();
		// resolveSize keeps an exact size from the parent and caps the wanted size at an at-most
		// limit.
		setMeasuredDimension(resolveSize(wantW, widthMeasureSpec), resolveSize(wantH, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The outline is inset by half the stroke so it is not clipped at the view edges.
		float half = rectPaint.getStrokeWidth() / 2;
		rect.set(half, half, getWidth() - half, getHeight() - half);
		// The radius is 4dp, capped at half the height, so a view under 8dp tall gets fully round
		// ends.
		float radius = Math.min(dp(4), getHeight() / 2f);
		rectPaint.setColor(rectangleColor);
		rectPaint.setStyle(bFill ? Paint.Style.FILL : Paint.Style.STROKE);
		canvas.drawRoundRect(rect, radius, radius, rectPaint);

		if (bFill) {
			textPaint.setColor(textColor);
		} else {
			textPaint.setColor(textColorSet ? textColor : rectangleColor);
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// This centres the text vertically: with ascent -30 and descent 8 on a 100 px view, the
		// baseline is 50 + 11 = 61.
		float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
		canvas.drawText(textStr, getWidth() / 2f, baseline, textPaint);
	}
}
