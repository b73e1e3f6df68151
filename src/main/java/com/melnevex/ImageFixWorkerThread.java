/*
 * Runs one blur or save step off the UI thread and reports back through the activity's handler,
 * with mode as the message what. Unlike the other threads here, its constructor does not start it.
 */
package com.melnevex;

import android.app.Activity;
import android.os.Message;

/**
 * 图片处理的线程，在子线程中进行处理和保存操作
 */
public final class ImageFixWorkerThread extends Thread {

	final ImageFixActivity activity;
	int mode;

	public ImageFixWorkerThread(ImageFixActivity imageFixActivity, int workMode) {
		super();
		activity = imageFixActivity;
		mode = workMode;
	}

	@Override
	public final void run() {
		try {
			Message msg = new Message();
			msg.what = mode;
			if (mode == 0) {		// 处理模式
				// The blur radius follows the zoom level, from 0 to 50; a level of 0.5 gives 25.
				activity.imageView.setBlurRadius((int) (activity.zoomLevel * 50.0f));
				msg.arg1 = 0;
				activity.handler.sendMessage(msg);
			} else if (mode == 1) {		// 保存模式
				// arg1 carries the result code that ImageFixHandler passes to finishWithResult.
				msg.arg1 = activity.imageView.saveToFile(activity.saveFileName) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
				activity.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			// A failed save finishes with RESULT_CANCELED (arg1 0).
			activity.handler.sendEmptyMessage(mode);
		}

		// Clearing mImageFixWorkerThread lets touch and click handling respond again.
		activity.mImageFixWorkerThread = null;
	}
}
