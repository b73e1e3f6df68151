/*
 * Listens for screen-on, screen-off and user-present broadcasts and calls the ScreenOffListener
 * when the screen turns off. The receiver unregisters itself before the callback, so each register
 * call yields at most one notification and the owner must register again for the next. The
 * registered flag turns repeated register or unregister calls into no-ops.
 */
package com.melnevex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

final class LockListen {
	ScreenOffListener callback;
	private Context context;
	private boolean registered;
	private IntentFilter filter = new IntentFilter();

	private MyLockBroadcastReceiver receiver = new MyLockBroadcastReceiver(
			this);

	public LockListen(Context ctx, ScreenOffListener cb) {
		this.context = ctx;
		this.callback = cb;
		this.filter.addAction("android.intent.action.SCREEN_ON");
		this.filter.addAction("android.intent.action.SCREEN_OFF");
		this.filter.addAction("android.intent.action.USER_PRESENT");
	}

	final void register() {
		if (!this.registered) {
			// Clearing lastAction lets the first event after re-registering pass the duplicate
			// check, even if it matches the last event seen before.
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

	static class MyLockBroadcastReceiver extends BroadcastReceiver {
		final LockListen owner;
		String lastAction = "";

		public MyLockBroadcastReceiver(LockListen listen) {
			super();
			this.owner = listen;
		}

		@Override
		public void onReceive(Context ctx, Intent intent) {
			try {
				// Consecutive repeats of one action are ignored; two SCREEN_OFF broadcasts in a
				// row trigger only one callback.
				if (!this.lastAction.equals(intent.getAction())) {
					this.lastAction = intent.getAction();
					if ((!this.lastAction.equals("android.intent.action.USER_PRESENT"))
							&& (!this.lastAction.equals("android.intent.action.SCREEN_ON"))) {
						owner.unregister();
						owner.callback.onScreenOff();
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
