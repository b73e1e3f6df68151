/*
 * Click handler for the About screen's close control; finishing the activity removes it from the
 * back stack.
 */
package com.melnevex;

import android.view.View;

/**
 * Finishes the About screen.
 */
final class CloseAboutClickListener implements View.OnClickListener {
	final AboutActivity activity;

	CloseAboutClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
