/*
 * Hides the settings panel when the area above the form is tapped.
 */
package com.melnevex;

import android.view.View;

final class PanelHideListener implements View.OnClickListener {

	final LightSettingsPanel panel;

	PanelHideListener(LightSettingsPanel settingsPanel) {
		super();
		panel = settingsPanel;
	}

	@Override
	public final void onClick(View v) {
		panel.hide();
	}
}
