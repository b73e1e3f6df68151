/*
 * Orders contacts whose sort key starts with a character matching the activity's letterPattern
 * after those whose key does not. Ties fall back to plain String comparison of the sort keys.
 */
package com.melnevex;

import java.util.Comparator;

final class ContactComparator implements Comparator<ContactInfo> {
   final ContactQueryHandler handler;

   ContactComparator(final ContactQueryHandler handler) {
      super();
      this.handler = handler;
   }

   @Override
   public final int compare(final ContactInfo c1, final ContactInfo c2) {
		// Both sort keys must be non-empty for charAt(0).
		char letter1 = c1.sortKey.charAt(0);
		char letter2 = c2.sortKey.charAt(0);

		if (handler.activity.letterPattern.matcher(String.valueOf(letter1)).matches()
				&& !handler.activity.letterPattern.matcher(String.valueOf(letter2)).matches()) {
			return 1;
		} else if (!handler.activity.letterPattern.matcher(String.valueOf(letter1)).matches()
				&& handler.activity.letterPattern.matcher(String.valueOf(letter2)).matches()) {
			return -1;
		}

		return c1.sortKey.compareTo(c2.sortKey);
	}
}
