package com.melnevex;

import android.view.View;

/**
 * A tap on the dim area above the picker closes the panel.
 */
final class ChoiceMaskClickListener implements View.OnClickListener {
	final ChoicePanel panel;

	ChoiceMaskClickListener(ChoicePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		panel.hide();
	}
}
