/*
 * Records the tapped row as the activity's selected position, then opens the popup with the menu
 * items; the action listener later reads that position.
 */
package com.melnevex;

import android.view.View;
import android.widget.AdapterView;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {
   final ContactActivity activity;

   ContactItemClickListener(final ContactActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public final void onItemClick(final AdapterView<?> parent,
			final View view, final int position, final long id) {

	   	activity.selectedPosition = position;
		activity.popupPanel.show(0, "选择操作",
				ContactActivity.menuItems, -1);
	}
}
