/*
 * Turns the download's result message into a notification. Only result code 0 calls
 * CallService.showPictureNotification with the application context, and other codes are dropped.
 */
package com.melnevex;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the picture download's result code; 0, a saved picture, is announced.
 */
final class ImageDownloadHandler extends Handler {
	final CallService service;

	ImageDownloadHandler(CallService service) {
		super();
		this.service = service;
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == 0) {
			CallService.showPictureNotification(service.getApplicationContext());
		}
	}
}
