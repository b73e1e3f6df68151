/*
 * Handles results from the flash threads on the handler's looper. Message 0 (camera opened) starts
 * or reuses the blink thread and reports success. Message 1 reports an open failure, and message 2
 * reports that all bursts are done.
 */
package com.melnevex;

import android.os.Handler;
import android.os.Message;

final class FlashHandler extends Handler {

	final FlashController owner;

	FlashHandler(FlashController controller) {
		super();
		owner = controller;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			if (!AppUtils.isRunning(owner.blinkTask)) {
				owner.blinkTask = new FlashBlinkThread(owner);
			} else {
				// A blink thread that is still running is reused by clearing its cancel flag, so
				// two never toggle the torch at once.
				owner.blinkTask.cancelled = false;
			}

			if (owner.callback != null) {
				owner.callback.onOpenResult(true);
			}
		} else if (msg.what == 1) {
			if (owner.callback != null) {
				owner.callback.onOpenResult(false);
			}
		} else if (msg.what == 2) {
			if (owner.callback != null) {
				owner.callback.onBurstsComplete();
			}
		}
	}
}
