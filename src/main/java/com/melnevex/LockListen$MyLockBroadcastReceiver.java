package com.melnevex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LockListen$MyLockBroadcastReceiver extends BroadcastReceiver {
	final LockListen owner;
	String lastAction = "";

	public LockListen$MyLockBroadcastReceiver(LockListen listen) {
		super();
		this.owner = listen;
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		try {
			// A broadcast with the same action as the previous one is ignored. Only SCREEN_OFF
			// unregisters and reports, so the callback fires at most once per registration.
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
