/*
 * Runs the media-store video query behind one list: an optional bucket filter, a sort on
 * modification time and a fixed projection whose column positions the INDEX_ constants name.
 * loadImageFromCursor turns each row into a VideoObject and fills a missing date taken and title
 * from other columns. getBucketIds runs its own small query to name the folders.
 */
package com.raltenex.haier.filefly.business.camera.gallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.raltenex.haier.filefly.business.camera.ImageManager;

import java.util.HashMap;

/**
 * 媒体库中的视频，按修改时间排序 (ImageManager.SORT_ASCENDING 升序，否则降序)，可限定一个目录 (bucket)。
 */
public class VideoList extends BaseImageList {

	private static final String[] VIDEO_PROJECTION = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
			MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DISPLAY_NAME,
			MediaStore.Video.Media.MINI_THUMB_MAGIC, MediaStore.Video.Media.MIME_TYPE,
			MediaStore.Video.Media.DATE_MODIFIED };

	/**
	 * Each constant is the position of its column in VIDEO_PROJECTION, so the array and these
	 * numbers must change together.
	 */
	private static final int INDEX_ID = 0;
	private static final int INDEX_DATA_PATH = 1;
	private static final int INDEX_DATE_TAKEN = 2;
	private static final int INDEX_TITLE = 3;
	private static final int INDEX_DISPLAY_NAME = 4;
	private static final int INDEX_MINI_THUMB_MAGIC = 5;
	private static final int INDEX_MIME_TYPE = 6;
	private static final int INDEX_DATE_MODIFIED = 7;

	public VideoList(ContentResolver resolver, Uri uri, int sort, String bucketId) {
		super(resolver, uri, sort, bucketId);
	}

	private String whereClause() {
		// The bucket id is bound as a selection argument rather than pasted into the clause; null
		// means no filter, and the whole table is queried.
		return mBucketId == null ? null : MediaStore.Video.Media.BUCKET_ID + " = ?";
	}

	private String[] whereClauseArgs() {
		return mBucketId == null ? null : new String[] { mBucketId };
	}

	private String sortOrder() {
		String direction = mSort == ImageManager.SORT_ASCENDING ? " ASC" : " DESC";
		// The id breaks ties in the same direction, which keeps the order stable for rows modified
		// in the same second, e.g. "date_modified DESC, _id DESC".
		return MediaStore.Video.Media.DATE_MODIFIED + direction + ", " + MediaStore.Video.Media._ID + direction;
	}

	@Override
	public HashMap<String, String> getBucketIds() {
		Cursor cursor = mContentResolver.query(mBaseUri, new String[] { MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Video.Media.BUCKET_ID }, whereClause(), whereClauseArgs(), sortOrder());
		HashMap<String, String> hash = new HashMap<String, String>();
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					// Maps bucket id to bucket name; further rows of the same bucket just
					// overwrite the same entry.
					hash.put(cursor.getString(1), cursor.getString(0));
				}
			} finally {
				// Unlike the list's own cursor, this one is closed here.
				cursor.close();
			}
		}
		return hash;
	}

	@Override
	protected Cursor createCursor(String bucketId) {
		return mContentResolver.query(mBaseUri, VIDEO_PROJECTION, whereClause(), whereClauseArgs(), sortOrder());
	}

	@Override
	protected long getImageId(Cursor cursor) {
		return cursor.getLong(INDEX_ID);
	}

	@Override
	protected BaseImage loadImageFromCursor(Cursor cursor) {
		long id = cursor.getLong(INDEX_ID);
		String dataPath = cursor.getString(INDEX_DATA_PATH);
		long dateTaken = cursor.getLong(INDEX_DATE_TAKEN);
		if (dateTaken == 0) {
			// date_modified is in seconds and the date taken in milliseconds, so a row with no
			// date taken and modified 1,500,000,000 gets 1,500,000,000,000.
			dateTaken = cursor.getLong(INDEX_DATE_MODIFIED) * 1000;
		}
		String title = cursor.getString(INDEX_TITLE);
		String displayName = cursor.getString(INDEX_DISPLAY_NAME);
		if (title == null || title.length() == 0) {
			title = displayName;
		}
		return new VideoObject(this, mContentResolver, id, cursor.getPosition(), contentUri(id), dataPath,
				cursor.getLong(INDEX_MINI_THUMB_MAGIC), cursor.getString(INDEX_MIME_TYPE), dateTaken, title,
				displayName);
	}
}
