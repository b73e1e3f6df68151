package com.melnevex.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which the host
 * device has and Robolectric does not. It keeps phone rows (display_name, sort_key, data1 = the
 * number) in an in-memory database and answers the two queries the app makes: data/phones, with
 * the caller's projection, selection and order, and phone_lookup/NUMBER. Like a provider without
 * pinyin support, it gives each row its name as sort key.
 */
public final class ContactsStandIn extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, display_name TEXT, sort_key TEXT, data1 TEXT)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		if (!row.containsKey("sort_key")) {
			row.put("sort_key", row.getAsString("display_name"));
		}
		return Uri.withAppendedPath(uri, String.valueOf(db.insert("phones", null, row)));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (uri.getPath().startsWith("/phone_lookup/")) {
			// Matches data1 exactly against the last path segment, unlike the Android contacts
			// provider, whose phone lookup compares numbers loosely and ignores separators.
			return db.query("phones", projection, "data1 = ?", new String[] { uri.getLastPathSegment() }, null, null, null);
		}
		return db.query("phones", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		// Returns null for every URI, whereas the Android contacts provider gives a MIME type for
		// its URIs.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("phones", selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("phones", values, selection, selectionArgs);
	}
}
