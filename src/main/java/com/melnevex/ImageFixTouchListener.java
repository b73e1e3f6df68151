/*
 * Turns horizontal drags on the slider into a zoom level from 0 to 1, ignoring touches while a
 * worker thread runs. In zoom mode the image is rescaled during the drag; otherwise lifting the
 * finger starts the default save.
 */
package com.melnevex;

import android.view.MotionEvent;
import android.view.View;

final class ImageFixTouchListener implements View.OnTouchListener {

	final ImageFixActivity activity;
	/**
	 * The view-relative x at ACTION_DOWN. A value of -1 marks that no drag is active, so later UP
	 * and MOVE events are ignored until the next DOWN.
	 */
	float downX;

	ImageFixTouchListener(ImageFixActivity imageFixActivity) {
		super();
		activity = imageFixActivity;
		downX = 0.0f;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (activity.mImageFixWorkerThread == null) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 防止外部拦截
					activity.slider.getParent().requestDisallowInterceptTouchEvent(true);
					downX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (downX >= 0.0f) {
						downX = -1.0f;
						if (!activity.zoomMode) {		// 如果不是放大模式就需要自动保存了
							activity.startDefaultSave();
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (downX >= 0.0f) {
						float left = event.getRawX();
						// Example: with density2 2 and rawX 300, left is 168. With downX 20 and
						// sliderRange 296, the level is 148 / 296 = 0.5.
						left -= (55 + 11) * activity.density2;			// 减去左侧的偏移

						// 计算位移
						float value = left - downX;
						value /= activity.sliderRange;

						if (value < 0.0f) {
							value = 0.0f;
						} else if (value > 1.0f) {
							value = 1.0f;
						}
						activity.zoomLevel = value;
						activity.updateZoomLabel();

						if (activity.zoomMode) {
							// The 0 to 1 level maps to a scale from 1 to 3.
							activity.imageView.scaleReply(2.0f, 1.0f + activity.zoomLevel * 2);
						}
					}
					break;
			}
		}

		// Consuming every event keeps the rest of the gesture coming to this listener.
		return true;
	}
}
