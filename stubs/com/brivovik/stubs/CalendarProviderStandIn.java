/*
 * Stand-in for Android's calendar provider (authority com.android.calendar), which Robolectric
 * lacks. A small ContentProvider on an in-memory SQLite database holding the events table the app
 * writes (content://com.android.calendar/events) and reads back.
 */
package com.brivovik.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class CalendarProviderStandIn extends ContentProvider {
	public static final String AUTHORITY = "com.android.calendar";
	private static final int EVENTS = 1, EVENT = 2;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(AUTHORITY, "events", EVENTS);
		MATCHER.addURI(AUTHORITY, "events/#", EVENT);
	}

	private SQLiteDatabase mDb;

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT,"
				+ " eventLocation TEXT, dtstart INTEGER, dtend INTEGER, duration TEXT, allDay INTEGER DEFAULT 0,"
				+ " eventTimezone TEXT, rrule TEXT, rdate TEXT, hasAlarm INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// An unmatched URI gives null in this stub, unlike Android's calendar provider, which
		// throws IllegalArgumentException.
		if (MATCHER.match(uri) == UriMatcher.NO_MATCH) return null;
		return mDb.query("events", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (MATCHER.match(uri) != EVENTS) return null;
		return ContentUris.withAppendedId(uri, mDb.insert("events", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		if (MATCHER.match(uri) == UriMatcher.NO_MATCH) return 0;
		return mDb.update("events", values, where(uri, selection), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (MATCHER.match(uri) == UriMatcher.NO_MATCH) return 0;
		return mDb.delete("events", where(uri, selection), selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// Always null here, whereas Android's calendar provider returns the event MIME types for
		// these URIs.
		return null;
	}

	/** The selection for the uri: the given one for events, narrowed to the one event of events/#. */
	private static String where(Uri uri, String selection) {
		if (MATCHER.match(uri) != EVENT) return selection;
		return "_id = " + ContentUris.parseId(uri) + (selection == null ? "" : " AND (" + selection + ")");
	}
}
