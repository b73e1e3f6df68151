/*
 * Finishes the answering screen on the first touch event of any kind, a press included. It returns
 * true, so the event goes no further.
 */
package com.melnevex;

import android.view.MotionEvent;
import android.view.View;

/**
 * Any touch on the answering screen finishes it.
 */
final class TouchFinishListener implements View.OnTouchListener {
	final AnswerCallActivity activity;

	TouchFinishListener(AnswerCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		activity.finish();
		return true;
	}
}
