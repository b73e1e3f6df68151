/*
 * Passes the colour picker's change event to ChoicePanel's callback; which is read when the colour
 * is picked, so it is the value from the latest show.
 */
package com.melnevex;

/**
 * Passes the picked colour on with the panel's which.
 */
final class ColorChosenListener implements OnColorChangedListener {
	final ChoicePanel panel;

	ColorChosenListener(ChoicePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onColorChanged(int color) {
		panel.callback.onOptionSelected(color, panel.which);
	}
}
