/*
 * Lists gallery images from the Android media store, newest added first. Results are limited to
 * four image mime types, and rows whose paths match some patterns or whose display names contain
 * certain characters are left out. The constructor builds the selection strings once, and
 * createCursor runs the main query, optionally narrowed to one bucket. loadImageFromCursor turns
 * each row into an Image by column position, so the projection order in createCursor and the
 * INDEX_ constants must agree. getBucketIds reuses whereClause() and whereClauseArgs(), which pick
 * their form from mBucketId, to map each folder's bucket id to its display name.
 */
package com.raltenex.haier.filefly.business.camera.gallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashMap;

public class ImageList extends BaseImageList implements IImageList {

	/**
	 * The first four entries fill the four mime_type placeholders and the last four fill the "not
	 * like ?" tests on DATA, so order matters. Each of those is bound as its own LIKE pattern.
	 */
	private static final String[] ACCEPTABLE_IMAGE_TYPES = { "image/jpeg","image/png", "image/gif", "image/x-ms-bmp","%download/ads%","%cache%","%temp%","%umeng%"};

	private final String ORDER_BY;
	private final String WHERE_CLAUSE;
	private final String WHERE_CLAUSE_WITH_BUCKET_ID;

	final String[] IMAGE_PROJECTION = { MediaStore.Images.Media._ID,
			MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN,
			MediaStore.Images.Media.MINI_THUMB_MAGIC, MediaStore.Images.Media.ORIENTATION,
			MediaStore.Images.Media.TITLE, MediaStore.Images.Media.MIME_TYPE,
			MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE,
			MediaStore.Images.Media.DISPLAY_NAME };

	/**
	 * These positions index the column list built in createCursor, not IMAGE_PROJECTION: 2 is
	 * SIZE, 4 MIME_TYPE, 13 DATE_TAKEN, 14 ORIENTATION and 15 MINI_THUMB_MAGIC. Reordering that
	 * list means updating every index here.
	 */
	private final int INDEX_ID = 0;
	private final int INDEX_DATA_PATH = 1;
	private final int INDEX_DATE_TAKEN = 13;
	private final int INDEX_MINI_THUMB_MAGIC = 15;
	private final int INDEX_ORIENTATION = 14;
	private final int INDEX_TITLE = 5;
	private final int INDEX_MIME_TYPE = 4;
	private final int INDEX_DATE_MODIFIED = 7;
	private final int INDEX_SIZE = 2;
	
	public ImageList(ContentResolver cr, Uri baseUri, Uri thumbUri, int order,
			String bucketId) {
		super(cr,baseUri,order,bucketId);
		// Both queries sort by DATE_ADDED descending, so the most recently added image comes
		// first.
		ORDER_BY = MediaStore.Images.Media.DATE_ADDED + " DESC";
		// The eight ? placeholders take the type array in order. The display-name tests are
		// literal patterns written into the SQL, so they take no arguments.
		final String condition = "mime_type in (?, ?, ?, ?)"+" and "
				+ MediaStore.Images.Media.DATA + " not like ? and " + MediaStore.Images.Media.DATA + " not like ? and "
				+ MediaStore.Images.Media.DATA + " not like ? and "
				+ MediaStore.Images.Media.DATA + " not like ?"+ " and "+MediaStore.Images.Media.DISPLAY_NAME+" not like '%#%' and "+MediaStore.Images.Media.DISPLAY_NAME+" not like '%\uffe5%' and "+MediaStore.Images.Media.DISPLAY_NAME+" not like '%$%' and "+MediaStore.Images.Media.DISPLAY_NAME+" not like '%\uff0c%' and "+MediaStore.Images.Media.DISPLAY_NAME+" not like '%\u3002%' and "+MediaStore.Images.Media.DISPLAY_NAME+" not like '%,%' and "+MediaStore.Images.Media.DISPLAY_NAME+" not like '%/%%  and ' ESCAPE '/'";
		final String conditionWithBucketId = "mime_type in (?, ?, ?, ?)"+" and "
				+ MediaStore.Images.Media.DATA + " not like ? and " + MediaStore.Images.Media.DATA + " not like ? and "
				+ MediaStore.Images.Media.DATA + " not like ? and "
				+ MediaStore.Images.Media.DATA + " not like ?"+ " and "+MediaStore.Images.Media.DISPLAY_NAME+" not like '%#%' and "+MediaStore.Images.Media.DISPLAY_NAME+" not like '%\uffe5%' and "+MediaStore.Images.Media.DISPLAY_NAME+" not like '%$%' and "+MediaStore.Images.Media.DISPLAY_NAME+" not like '%\uff0c%' and "+MediaStore.Images.Media.DISPLAY_NAME+" not like '%\u3002%' and "+MediaStore.Images.Media.DISPLAY_NAME+" not like '%,%' and "+MediaStore.Images.Media.DISPLAY_NAME+" not like '%/%%  and ' ESCAPE '/'";
		WHERE_CLAUSE = "(" + condition + ")";
		// The bucket id placeholder comes last, so whereClauseArgs() must append the id after all
		// eight type arguments.
		WHERE_CLAUSE_WITH_BUCKET_ID = "(" + conditionWithBucketId + ")" + " AND " + MediaStore.Images.Media.BUCKET_ID + " = ?";
		// thumbUri is not passed to the base constructor, so it is stored here separately.
		mThumbUri = thumbUri;
		
	}

	/**
	 * 获取图片目录Id
	 */
	@Override
	public HashMap<String, String> getBucketIds(){
		
		 // The distinct query parameter is appended to the base uri together with a two-column
		 // projection, aiming at one row per bucket.
		 final Uri uri = mBaseUri.buildUpon()
			.appendQueryParameter("distinct", "true").build();
		 Cursor cursor = MediaStore.Images.Media.query(mContentResolver, uri,
					new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID},
					whereClause(), whereClauseArgs(), ORDER_BY);
		 try {
			HashMap<String, String> hash = new HashMap<String, String>();
			while (cursor.moveToNext()) {
				// Keys are bucket ids (column 1) and values are bucket names (column 0). When an
				// id repeats, the later row's name replaces the earlier one.
				hash.put(cursor.getString(1), cursor.getString(0));
			}
			return hash;
		} finally {
			// Closing in finally releases the cursor even if reading a row throws.
			cursor.close();
		}
	}

	protected String whereClause() {
		return mBucketId == null ? WHERE_CLAUSE :  WHERE_CLAUSE_WITH_BUCKET_ID;
	}

	/**
	 * This must stay in step with whereClause(): both switch only on mBucketId being null, giving
	 * eight or nine arguments.
	 */
	protected String[] whereClauseArgs() {
		String args[];
		if (mBucketId != null) {
			final int nTypes = ACCEPTABLE_IMAGE_TYPES.length;
			args = new String[nTypes + 1];
			System.arraycopy(ACCEPTABLE_IMAGE_TYPES, 0, args, 0, nTypes);
			args[nTypes] = mBucketId;
		} else {
			// The static array is returned itself rather than copied, so a caller that writes into
			// it would change the filter for every later query.
			args = ACCEPTABLE_IMAGE_TYPES;
		}
		return args;
	}
	
	@Override
	protected Cursor createCursor(String bucketId) {
		// intialize the where clause
		String whereClause=null;
		String[] args = null;
		// Unlike whereClause(), an empty bucket id counts as no bucket here, so it gets the
		// eight-argument query with no bucket filter.
		if (null == bucketId || "".equals(bucketId)) {
			args = ACCEPTABLE_IMAGE_TYPES;
			whereClause = WHERE_CLAUSE;
		} else {
			final int nTypes = ACCEPTABLE_IMAGE_TYPES.length;
			args = new String[nTypes + 1];
			System.arraycopy(ACCEPTABLE_IMAGE_TYPES, 0, args, 0, nTypes);
			args[nTypes] = bucketId;
			// The bucket id is bound after the eight type arguments, nine placeholders in all. It is
			// matched with LIKE, so '%' or '_' in the id act as wildcards.
			whereClause = "(mime_type in (?, ?, ?, ?)"+" and "
					+ MediaStore.Images.Media.DATA + " not like ? and " + MediaStore.Images.Media.DATA + " not like ? and "
					+ MediaStore.Images.Media.DATA + " not like ? and "
					+ MediaStore.Images.Media.DATA + " not like ?"+ " and "+MediaStore.Images.Media.BUCKET_ID
					+ " like ?"+ " and "+MediaStore.Images.Media.DISPLAY_NAME+" not like '%#%' and "+MediaStore.Images.Media.DISPLAY_NAME+" not like '%\uffe5%' and "+MediaStore.Images.Media.DISPLAY_NAME+" not like '%$%' and "+MediaStore.Images.Media.DISPLAY_NAME+" not like '%\uff0c%' and "+MediaStore.Images.Media.DISPLAY_NAME+" not like '%\u3002%' and "+MediaStore.Images.Media.DISPLAY_NAME+" not like '%,%' and "+MediaStore.Images.Media.DISPLAY_NAME+" not like '%/%%  and ' ESCAPE '/')";
		}

		// This reads the external images table directly rather than mBaseUri. The INDEX_ constants
		// rely on the order of the eighteen columns below.
		Cursor c = MediaStore.Images.Media.query(mContentResolver,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
				new String[] { 
					MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.SIZE,
					MediaStore.Images.Media.DISPLAY_NAME,
					MediaStore.Images.Media.MIME_TYPE,
					MediaStore.Images.Media.TITLE,
					MediaStore.Images.Media.DATE_ADDED,
					MediaStore.Images.Media.DATE_MODIFIED,
					MediaStore.Images.Media.DESCRIPTION, 
					MediaStore.Images.Media.PICASA_ID, 
					MediaStore.Images.Media.IS_PRIVATE,
					MediaStore.Images.Media.LATITUDE, 
					MediaStore.Images.Media.LONGITUDE,
					MediaStore.Images.Media.DATE_TAKEN,
					MediaStore.Images.Media.ORIENTATION,
					MediaStore.Images.Media.MINI_THUMB_MAGIC,
					MediaStore.Images.Media.BUCKET_ID,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, whereClause, args, ORDER_BY);


		return c;
		}

	@Override
	protected long getImageId(Cursor cursor) {
		// Column 0 is _ID in the createCursor projection.
		return cursor.getLong(INDEX_ID);
	}

	@Override
	protected BaseImage loadImageFromCursor(Cursor cursor) {
		long id = cursor.getLong(INDEX_ID);
		String dataPath = cursor.getString(INDEX_DATA_PATH);
		// Example: a DATE_TAKEN of 0 with a DATE_MODIFIED of 1500 gives 1500000, so both branches
		// yield milliseconds.
		long dateTaken = cursor.getLong(INDEX_DATE_TAKEN);
		if (dateTaken == 0) {
			// fall back to the modification time, stored in seconds
			dateTaken = cursor.getLong(INDEX_DATE_MODIFIED)*1000;
		}
		long miniThumbMagic = cursor
				.getLong(INDEX_MINI_THUMB_MAGIC);
		String mimeType = cursor.getString(INDEX_MIME_TYPE);
		int orientation = cursor.getInt(INDEX_ORIENTATION);
		String title = cursor.getString(INDEX_TITLE);
		long imageSize = cursor.getLong(INDEX_SIZE);
        // A missing or empty title falls back to the file path, so the image still has a name to
        // show.
        if (title == null || title.length() == 0) {
                    title = dataPath;
        }

        String displayName = title;
		// The cursor's current position is passed as the image's index in this list, and the
		// display name is the same string as the title.
		return new Image(this, mContentResolver, id, cursor.getPosition(),
				contentUri(id), dataPath, miniThumbMagic, mimeType, dateTaken,
				title, displayName, orientation, imageSize);
	}

}
