/*
 * Click handler for the dim backdrop behind the feedback form; any tap there calls the panel's
 * hide.
 */
package com.melnevex;

import android.view.View;

/**
 * A tap on the dim area above the form closes the feedback panel.
 */
final class BackdropClickListener implements View.OnClickListener {
	final FeedbackPanel panel;

	BackdropClickListener(FeedbackPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		panel.hide();
	}
}
