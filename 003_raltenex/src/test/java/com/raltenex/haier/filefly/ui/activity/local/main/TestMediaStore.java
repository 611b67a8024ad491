/*
 * Serves audio, video and images tables from an in-memory SQLite database to tests, with the table
 * chosen by the second path segment of each URI. onCreate builds the three tables and must run
 * before any other call, because it opens db. query, insert, update and delete all resolve their
 * table through table(). Only query narrows to a single row, when the URI carries a fourth
 * segment. insert answers with the given URI plus the new row id, so a test can insert a row and
 * then read it back through that URI.
 */
package com.raltenex.haier.filefly.ui.activity.local.main;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * The phone's media store as the tests fill it: the audio, video and image tables of the
 * "media" provider, in a database of the test's own. Audio columns stand in the order the old
 * media store gave them.
 */
public class TestMediaStore extends ContentProvider {
	/**
	 * These definitions go straight into CREATE TABLE, so the keys of any ContentValues a test
	 * inserts must be among these column names.
	 */
	private static final String AUDIO = "_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER, mime_type TEXT,"
			+ " date_added INTEGER, date_modified INTEGER, title TEXT, title_key TEXT, duration INTEGER, artist_id INTEGER,"
			+ " composer TEXT, album_id INTEGER, track INTEGER, year INTEGER, is_ringtone INTEGER, is_music INTEGER,"
			+ " is_alarm INTEGER, is_notification INTEGER, is_podcast INTEGER, bookmark INTEGER, album TEXT, artist TEXT";
	private static final String VIDEO = "_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER, mime_type TEXT,"
			+ " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, title TEXT, mini_thumb_magic INTEGER,"
			+ " bucket_id TEXT, bucket_display_name TEXT, duration INTEGER";
	private static final String IMAGES = "_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, _size INTEGER, mime_type TEXT,"
			+ " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, title TEXT, mini_thumb_magic INTEGER,"
			+ " bucket_id TEXT, bucket_display_name TEXT, description TEXT, picasa_id TEXT, isprivate INTEGER,"
			+ " latitude REAL, longitude REAL, orientation INTEGER";
	/**
	 * Set only in onCreate; every other method dereferences it and throws NullPointerException if
	 * called first.
	 */
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// A null path gives a memory-backed database, so each provider instance starts with empty
		// tables and loses them when closed.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (" + AUDIO + ")");
		db.execSQL("CREATE TABLE video (" + VIDEO + ")");
		db.execSQL("CREATE TABLE images (" + IMAGES + ")");
		return true;
	}

	/** content://media/external/{audio,video,images}/media */
	private static String table(Uri uri) {
		return uri.getPathSegments().get(1);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(table(uri));
		// More than three segments means an item URI such as .../audio/media/7, which has four
		// segments, so its last segment is the row id. Long.parseLong throws NumberFormatException
		// on a non-numeric tail.
		if (uri.getPathSegments().size() > 3) {
			builder.appendWhere("_id = " + Long.parseLong(uri.getLastPathSegment()));
		}
		// The _id condition from appendWhere is ANDed with the caller's selection. No grouping or
		// having is applied.
		return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns the new rowid, or -1 on failure. For example, the first
		// row inserted through .../audio/media gives .../audio/media/1, which query above reads as
		// an item URI.
		return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
	}

	@Override
	public void shutdown() {
		// Closing the memory-backed database discards every row.
		db.close();
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Unlike query, an item URI is not narrowed to its id here: only the selection limits the
		// rows, and a null selection deletes the whole table.
		return db.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// As in delete, the URI only picks the table, and a null selection updates every row.
		return db.update(table(uri), values, selection, selectionArgs);
	}
}
