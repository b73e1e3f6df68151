package com.melnevex;

import android.view.View;

/**
 * A tap on the dim area above the options closes the panel.
 */
final class PanelMaskClickListener implements View.OnClickListener {
	final ListChoicePanel panel;

	PanelMaskClickListener(ListChoicePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		panel.hide(true);
	}
}
