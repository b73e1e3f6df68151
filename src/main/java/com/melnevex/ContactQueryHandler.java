/*
 * Rebuilds the activity's contact list from the async query result, taking the number from column
 * 0 and the sort key from column 1. A key that is missing, empty, or equal to the number and
 * starting with a character above 0x7F marks all keys invalid. In that case every key is
 * recomputed with toPinyin and the list is sorted with ContactComparator. A new adapter is then
 * installed, and the saved position is restored only when the count matches the previous load.
 */
package com.melnevex;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import java.util.Collections;

final class ContactQueryHandler extends AsyncQueryHandler {
   final ContactActivity activity;

   public ContactQueryHandler(final ContactActivity activity,
			final ContentResolver resolver) {
		super(resolver);
		this.activity = activity;
	}

	@Override
	protected final void onQueryComplete(final int token,
			final Object cookie, final Cursor cursor) {
		if (cursor != null && cursor.getCount() > 0) {
			activity.contacts.clear();
			cursor.moveToFirst();

			String lastNumber = "";
			boolean sortKeyValid = true;
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				ContactInfo contact = new ContactInfo(activity);

				String number = cursor.getString(0);
				if (number != null && number.length() > 0
						&& !lastNumber.equals(number)) {
					String sortKey = "";
					if (cursor.getColumnCount() > 0) {
						sortKey = cursor.getString(1);
						if (sortKey != null) {
							sortKey = sortKey.trim();
						}
						if (sortKey == null || sortKey.length() == 0
								|| (sortKey.equals(number) && sortKey
										.charAt(0) >> 7 != 0)) {
							sortKeyValid = false;
						}
					}
					contact.number = number;
					contact.sortKey = sortKey;
					activity.contacts.add(contact);
					lastNumber = number;
				}

			}
			cursor.close();

			if (!sortKeyValid) {
				for (ContactInfo contact : activity.contacts) {
					contact.sortKey = ContactActivity
							.toPinyin(contact.number);
				}
				Collections.sort(activity.contacts,
						new ContactComparator(this));
			}

			activity.adapter = new ContactAdapter(activity,
					activity.getApplicationContext());
			activity.contactList.setAdapter(activity.adapter);
			if (ContactActivity.listPosition == activity.contacts
					.size()) {
				activity.contactList
						.setSelection(ContactActivity.savedPosition);
			}
			ContactActivity.listPosition = activity.contacts.size();
		} else if (cursor != null) {
			cursor.close();
		}
	}
}
