/*
 * Jumps the list to the first contact under the chosen letter and flashes that letter in the note
 * view; returns false when the letter has no contacts.
 */
package com.melnevex;

import android.view.View;

final class LetterSelectionHandler implements OnLetterSelectedListener {
   final ContactActivity activity;

   LetterSelectionHandler(final ContactActivity activity) {
      super();
      this.activity = activity;
   }

	@Override
	public final boolean onLetterSelected(final String letter) {
		if (activity.nameMap.get(letter) != null) {
			int position = activity.nameMap.get(letter);
			activity.contactList.setSelection(position);
			activity.letterNote
					.setText(activity.displayNames[position]);
			activity.letterNote.setVisibility(View.VISIBLE);
			// Dropping any pending hide first restarts the timer, so the note hides 800 ms after
			// the last selection.
			activity.handler.removeMessages(1);
			activity.handler.sendEmptyMessageDelayed(1, 800L);
			return true;
		}
		return false;
	}
}
