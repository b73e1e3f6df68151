/*
 * Crop editor view: shows the source image behind a frame with the crop size's aspect ratio and
 * lets the user pan it, and scaleReply zooms it. setSourceBitmap must run first, because it sets
 * the screen size, padding and drawing area that setDesSize relies on. setDesSize then fits the
 * frame into that area, sizes the image to cover the frame at scale 1, builds the frame path, and
 * centres the image. saveToFile turns the on-screen placement into a cutWidth x cutHeight bitmap
 * through renderCrop, or writes blurBitmap when a blur radius is set.
 */
package com.melnevex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ImageFixView extends View {

	public ImageFixView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageFixView(Context context) {
		super(context);
	}

	Bitmap sourceBitmap;
	Bitmap cropBitmap;
	Bitmap blurBitmap;
	Canvas cropCanvas;
	Canvas blurCanvas;
	int screenWidth;
	int screenHeight;
	float density;
	float padding;
	Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Path cropPath = new Path();
	Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	RectF srcRect = new RectF(0, 0, 0, 0);
	RectF destRect = new RectF(0, 0, 0, 0);
	boolean showBlur;
	float areaWidth;
	float areaHeight;
	float displayWidth;
	float displayHeight;
	float offsetX;
	float offsetY;
	float scaledWidth;
	float scaledHeight;
	float scale;
	float imageWidth;
	float imageHeight;
	float translateX;
	float translateY;
	float lastTouchX;
	float lastTouchY;
	float cutWidth;
	float cutHeight;
	boolean whiteFrame;
	int blurRadius;

	/**
	 * Scales the on-screen placement by cutWidth/displayWidth. For example, a cut width of 480 and
	 * a frame width of 890 give a ratio of about 0.54, so translateX -100 becomes a left edge of
	 * about -54. Areas the image does not cover stay white.
	 */
	private void renderCrop() {
		recycleBitmaps();
		int width = (int) (1f * cutWidth);
		int height = (int) (1f * cutHeight);
		cropBitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		cropCanvas = new Canvas(cropBitmap);
		float ratio = width / displayWidth;
		float w = scaledWidth * ratio;
		float h = scaledHeight * ratio;
		float left = translateX * ratio;
		float top = translateY * ratio;
		destRect.set(left, top, left + w, top + h);
		cropCanvas.drawColor(0xffffffff);
		cropCanvas.drawBitmap(sourceBitmap, null, destRect, bitmapPaint);
	}

	final void recycleBitmaps() {
		if (blurBitmap != null) {
			blurBitmap.recycle();
			blurBitmap = null;
		}
		if (cropBitmap != null) {
			cropBitmap.recycle();
			cropBitmap = null;
		}
	}

	final void setBlurRadius(int radius) {
		blurRadius = radius;
		if (blurRadius > 0 && blurRadius <= 50) {
			Bitmap tempBlurBitmap = StackBlur.blur(cropBitmap, blurRadius,
					false);
			blurCanvas.drawBitmap(tempBlurBitmap, 0, 0, bitmapPaint);
			tempBlurBitmap.recycle();
		}
	}

	final void setSourceBitmap(Bitmap bitmap) {
		density = getResources().getDisplayMetrics().density;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		sourceBitmap = bitmap;
		// Padding is 50dp plus 1% of the screen height, kept at both top and bottom. For example,
		// density 3 and a height of 1920 give 150+19 = 169, leaving an area height of 1582.
		padding = (int) (50 * density) + (int) (screenHeight * 0.01f);
		areaWidth = screenWidth;
		areaHeight = screenHeight - padding * 2;
		borderPaint.setColor(0xaaffffff);
		borderPaint.setDither(true);
		borderPaint.setFilterBitmap(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeJoin(Paint.Join.ROUND);
		borderPaint.setStrokeCap(Paint.Cap.ROUND);
		borderPaint.setStrokeWidth(2);
		bitmapPaint.setDither(true);
		bitmapPaint.setFilterBitmap(true);
		showBlur = false;
	}

	final void setWhiteFrame(boolean state) {
		whiteFrame = state;
		if (whiteFrame) {
			borderPaint.setColor(0xffff3300);
		} else {
			borderPaint.setColor(0xffffffff);
		}
		postInvalidate();
	}

	final boolean saveToFile(String filename) {
		boolean bool = false;
		// Any blur radius above zero saves the blurred bitmap as it is; otherwise the crop is
		// rendered fresh, so the saved image matches the current pan and zoom.
		if (blurRadius > 0) {
			bool = AppUtils.saveBitmap(blurBitmap, filename);
		} else {
			renderCrop();
			bool = AppUtils.saveBitmap(cropBitmap, filename);
		}
		return bool;
	}

	final void showBlurEffect() {
		showBlur = true;
		renderCrop();
		setBlurRadius(5);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (sourceBitmap != null) {
			canvas.drawColor(0xff303944);
			if (showBlur && blurBitmap != null && cropBitmap != null) {
				if (blurRadius > 0) {
					canvas.drawBitmap(blurBitmap, null, srcRect, bitmapPaint);
				} else {
					canvas.drawBitmap(cropBitmap, null, srcRect, bitmapPaint);
				}
			} else {
				// The image is placed at the frame's offset plus the pan, pushed down by the top
				// padding.
				float left = translateX + offsetX;
				float top = translateY + offsetY + padding;
				destRect.set(left, top, left + scaledWidth, top + scaledHeight);
				if (cropBitmap == null) {
					canvas.drawBitmap(sourceBitmap, null, destRect, bitmapPaint);
				} else {
					canvas.drawBitmap(cropBitmap, null, destRect, bitmapPaint);
				}
			}
			canvas.drawPath(cropPath, borderPaint);
			// This horizontal line lies one frame-width below the frame's top edge, where a square
			// of the frame's width would end.
			canvas.drawLine(offsetX, (offsetY + padding) + displayWidth,
					(offsetX) + displayWidth, (offsetY + padding)
							+ displayWidth, borderPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!this.showBlur) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE: {
				float dx = event.getX() - this.lastTouchX;
				float dy = event.getY() - this.lastTouchY;
				this.lastTouchX = event.getX();
				this.lastTouchY = event.getY();
				this.translateX = (dx + this.translateX);
				// Panning is clamped so the image always covers the frame, e.g. scaledWidth 1200
				// and displayWidth 890 keep translateX within [-310, 0].
				float xLeft = -(scaledWidth - displayWidth);
				if (this.translateX < xLeft) {
					this.translateX = xLeft;
				} else if (this.translateX > 0) {
					this.translateX = 0;
				}
				this.translateY = (dy + this.translateY);
				float yLeft = -(scaledHeight - displayHeight);
				if (this.translateY < yLeft) {
					this.translateY = yLeft;
				} else if (this.translateY > 0) {
					this.translateY = 0;
				}
				postInvalidate();
			}
				break;
			case MotionEvent.ACTION_DOWN:

				this.lastTouchX = event.getX();
				this.lastTouchY = event.getY();
				break;
			}

		}
		return true;
	}

	public void scaleReply(float mode, float amount) {
		// A mode of 1 or more sets an absolute scale, and a smaller mode adds amount to the
		// current scale; either way the result is clamped to 1..3.
		if (mode >= 1) {
			this.scale = amount;
		} else {
			this.scale += amount;
		}
		if (this.scale > 3.0F)
			this.scale = 3.0F;
		else if (this.scale < 1.0F)
			this.scale = 1.0F;
		this.scaledWidth = (this.imageWidth * this.scale);
		this.scaledHeight = (this.imageHeight * this.scale);
		// Zooming out can leave the pan past the new edge, so it is pulled back to keep the image
		// over the frame.
		if (-this.translateX > this.scaledWidth - this.displayWidth)
			this.translateX = -(this.scaledWidth - this.displayWidth);
		if (-this.translateY > this.scaledHeight - this.displayHeight)
			this.translateY = -(this.scaledHeight - this.displayHeight);
		// Only a mode of exactly 1 re-centres the image, e.g. scale 2 with imageWidth 890 gives
		// scaledWidth 1780 and translateX -445.
		if (mode == 1.0F) {
			this.translateX = (-(this.scaledWidth - this.displayWidth) / 2.0F);
			this.translateY = (-(this.scaledHeight - this.displayHeight) / 2.0F);
		}
		postInvalidate();
	}

	public void setDesSize(int w, int h) {
		cutWidth = w;
		cutHeight = h;
		float ratioW = cutWidth / areaWidth;
		float ratioH = cutHeight / areaHeight;
		float more = 0.9f;
		// For a wide crop the frame takes 90% of the area width; otherwise it takes the full
		// height. For example, 480x853 in a 1080x1582 area gives ratioW 0.44 and ratioH 0.54, so
		// the frame is about 890x1582 with offsetX about 95.
		if (ratioW > ratioH) {
			displayWidth = areaWidth * more;
			displayHeight = (cutHeight / ratioW) * more;
			offsetX = (areaWidth - displayWidth) / 2;
			offsetY = (areaHeight - displayHeight) / 2;
		} else {
			displayWidth = cutWidth / ratioH;
			displayHeight = areaHeight;
			offsetX = (areaWidth - displayWidth) / 2;
			offsetY = 0f;
		}
		int same = sourceBitmap.getWidth();
		int same2 = sourceBitmap.getHeight();
		ratioW = same / displayWidth;
		ratioH = same2 / displayHeight;
		// The image is scaled to cover the frame, e.g. a 1000x750 source in an 890x1582 frame
		// becomes about 2109x1582.
		if (ratioW < ratioH) {
			imageWidth = displayWidth;
			imageHeight = (same2 / ratioW);
		} else {
			imageWidth = (same / ratioH);
			imageHeight = displayHeight;
		}
		cropPath.reset();
		cropPath.moveTo(offsetX, offsetY + padding);
		// The frame edges are measured in from the screen edges, so they match the frame only
		// because the area is as wide as the screen and sits between equal top and bottom padding.
		cropPath.lineTo(screenWidth - offsetX, offsetY + padding);
		cropPath.lineTo(screenWidth - offsetX, screenHeight - (offsetY + padding));
		cropPath.lineTo(offsetX, screenHeight - (offsetY + padding));
		cropPath.lineTo(offsetX, offsetY + padding);
		srcRect.set(offsetX, offsetY + padding, screenWidth - offsetX,
				screenHeight - (offsetY + padding));
		// Resets the image to scale 1 and centres it in the new frame.
		scaleReply(1f, 1f);
	}

}
