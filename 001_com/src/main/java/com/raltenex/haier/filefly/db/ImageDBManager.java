/*
 * Queries the Android MediaStore for external images of four MIME types (JPEG, PNG, GIF, BMP),
 * filtered by path and display-name patterns and ordered newest first by date added. getImageSize
 * and getAllImages share the same selection and argument array, so they count and list the same
 * rows. getAllImages can also narrow the list to one bucket. getAllImagesSize runs with no
 * selection and counts every image row. Each query opens its own cursor and closes it before
 * returning, so no state is kept between calls.
 */
package com.raltenex.haier.filefly.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images;
import android.util.Log;

import com.raltenex.haier.filefly.model.ImageModel;

import java.util.ArrayList;
import java.util.List;

public class ImageDBManager {
	/**
	 * Selection arguments are bound by position. The first four fill the mime_type in (?, ?, ?, ?)
	 * list, and the last four fill the four _data not like ? tests in order. Any added or
	 * reordered entry must match the placeholders in WHERE_CLAUSE. The % signs make each path test
	 * a substring match anywhere in the path.
	 */
	private static final String[] ACCEPTABLE_IMAGE_TYPES = new String[] {
			"image/jpeg", "image/png", "image/gif", "image/x-ms-bmp",  "%download/ads%", "%cache%", "%temp%", "%umeng%"};  
	// Image types only, leaving out some folders and names with special characters
	private static final String WHERE_CLAUSE = "(mime_type in (?, ?, ?, ?) and _data not like ? and _data not like ? and _data not like ? and _data not like ? "
			+ "and _display_name not like '%#%' "
			+ "and _display_name not like '%\uffe5%' "
			+ "and _display_name not like '%$%' "
			+ "and _display_name not like '%，%' "
			+ "and _display_name not like '%。%' "
			+ "and _display_name not like '%,%' " 
			+ "and _display_name not like '%/%%  and ' ESCAPE '/')";  
	/**
	 * Newest images come first, by the time they were added to the store.
	 */
	private static final String ORDER_BY = Images.Media.DATE_ADDED + " DESC";


	public int getImageSize(Context context) {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(Images.Media.EXTERNAL_CONTENT_URI, new String[] {
						Images.Media._ID, Images.Media.DATA,
						Images.Media.SIZE, Images.Media.DISPLAY_NAME, Images.Media.MIME_TYPE,
						Images.Media.TITLE, Images.Media.DATE_ADDED,
						Images.Media.DATE_MODIFIED, Images.Media.DESCRIPTION,
						Images.Media.PICASA_ID, Images.Media.IS_PRIVATE, Images.Media.LATITUDE,
						Images.Media.LONGITUDE, Images.Media.DATE_TAKEN,
						Images.Media.ORIENTATION, Images.Media.MINI_THUMB_MAGIC, 
						Images.Media.BUCKET_ID, Images.Media.BUCKET_DISPLAY_NAME }, WHERE_CLAUSE,
				ACCEPTABLE_IMAGE_TYPES, ORDER_BY);
		// Only the row count is used; the full projection is fetched but no column is read.
		int imgSize = cursor.getCount();
		cursor.close();
		return imgSize;
	}


	public static List<ImageModel> getAllImages(Context context, String backid) {
        String where = "";
        String[] IMAGEAR = null;
        // A null or empty bucket id lists every matching image. Any other value adds a ninth
        // argument bound to bucket_id like ?. That argument has no % wildcard, so it matches the
        // bucket id as a whole value.
        if(backid==null || "".equals(backid)){
        	IMAGEAR = ACCEPTABLE_IMAGE_TYPES;
        	where= WHERE_CLAUSE;
        }else{
        	IMAGEAR = new String[] {
    				"image/jpeg", "image/png", "image/gif", "image/x-ms-bmp",  "%download/ads%", "%cache%", "%temp%", "%umeng%",backid};  
        	where = "(mime_type in (?, ?, ?, ?) and _data not like ? and _data not like ? and _data not like ? and _data not like ? and bucket_id like ? "
					+ "and _display_name not like '%#%' "
					+ "and _display_name not like '%\uffe5%' "
					+ "and _display_name not like '%$%' "
					+ "and _display_name not like '%，%' "
					+ "and _display_name not like '%。%' "
					+ "and _display_name not like '%,%' " 
					+ "and _display_name not like '%/%%  and ' ESCAPE '/')";  
        }
        List<ImageModel> images = new ArrayList<ImageModel>();
        ImageModel image = null;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(Images.Media.EXTERNAL_CONTENT_URI, new String[] {
				Images.Media._ID, Images.Media.DATA,
				Images.Media.SIZE, Images.Media.DISPLAY_NAME, Images.Media.MIME_TYPE,
				Images.Media.TITLE, Images.Media.DATE_ADDED,
				Images.Media.DATE_MODIFIED, Images.Media.DESCRIPTION,
				Images.Media.PICASA_ID, Images.Media.IS_PRIVATE, Images.Media.LATITUDE,
				Images.Media.LONGITUDE, Images.Media.DATE_TAKEN,
				Images.Media.ORIENTATION, Images.Media.MINI_THUMB_MAGIC, 
				Images.Media.BUCKET_ID, Images.Media.BUCKET_DISPLAY_NAME }, where,
		IMAGEAR, ORDER_BY);  
        Log.i("yh", "cursor = " + cursor.getColumnCount());
        if (cursor != null) {
			while (cursor.moveToNext()) {
				image = new ImageModel();
				// Columns are read by position, 0 to 17, in the same order as the projection
				// above, so adding or moving a projection column means renumbering these reads.
				image.setImgId(cursor.getInt(0));
				image.setImgPath(cursor.getString(1));
				image.setImgSize(cursor.getInt(2));
				image.setImgName(cursor.getString(3));
				image.setImgType(cursor.getString(4));
				image.setImgTitle(cursor.getString(5));
				image.setImgAddDate(cursor.getInt(6));
				image.setImgModifyDate(cursor.getInt(7));
				image.setDescription(cursor.getString(8));
				image.setPicasaId(cursor.getString(9));
				image.setIsPrivate(cursor.getInt(10));
				image.setLatitude(cursor.getDouble(11));
				image.setLongitude(cursor.getDouble(12));
				image.setDatetaken(cursor.getLong(13));
				image.setOrientation(cursor.getInt(14));
				image.setMiniThumb(cursor.getInt(15));
				image.setBucketId(cursor.getString(16));
				image.setBucketDisplayName(cursor.getString(17));
				images.add(image);
			}
			cursor.close();
		}
        return images;
	}

	public int getAllImagesSize(Context context) {
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(Images.Media.EXTERNAL_CONTENT_URI, new String[] {
				Images.Media._ID, Images.Media.DATA,
				Images.Media.SIZE, Images.Media.DISPLAY_NAME, Images.Media.MIME_TYPE,
				Images.Media.TITLE, Images.Media.DATE_ADDED,
				Images.Media.DATE_MODIFIED, Images.Media.DESCRIPTION,
				Images.Media.PICASA_ID, Images.Media.IS_PRIVATE, Images.Media.LATITUDE,
				Images.Media.LONGITUDE, Images.Media.DATE_TAKEN,
				Images.Media.ORIENTATION, Images.Media.MINI_THUMB_MAGIC, 
				Images.Media.BUCKET_ID, Images.Media.BUCKET_DISPLAY_NAME }, null,
		null, ORDER_BY);  
        // Unlike getImageSize, this passes no selection or arguments, so it counts every external
        // image row regardless of type, path or name; a null cursor yields 0.
        int size = 0;
        if (cursor != null) {
			size = cursor.getCount();
			cursor.close();
		}
        return size;
	}
}
