/*
 * Handler bound to the looper of the thread that creates it; a message posted from any thread
 * makes the CallAaView rebuild its views there.
 */
package com.melnevex;

import android.os.Handler;
import android.os.Message;

final class CallAaHandler extends Handler {
	final CallAaView view;

	CallAaHandler(CallAaView view) {
		this.view = view;
	}

	/**
	 * Every message rebuilds the views from the current button flags; msg.what is not checked.
	 */
	@Override
	public final void handleMessage(Message msg) {
		view.initViews(view.hasNoButton, view.hasYesButton);
	}
}
