/*
 * Receives worker results on the handler's looper. Message 0 refreshes the view, and message 1
 * finishes the activity with arg1 as the result code.
 */
package com.melnevex;

import android.os.Handler;
import android.os.Message;

final class ImageFixHandler extends Handler {

	final ImageFixActivity activity;

	ImageFixHandler(ImageFixActivity imageFixActivity) {
		super();
		activity = imageFixActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.refreshView();
		} else if (msg.what == 1) {
			activity.finishWithResult(msg.arg1);
		}
	}
}
