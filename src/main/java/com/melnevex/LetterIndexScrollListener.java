/*
 * Highlights the letter whose group holds the first visible row and stores that row as
 * currentIndex. Letters are walked in order, and index counts only those present in nameMap. A
 * present letter is selected when the first visible row lies before the start of the next present
 * letter's group.
 */
package com.melnevex;

import android.widget.AbsListView;

final class LetterIndexScrollListener implements AbsListView.OnScrollListener {
   final ContactActivity activity;

   LetterIndexScrollListener(final ContactActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public final void onScroll(final AbsListView view,
			final int firstVisibleItem, final int visibleItemCount,
			final int totalItemCount) {

		int i = 0;
		activity.currentIndex = firstVisibleItem;
		// index counts only the letters that have contacts
		int index = 0;
		while (index < activity.nameMap.size()) {
			if (activity.nameMap
					.get(ContactLetterView.letters[i]) != null) {
				boolean flag = false;
				for (int j = i + 1; j < ContactLetterView.letters.length; j++) {
					if (activity.nameMap
							.get(ContactLetterView.letters[j]) != null) {
						if (firstVisibleItem < activity.nameMap
										.get(ContactLetterView.letters[j])) {
							activity.letterView
									.selectIndex(i);
							flag = true;
						}
						break;
					}
				}

				// The last present letter is chosen whenever it is reached.
				if (index + 1 == activity.nameMap.size()) {
					activity.letterView.selectIndex(i);
					flag = true;
				}

				if (flag) {
					break;
				}
				index++;
			}
			++i;
		}

	}

	@Override
	public final void onScrollStateChanged(final AbsListView view,
			final int scrollState) {
	}
}
