/*
 * Closes the answering screen on any broadcast it is registered for. The intent's contents are
 * ignored, and CallTest shows that going off hook finishes it.
 */
package com.melnevex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes the answering screen when the phone state changes.
 */
final class FinishReceiver extends BroadcastReceiver {
	final AnswerCallActivity activity;

	FinishReceiver(AnswerCallActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
