/*
 * Click handler on the About screen that opens the activity's feedback panel whenever the tapped
 * view is clicked.
 */
package com.melnevex;

import android.view.View;

/**
 * The top-bar button opens the feedback panel.
 */
final class AboutActionClickListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutActionClickListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.panel.show();
	}
}
