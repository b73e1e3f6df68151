package com.melnevex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hue ring around a center circle showing the current color, with a black-to-color-to-white bar
 * below; a press that starts and ends on the center reports the color.
 */
final class ColorPickerView extends View {
	private Paint ringPaint;
	private Paint centerPaint;
	private Paint borderPaint;
	private Paint rectPaint;

	private int selectedColor = Color.CYAN;

	private OnColorChangedListener colorListener;
	private int viewWidth;
	private int viewHeight;

	private float ringRadius;
	private float centerRadius;
	private final int[] ringColors;

	private float rectLeft;
	private float rectTop;
	private float rectRight;
	private float rectBottom;

	// starts out true so that the first draw builds the gradient bar shader
	private boolean ringPressed = true;
	private boolean rectPressed;
	private boolean centerPressed;

	// the center was pressed, but the finger has since left it
	private boolean inCenterArea;

	RectF ringBounds;
	private Shader rectShader;
	private final int[] centerColors;

	/**
	 * the y location of the text that labels the color.
	 */
	/* package */float textY;

	/**
	 * the x location of the text that labels the color.
	 */
	/* package */float textX;

	/**
	 * an amount to offset the y value by - this "vertically centers" the circles
	 * on the screen.
	 */
	/* package */float centerOffset;

	/**
	 * the paint that is used to draw the text onto the screen.
	 */
	/* package */Paint textPaint;

	/* package */String label = "";

	/**
	 * ctor for a color picker view.
	 * 
	 * @param context
	 *            the context to associate with this ColorPickerView
	 * @param viewWidth
	 *            the width of the widget
	 * @param viewHeight
	 *            the height of the widget
	 * @param colorListener
	 *            the object that will be called when the color changes.
	 */
	public ColorPickerView(final Context context, final int viewWidth,
			final int viewHeight, final OnColorChangedListener colorListener) {
		super(context);

		this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		this.ringBounds = new RectF();

		this.colorListener = colorListener;

		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;

		this.setMinimumWidth(this.viewWidth);
		this.setMinimumHeight(this.viewHeight);

		// The smaller side sets every size so the picker fits both ways; with radius 400 the
		// offset is 20 px, text 16 px and ring stroke about 36.4 px.
		int radius = this.viewWidth;
		if (this.viewWidth > this.viewHeight) {
			radius = this.viewHeight;
		}

		this.centerOffset = radius / 20F;

		this.textPaint.setColor(0xFF123456);
		this.textPaint.setTextSize(radius / 25F);

		ringColors = new int[] { Color.RED, Color.MAGENTA, Color.BLUE,
				Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED };
		// Centered on the origin because onDraw moves the canvas origin to the picker center
		// first; red at both ends lets the sweep wrap without a seam.
		Shader swr = new SweepGradient(0, 0, ringColors, null);

		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setShader(swr);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(radius / 11F);

		// radius / 2 is integer division before the float multiply; for radius 400 this gives 200
		// * 0.7 - 18.2 = 121.8, keeping the stroke's outer edge at 140.
		ringRadius = radius / 2 * 0.7F - ringPaint.getStrokeWidth() * 0.5F;
		ringBounds.set(-ringRadius, -ringRadius, ringRadius, ringRadius);

		// center circle

		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setColor(selectedColor);

		// The center circle is 70% of the ring's inner edge, leaving a gap between them.
		centerRadius = (ringRadius - ringPaint.getStrokeWidth() / 2F) * 0.7F;

		// border around the center circle and rectangle
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setColor(0xFF123456);
		borderPaint.setStrokeWidth(2.0F);

		// Index 1 holds the current color and is rewritten whenever that color is chosen or set.
		centerColors = new int[] { Color.BLACK, centerPaint.getColor(),
				Color.WHITE };

		// rectangle
		rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The bar spans the ring's full outer width and sits radius / 18 below its outer edge and
		// border.
		rectLeft = -ringRadius - ringPaint.getStrokeWidth() * .5F;
		rectTop = ringRadius + ringPaint.getStrokeWidth() * .5F
				+ borderPaint.getStrokeWidth() * 0.5F + radius / 18F;
		rectRight = ringRadius + ringPaint.getStrokeWidth() * .5F;
		rectBottom = rectTop + radius / 12F;

	}

	/**
	 * interpolate a color based on the position between 2 colors.
	 * 
	 * @param colorA
	 *            the first color
	 * @param colorB
	 *            the second color
	 * @param position
	 *            how far between the two colors the interpolated color lies.
	 * @return the interpolated color
	 */
	private static int interpolate(final int colorA, final int colorB,
			final float position) {

		// start at A, go toward the difference of B a tiny bit.
		return Math.round((colorB - colorA) * position) + colorA;
	}

	/**
	 * calculate the width of a string.
	 * 
	 * @param tPaint
	 *            used to get the individual character widths
	 * @param text
	 *            the text that the width will be calculated on.
	 * @return the width of the text on the screen (in pixels).
	 */
	private static int measureTextWidth(final Paint tPaint, final String text) {
		int width = 0;

		if (text != null && text.length() > 0) {
			int len = text.length();
			float[] widths = new float[len];
			tPaint.getTextWidths(text, widths);
			for (int counter = 0; counter < len; ++counter) {
				// Each glyph width is rounded up, so the sum can be a few pixels wider than the
				// drawn text.
				width += (int) Math.ceil(widths[counter]);
			}
		}

		return width;
	}

	/**
	 * set the current color of the image and set the text to a specific string.
	 * 
	 * @param color
	 *            the color
	 * @param text
	 *            the text to display above the color.
	 */
	final void setColorWithLabel(final int color, final String text) {
		// The hint is always shown; a non-empty text is put in front of it.
		label = "滑动渐变区后点击中心圆";
		if (text != null && text.length() > 0) {
			label = text + "，" + label;
		}

		selectedColor = color;
		centerPaint.setColor(selectedColor);

		centerColors[1] = this.centerPaint.getColor();
		// Rebuilt here because onDraw only rebuilds the bar while ringPressed is true.
		rectShader = new LinearGradient(rectLeft, 0, rectRight, 0,
				centerColors, null, Shader.TileMode.MIRROR);

		int radius = viewWidth;
		if (viewWidth > viewHeight) {
			radius = viewHeight;
		}

		// Centers the label; the result is negative when the label is wider than the view.
		textX = (viewWidth - measureTextWidth(textPaint, label)) / 2.0F;

		textY = radius / 25F + radius / 50F;

		// request a re-draw
		postInvalidate();
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		canvas.drawColor(Color.WHITE);

		canvas.drawText(label, textX, textY, textPaint);

		// Origin becomes the view center raised by centerOffset; onTouchEvent maps touches into
		// the same frame.
		canvas.translate(viewWidth / 2, viewHeight / 2 - centerOffset);
		canvas.drawCircle(0, 0, centerRadius + 2, borderPaint);
		canvas.drawCircle(0, 0, centerRadius, this.centerPaint);
		canvas.drawOval(ringBounds, ringPaint);

		// Not rebuilt during a bar drag, so the bar does not shift under the finger while the
		// color is picked from it.
		if (ringPressed) {
			centerColors[1] = centerPaint.getColor();
			rectShader = new LinearGradient(rectLeft, 0, rectRight, 0,
					centerColors, null, Shader.TileMode.MIRROR);
		}
		rectPaint.setShader(this.rectShader);
		canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, rectPaint);

		// box around the rectangle
		float border = borderPaint.getStrokeWidth() / 2.0F;
		canvas.drawLine(rectLeft - border, rectTop - border * 2,
				rectLeft - border, rectBottom + border * 2, borderPaint);
		canvas.drawLine(rectLeft - border * 2, rectTop - border, rectRight
				+ border * 2, rectTop - border, borderPaint);
		canvas.drawLine(rectRight + border, rectTop - border * 2, rectRight
				+ border, rectBottom + border * 2, borderPaint);
		canvas.drawLine(rectLeft - border * 2, rectBottom + border, rectRight
				+ border * 2, rectBottom + border, borderPaint);
	}

	@Override
	protected final void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		super.onMeasure(viewWidth, viewHeight);
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		boolean retval = true;
		// Same shift as the canvas translate in onDraw, so hit tests use the drawing coordinates.
		float x = event.getX() - viewWidth / 2;
		float y = event.getY() - viewHeight / 2 + centerOffset;

		boolean inRing = false;
		boolean inRect = false;
		boolean inCenter = false;

		float outerRadPlus = ringRadius + ringPaint.getStrokeWidth() / 2F;
		float outerRadMinus = ringRadius - ringPaint.getStrokeWidth() / 2F;

		// Both sides carry PI, so these are plain squared-distance tests against the squared
		// radii.
		double dist = Math.PI * (x * x + y * y);
		if ((dist < (Math.PI * outerRadPlus * outerRadPlus))
				&& (dist > (Math.PI * outerRadMinus * outerRadMinus))) {
			inRing = true;
		}

		if ((dist < (Math.PI * centerRadius * centerRadius))) {
			inCenter = true;
		}

		if ((x <= rectRight && x >= rectLeft)
				&& (y <= rectBottom && y >= rectTop)) {
			inRect = true;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);

			// The region where the gesture began decides what later moves may change.
			ringPressed = inRing;
			rectPressed = inRect;
			centerPressed = inCenter;

			// intentionally falls through to the move handling
		}
		case MotionEvent.ACTION_MOVE: {
			if (ringPressed && inRing) {
				// atan2 yields -PI..PI; dividing by 2 PI and wrapping negatives gives 0..1, so
				// straight down is 0.25, halfway from magenta to blue.
				float angle = (float) ((float) Math.atan2(y, x) / (2 * Math.PI));
				if (angle < 0) {
					angle = 1 + angle;
				}

				centerPaint.setColor(interpolateColor(ringColors, angle));
			} else if (rectPressed && inRect) {
				// The bar is symmetric about x = 0, so rectRight is its half width: the left half
				// blends black to the color, the right half the color to white, and x = -rectRight
				// / 2 gives 0.5.
				int i = 0;

				int start = 0;
				int end = 0;
				float position = 0;
				float value = rectRight;
				if (x < 0) {
					start = centerColors[i++];
					end = centerColors[i];

					position = (value + x) / (value);
				} else {
					start = centerColors[i + 1];
					end = centerColors[i + 2];

					position = x / (value);
				}

				centerPaint.setColor(Color.argb(
						interpolate(Color.alpha(start), Color.alpha(end),
								position),
						interpolate(Color.red(start), Color.red(end), position),
						interpolate(Color.green(start), Color.green(end),
								position),
						interpolate(Color.blue(start), Color.blue(end),
								position)));
			}

			// Leaving the center while pressed sets inCenterArea; coming back re-arms
			// centerPressed, so a finger may wander and return before release.
			if ((centerPressed && inCenter)
					|| (inCenterArea && inCenter)) {
				centerPressed = true;
				inCenterArea = false;
			} else if (!centerPressed && !inCenterArea) {
				centerPressed = false;
				inCenterArea = false;
			} else {
				centerPressed = false;
				inCenterArea = true;
			}

			invalidate();
		}
			break;
		case MotionEvent.ACTION_UP: {
			// Reported only if the press began on the center and is released there.
			if (centerPressed && inCenter) {
				if (colorListener != null) {
					colorListener.onColorChanged(centerPaint.getColor());
					centerColors[1] = this.centerPaint.getColor();
				}
			}

			// Every press flag is cleared so the next gesture starts fresh.
			if (ringPressed) {
				ringPressed = false;
			}
			if (rectPressed) {
				rectPressed = false;
			}
			if (centerPressed) {
				centerPressed = false;
			}
			if (inCenterArea) {
				inCenterArea = false;
			}

			invalidate();
		}
			break;
		default:
			break;
		}

		return retval;
	}

	/**
	 * unit 0..1 spans the whole array; with 7 colors, 0.5 gives pos 3.0, exactly cyan. The clamps
	 * keep i + 1 inside the array.
	 */
	private int interpolateColor(final int[] colors, float unit) {

		if (unit <= 0) {
			return colors[0];
		}
		if (unit >= 1) {
			return colors[colors.length - 1];
		}

		float pos = unit * (colors.length - 1);
		final int i = (int) pos;
		pos -= i;
		final int c0 = colors[i];
		final int c1 = colors[i + 1];
		final int a = interpolate(Color.alpha(c0), Color.alpha(c1), pos);
		final int r = interpolate(Color.red(c0), Color.red(c1), pos);
		final int g = interpolate(Color.green(c0), Color.green(c1), pos);
		final int b = interpolate(Color.blue(c0), Color.blue(c1), pos);

		return Color.argb(a, r, g, b);
	}

}
