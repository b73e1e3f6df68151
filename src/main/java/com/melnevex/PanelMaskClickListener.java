/*
 * Closes the sheet with the slide-out when the mask is tapped. No choice is reported, so nothing
 * is saved.
 */
package com.melnevex;

import android.view.View;

/**
 * A tap on the dim area above the options or the picker closes the panel.
 */
final class PanelMaskClickListener implements View.OnClickListener {
	final SheetPanel panel;

	PanelMaskClickListener(SheetPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		panel.hide(true);
	}
}
