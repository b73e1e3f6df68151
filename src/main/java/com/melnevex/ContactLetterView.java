package com.melnevex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical index strip with "#" followed by A–Z. Touch mapping and drawing both shift rows down
 * by 10px.
 */
public class ContactLetterView extends View {

	public ContactLetterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ContactLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContactLetterView(Context context) {
		super(context);
	}

	OnLetterSelectedListener touchListener;
	static String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };
	/**
	 * -1 means no letter is highlighted.
	 */
	int selectedIndex = -1;
	float viewWidth;
	float viewHeight;
	float circleRadius;
	float cellHeight;
	float textHeight;
	boolean touching;
	Paint paint = new Paint();
	int highlightColor = getResources().getColor(R.color.main);

	/**
	 * Highlight changes from outside are ignored while a finger is on the strip, so they cannot
	 * fight the touch.
	 */
	final void selectIndex(int index) {
		if ((!this.touching) && (this.selectedIndex != index)) {
			this.selectedIndex = index;
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
		final int i = paramMotionEvent.getAction();
		final float f1 = paramMotionEvent.getY();
		final int j = this.selectedIndex;
		final OnLetterSelectedListener h = this.touchListener;
		// Maps touch y to a row. With height 1010 and y 510: 500 / 1010 * 27 = 13.37, giving row
		// 13, "M".
		final int k = (int) ((f1 - 10) / getHeight() * letters.length);
		switch (i) {
		case MotionEvent.ACTION_DOWN:
			if (j != k) {
				if ((h != null) && (k >= 0) && (k < letters.length)) {
					// Only when the listener accepts the letter does the highlight move and a
					// touch start.
					if (h.onLetterSelected(letters[k])) {
						this.touching = true;
						this.selectedIndex = k;
						invalidate();
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (j != k) {
				if ((h != null) && (k >= 0) && (k < letters.length)){
					if (h.onLetterSelected(letters[k])) {
						this.selectedIndex = k;
						invalidate();
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing touching lets selectIndex work again. Every event is consumed.
			this.touching = false;
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (int i = 0; i < letters.length; i++) {
			float f3 = 0;
			if (i == selectedIndex) {
				paint.setColor(highlightColor);
				float f4 = (float) this.cellHeight * i + this.cellHeight / 2.0F
						+ 10;
				canvas.drawCircle(this.viewWidth / 2, f4, this.circleRadius / 2,
						paint);
				// -1 is opaque white, so the selected letter is drawn in white over the circle.
				paint.setColor(-1);
			} else {
				paint.setColor(-8750470);
			}
			f3 = (float) (this.viewWidth / 2 - paint.measureText(letters[i])
					/ 2.0F);
			float f2 = (float) this.cellHeight
					* i
					+ (this.cellHeight - this.textHeight) / 2.0F
					+ this.textHeight + 10;
			canvas.drawText(letters[i], f3, f2, paint);
		}
	}

	@Override
	protected void onSizeChanged(int paramInt1, int paramInt2, int paramInt3,
			int paramInt4) {
		this.viewWidth = paramInt1;
		this.viewHeight = paramInt2;
		// With a height of 550: (550 - 10) / 27 = 20px per row, and a text size of 13.3.
		this.cellHeight = (this.viewHeight - 10) / letters.length;
		// The circle's diameter is the smaller of the view width and the row height. It is drawn
		// with half that as its radius.
		this.circleRadius = this.viewWidth;
		if (this.circleRadius > this.cellHeight)
			this.circleRadius = this.cellHeight;
		this.paint.setAntiAlias(true);
		this.paint.setTextSize(2 * this.cellHeight / 3.0F);
		Paint.FontMetrics localFontMetrics = this.paint.getFontMetrics();
		// Because ascent is negative, this is descent plus a shrunken ascent magnitude, rounded
		// up.
		this.textHeight = ((float) Math.ceil(localFontMetrics.descent
				- localFontMetrics.ascent / 1.8F));
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		return super.onTouchEvent(paramMotionEvent);
	}

	public void setOnTouchingLetterChangedListener(
			OnLetterSelectedListener paramOnLetterSelectedListener) {
		this.touchListener = paramOnLetterSelectedListener;
	}
}
