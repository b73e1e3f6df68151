/*
 * SheetPanel subclass. initialize builds the picker sheet once, show stores which and opens the
 * sheet at a colour, and a pick travels through ColorChosenListener to the callback with that
 * stored which; dismiss closes at once and hide slides out.
 */
package com.melnevex;

import android.app.Activity;
import android.view.View;

/**
 * A bottom sheet that hosts a ColorPickerView. A colour picked on the centre circle is reported
 * with the which given to show.
 */
public final class ChoicePanel extends SheetPanel {
	ColorPickerView picker;
	ChoiceCallback callback;
	int which;

	/**
	 * Must run once before show: it builds the views and attaches the container to the content
	 * view, hidden.
	 */
	final void initialize(Activity activity, ChoiceCallback choiceCallback) {
		callback = choiceCallback;
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// The picker is as wide as the screen and 85 percent as tall: a 1080 px width gives 918
		// px.
		picker = new ColorPickerView(activity, width, (int) (width * 0.85f), new ColorChosenListener(this));
		build(activity, picker, width, (int) (width * 0.85f));
		titleView.setText("图标颜色");
	}

	/**
	 * Opens the picker on the given colour; the title names what is being coloured.
	 */
	final void show(int color, int choiceWhich, String title) {
		// Stored before opening, so a pick made while this sheet is showing is reported with this
		// which.
		which = choiceWhich;
		picker.setColorWithLabel(color, title);
		open();
	}

	/**
	 * Closes at once, as after a colour is picked.
	 */
	final void dismiss() {
		container.setVisibility(View.GONE);
		maskView.setBackgroundColor(0);
	}

	/**
	 * Slides the sheet out; does nothing when it is not on screen.
	 */
	final void hide() {
		hide(true);
	}
}
