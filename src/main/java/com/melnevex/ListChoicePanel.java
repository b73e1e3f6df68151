/*
 * Puts a list of option strings into the shared sheet layout. initialize wires the list, adapter
 * and row-click listener once. Each show then swaps in new rows, a ticked index and an id that
 * PanelItemClickListener hands back.
 */
package com.melnevex;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A bottom sheet with a list of options. A row tap reports the panel's id and the row; the caller
 * hides the panel itself.
 */
public final class ListChoicePanel extends SheetPanel {
	ListView listView;
	OptionListAdapter adapter;
	OnActionSelectedListener listener;
	/**
	 * Starts as an empty array rather than null, and show replaces it with the caller's array.
	 */
	String[] items = new String[0];
	int selectedIndex;
	int actionId;

	/**
	 * Must run once before show or hide: it builds the views and attaches the container to the
	 * content view, hidden.
	 */
	final void initialize(Activity activity, OnActionSelectedListener selectedListener) {
		listener = selectedListener;
		listView = new ListView(activity);
		listView.setBackgroundColor(0xFFFFFFFF);
		adapter = new OptionListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new PanelItemClickListener(this));
		// Full width and wrap-content height, so the list is only as tall as its rows and the mask
		// above fills the rest.
		build(activity, listView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Shows the options with the row at selectedIndex ticked; -1 ticks none.
	 */
	final void show(int id, String title, String[] options, int selected) {
		actionId = id;
		items = options;
		selectedIndex = selected;
		titleView.setText(title);
		adapter.notifyDataSetChanged();
		open();
	}
}
