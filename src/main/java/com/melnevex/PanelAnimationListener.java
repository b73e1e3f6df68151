/*
 * Listens to the panel's show animation. Its start clears the top area's dim. Its end, once per
 * show, tints the area translucent black and fades it in with titleShowAnim.
 */
package com.melnevex;

import android.view.animation.Animation;

final class PanelAnimationListener implements Animation.AnimationListener {

	final LightSettingsPanel panel;

	PanelAnimationListener(LightSettingsPanel settingsPanel) {
		super();
		panel = settingsPanel;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// collapsed keeps the tint and fade from repeating until fillAndShow() resets it.
		if (!panel.collapsed) {
			panel.collapsed = true;
			panel.titleView.setBackgroundColor(0x88000000);
			panel.titleView.startAnimation(panel.titleShowAnim);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		panel.titleView.setBackgroundColor(0);
	}
}
