/*
 * Stand-in for Android's contacts provider (authority com.android.contacts), which Robolectric
 * lacks. A small ContentProvider on an in-memory SQLite database that answers the queries and the
 * batch inserts the app makes: contacts, contacts/#, contacts/#/photo, raw_contacts, data,
 * data/phones and data/emails. A raw contact inserted without a contact gets one of its own; the
 * contact's display name, phone flag and photo follow its data rows.
 */
package com.brivovik.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

public class ContactsProviderStandIn extends ContentProvider {
	private static final int CONTACTS = 1, CONTACT = 2, CONTACT_PHOTO = 3, RAW_CONTACTS = 4, RAW_CONTACT = 5,
			DATA = 6, DATA_ROW = 7, PHONES = 8, EMAILS = 9;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		String a = ContactsContract.AUTHORITY;
		MATCHER.addURI(a, "contacts", CONTACTS);
		MATCHER.addURI(a, "contacts/#", CONTACT);
		MATCHER.addURI(a, "contacts/#/photo", CONTACT_PHOTO);
		MATCHER.addURI(a, "raw_contacts", RAW_CONTACTS);
		MATCHER.addURI(a, "raw_contacts/#", RAW_CONTACT);
		MATCHER.addURI(a, "data", DATA);
		MATCHER.addURI(a, "data/#", DATA_ROW);
		MATCHER.addURI(a, "data/phones", PHONES);
		MATCHER.addURI(a, "data/emails", EMAILS);
	}

	private SQLiteDatabase mDb;

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, photo_id INTEGER, has_phone_number INTEGER DEFAULT 0)");
		mDb.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER, deleted INTEGER DEFAULT 0, aggregation_mode INTEGER DEFAULT 0, account_name TEXT, account_type TEXT)");
		StringBuilder cols = new StringBuilder();
		for (int i = 1; i <= 14; i++) cols.append(", data").append(i).append(" TEXT");
		mDb.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT, is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0" + cols + ", data15 BLOB)");
		mDb.execSQL("CREATE VIEW data_view AS SELECT data.*, raw_contacts.contact_id AS contact_id, contacts.display_name AS display_name"
				+ " FROM data JOIN raw_contacts ON data.raw_contact_id = raw_contacts._id LEFT JOIN contacts ON contacts._id = raw_contacts.contact_id");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		switch (MATCHER.match(uri)) {
		case CONTACTS:
			return mDb.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
		case CONTACT:
			return mDb.query("contacts", projection, and("_id = " + ContentUris.parseId(uri), selection), selectionArgs, null, null, sortOrder);
		case CONTACT_PHOTO:
			return mDb.query("data_view", projection, and("contact_id = " + uri.getPathSegments().get(1)
					+ " AND mimetype = '" + Photo.CONTENT_ITEM_TYPE + "'", selection), selectionArgs, null, null, sortOrder);
		case RAW_CONTACTS:
			return mDb.query("raw_contacts", projection, selection, selectionArgs, null, null, sortOrder);
		case RAW_CONTACT:
			return mDb.query("raw_contacts", projection, and("_id = " + ContentUris.parseId(uri), selection), selectionArgs, null, null, sortOrder);
		case DATA:
			return mDb.query("data_view", projection, selection, selectionArgs, null, null, sortOrder);
		case DATA_ROW:
			return mDb.query("data_view", projection, and("_id = " + ContentUris.parseId(uri), selection), selectionArgs, null, null, sortOrder);
		case PHONES:
			return mDb.query("data_view", projection, and("mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'", selection), selectionArgs, null, null, sortOrder);
		case EMAILS:
			return mDb.query("data_view", projection, and("mimetype = '" + Email.CONTENT_ITEM_TYPE + "'", selection), selectionArgs, null, null, sortOrder);
		default:
			// An unmatched URI gives a null cursor in this stub, whereas Android's contacts
			// provider throws for a URI it does not know.
			return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		switch (MATCHER.match(uri)) {
		case RAW_CONTACTS: {
			ContentValues raw = new ContentValues(values);
			if (!raw.containsKey("contact_id")) raw.put("contact_id", mDb.insert("contacts", "display_name", new ContentValues()));
			return ContentUris.withAppendedId(uri, mDb.insert("raw_contacts", null, raw));
		}
		case DATA: {
			long id = mDb.insert("data", null, values);
			String contact = "(SELECT contact_id FROM raw_contacts WHERE _id = ?)";
			String[] raw = { values.getAsString("raw_contact_id") };
			String mimetype = values.getAsString("mimetype");
			ContentValues update = new ContentValues();
			if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) update.put("display_name", values.getAsString(StructuredName.DISPLAY_NAME));
			else if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) update.put("has_phone_number", 1);
			else if (Photo.CONTENT_ITEM_TYPE.equals(mimetype)) update.put("photo_id", id);
			// Only these three columns follow a data insert; a later update or delete of data rows
			// leaves the display name, phone flag and photo as they were, unlike Android, which
			// recomputes them.
			if (update.size() > 0) mDb.update("contacts", update, "_id = " + contact, raw);
			return ContentUris.withAppendedId(uri, id);
		}
		default:
			return null;
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Only the contacts, raw_contacts and data collections can be updated or deleted here;
		// item URIs such as data/# give 0 rows, unlike Android.
		String table = table(uri);
		return table == null ? 0 : mDb.update(table, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String table = table(uri);
		// Rows are removed outright, whereas Android's provider, without the sync-adapter flag,
		// only marks raw contacts deleted.
		return table == null ? 0 : mDb.delete(table, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is given for any URI here, unlike Android's provider.
		return null;
	}

	private static String table(Uri uri) {
		switch (MATCHER.match(uri)) {
		case CONTACTS: return "contacts";
		case RAW_CONTACTS: return "raw_contacts";
		case DATA: return "data";
		default: return null;
		}
	}

	private static String and(String where, String selection) {
		return selection == null || selection.trim().length() == 0 ? where : where + " AND (" + selection + ")";
	}
}
