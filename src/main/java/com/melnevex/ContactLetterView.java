/*
 * Draws a vertical index strip of 27 entries, "#" followed by A to Z, and reports which entry the
 * user touches. onSizeChanged divides the height, less a 10px top margin, into equal cells and
 * sizes the text and the highlight circle from one cell. onDraw paints every entry and circles the
 * selected one. Touches map their y position to an entry and pass it to the listener, and the
 * highlight moves only when the listener returns true. selectIndex lets outside code move the
 * highlight, but it is ignored while a finger is down.
 */
package com.melnevex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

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
	int selectedIndex = -1;
	float viewWidth;
	float viewHeight;
	float circleRadius;
	float cellHeight;
	float textHeight;
	boolean touching;
	Paint paint = new Paint();
	int highlightColor = getResources().getColor(R.color.main);

	final void selectIndex(int index) {
		// Outside updates are skipped while touching, so they cannot pull the highlight away from
		// the finger.
		if ((!this.touching) && (this.selectedIndex != index)) {
			this.selectedIndex = index;
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldIndex = this.selectedIndex;
		final OnLetterSelectedListener listener = this.touchListener;
		// The index is the touch position's share of the full height, e.g. height 1000 and y 510
		// give (500/1000)*27 = 13.5, truncated to 13, which is "M".
		final int index = (int) ((y - 10) / getHeight() * letters.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (oldIndex != index) {
				if ((listener != null) && (index >= 0) && (index < letters.length)) {
					if (listener.onLetterSelected(letters[index])) {
						// Only an accepted ACTION_DOWN sets touching; ACTION_UP or ACTION_CANCEL
						// clears it.
						this.touching = true;
						this.selectedIndex = index;
						invalidate();
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (oldIndex != index) {
				if ((listener != null) && (index >= 0) && (index < letters.length)){
					if (listener.onLetterSelected(letters[index])) {
						this.selectedIndex = index;
						invalidate();
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.touching = false;
			break;
		}
		// Returning true for every event keeps the whole gesture on this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (int i = 0; i < letters.length; i++) {
			float x = 0;
			if (i == selectedIndex) {
				paint.setColor(highlightColor);
				float circleY = (float) this.cellHeight * i + this.cellHeight / 2.0F
						+ 10;
				// The radius passed is half of circleRadius, so the circle's diameter is the
				// smaller of the view width and the cell height.
				canvas.drawCircle(this.viewWidth / 2, circleY, this.circleRadius / 2,
						paint);
				// The selected letter is drawn in white over the circle.
				paint.setColor(Color.WHITE);
			} else {
				paint.setColor(0xff7a7a7a);
			}
			x = this.viewWidth / 2 - paint.measureText(letters[i])
					/ 2.0F;
			float y = (float) this.cellHeight
					* i
					+ (this.cellHeight - this.textHeight) / 2.0F
					+ this.textHeight + 10;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw,
			int oldh) {
		this.viewWidth = w;
		this.viewHeight = h;
		// e.g. a height of 1000 gives cells of 990/27 ≈ 36.7px and a text size of about 24.4px.
		this.cellHeight = (this.viewHeight - 10) / letters.length;
		this.circleRadius = this.viewWidth;
		if (this.circleRadius > this.cellHeight)
			this.circleRadius = this.cellHeight;
		this.paint.setAntiAlias(true);
		this.paint.setTextSize(2 * this.cellHeight / 3.0F);
		Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
		// Because of operator precedence this is descent minus ascent/1.8, rounded up; ascent is
		// negative, so a fraction of it is added to descent.
		this.textHeight = ((float) Math.ceil(fontMetrics.descent
				- fontMetrics.ascent / 1.8F));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setOnTouchingLetterChangedListener(
			OnLetterSelectedListener listener) {
		this.touchListener = listener;
	}
}
