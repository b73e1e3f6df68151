package com.melnevex;

import android.content.Context;
import android.content.IntentFilter;

/**
 * Listens for screen-on, screen-off and user-present broadcasts; the registered flag means
 * repeated register or unregister calls do nothing.
 */
final class LockListen {
	CallEndListener callback;
	private Context context;
	private boolean registered;
	private IntentFilter filter = new IntentFilter();

	private LockListen$MyLockBroadcastReceiver receiver = new LockListen$MyLockBroadcastReceiver(
			this);

	public LockListen(Context ctx, CallEndListener cb) {
		this.context = ctx;
		this.callback = cb;
		this.filter.addAction("android.intent.action.SCREEN_ON");
		this.filter.addAction("android.intent.action.SCREEN_OFF");
		this.filter.addAction("android.intent.action.USER_PRESENT");
	}

	final void register() {
		if (!this.registered) {
			// Cleared so the first broadcast after registering is never skipped as a repeat.
			this.receiver.lastAction = "";
			this.context.registerReceiver(this.receiver, this.filter);
			this.registered = true;
		}
	}

	final void unregister() {
		if (this.registered) {
			this.context.unregisterReceiver(this.receiver);
			this.registered = false;
		}
	}
}
