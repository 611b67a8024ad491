/*
 * Turns one media-store query into an indexed list. Each getImageAt moves the shared cursor to the
 * row and lets the subclass build a fresh item from it. Because getCount and getImageAt both move
 * that one cursor, they are synchronized so one caller can't shift the position under another.
 */
package com.raltenex.haier.filefly.business.camera.gallery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;

/**
 * 媒体库查询结果上的列表：子类给出查询 (createCursor) 和一行的读取 (loadImageFromCursor)。
 * The cursor is made on first use and kept open.
 */
public abstract class BaseImageList implements IImageList {
	protected ContentResolver mContentResolver;
	protected Uri mBaseUri;
	protected Uri mThumbUri;
	protected int mSort;
	protected String mBucketId;
	private Cursor mCursor;

	public BaseImageList(ContentResolver resolver, Uri uri, int sort, String bucketId) {
		mContentResolver = resolver;
		mBaseUri = uri;
		mSort = sort;
		mBucketId = bucketId;
	}

	/** The buckets (folders) of the list's items: bucket id to bucket name. */
	public abstract HashMap<String, String> getBucketIds();

	protected abstract Cursor createCursor(String bucketId);

	protected abstract long getImageId(Cursor cursor);

	protected abstract BaseImage loadImageFromCursor(Cursor cursor);

	private Cursor getCursor() {
		if (mCursor == null) {
			mCursor = createCursor(mBucketId);
		}
		return mCursor;
	}

	public synchronized int getCount() {
		Cursor cursor = getCursor();
		// A query that gave no cursor counts as an empty list.
		return cursor == null ? 0 : cursor.getCount();
	}

	public synchronized IImage getImageAt(int i) {
		Cursor cursor = getCursor();
		// An index outside 0..count-1 makes moveToPosition fail, so it yields null.
		if (cursor == null || !cursor.moveToPosition(i)) {
			return null;
		}
		return loadImageFromCursor(cursor);
	}

	/** The item's content uri under the list's base uri. */
	public Uri contentUri(long id) {
		// Appends the id as a last path segment, e.g. a base ending in /video/media and id 42 give
		// /video/media/42.
		return ContentUris.withAppendedId(mBaseUri, id);
	}
}
