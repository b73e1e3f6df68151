/*
 * Passes a row tap to the panel's listener with the actionId from the latest show call. position
 * is the row index, and the view and row id go unused.
 */
package com.melnevex;

import android.view.View;
import android.widget.AdapterView;

/**
 * Reports the tapped row with the id the panel was shown with.
 */
final class PanelItemClickListener implements AdapterView.OnItemClickListener {
	final ListChoicePanel panel;

	PanelItemClickListener(ListChoicePanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		panel.listener.onActionSelected(panel.actionId, position);
	}
}
