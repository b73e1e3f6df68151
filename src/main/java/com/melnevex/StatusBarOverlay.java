/*
 * show adds one translucent strip, the height of the status bar, at the top, and hide removes it.
 * A non-null strip field marks the strip as added, so repeated show calls add nothing more.
 */
package com.melnevex;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * The strip laid over the status bar while the call overlay uses window type TYPE_SYSTEM_ERROR.
 */
final class StatusBarOverlay {
	View strip;

	final void show(Context context, WindowManager windowManager) {
		if (strip == null) {
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			params.format = PixelFormat.RGBA_8888;
			// The strip takes no focus and no touches, so input passes to the windows below, and
			// it may lie over the status bar area.
			params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			params.gravity = Gravity.LEFT | Gravity.TOP;
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = AppUtils.getStatusBarHeight(context);
			strip = new View(context);
			strip.setBackgroundColor(0x55000000);
			windowManager.addView(strip, params);
		}
	}

	/**
	 * Safe to call when nothing is shown.
	 */
	final void hide(WindowManager windowManager) {
		if (strip != null) {
			windowManager.removeView(strip);
			// Cleared so that a later show adds a new strip.
			strip = null;
		}
	}
}
