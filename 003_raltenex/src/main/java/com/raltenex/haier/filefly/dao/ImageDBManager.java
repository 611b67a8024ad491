/*
 * Copies each image row from the media store's external images table into an ImageModel through
 * its setters and returns them as a list. getAllImages asks for a fixed projection of 18 columns
 * and then reads each value by position, so the projection order and the index used by each setter
 * must stay in step. No sort order is passed, so rows arrive in the provider's default order.
 */
package com.raltenex.haier.filefly.dao;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.raltenex.haier.filefly.model.ImageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Marked deprecated, so callers get a compiler warning when they use it.
 */
@Deprecated
public class ImageDBManager {
	// 扫描存储在SD卡上的图片文件    
    public List<ImageModel> getAllImages(Context context){
    	List<ImageModel> imgPathList = new ArrayList<ImageModel>();
    	ContentResolver contentResolver = context.getContentResolver();              
 	    // Each column's position in this array is the index read below; inserting or reordering an
 	    // entry shifts every later index, e.g. adding a column before SIZE would make index 2 read
 	    // that column instead of SIZE.
 	    Cursor cursor = contentResolver.query( MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
 	    		                               new String[]{MediaStore.Images.Media._ID,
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
 	    		                               MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
 	    		                              }, null, null, null);
 	   // One model is built per row; with no matching images the loop body never runs and the list
 	   // is empty.
 	   while (cursor.moveToNext()) {
 		   ImageModel imgModel = new ImageModel();
 		   imgModel.setImgId(cursor.getInt(0));
 		   imgModel.setImgPath(cursor.getString(1));
 		   imgModel.setImgSize(cursor.getInt(2));
 		   imgModel.setImgName(cursor.getString(3));
 		   imgModel.setImgType(cursor.getString(4));
 		   imgModel.setImgTitle(cursor.getString(5));
 		   // DATE_ADDED and DATE_MODIFIED are read as int here.
 		   imgModel.setImgAddDate(cursor.getInt(6));
 		   imgModel.setImgModifyDate(cursor.getInt(7));
 		   imgModel.setDescription(cursor.getString(8));
 		   imgModel.setPicasaId(cursor.getString(9));
 		   imgModel.setIsPrivate(cursor.getInt(10));
 		   // Latitude and longitude come back as doubles, matching the model setters.
 		   imgModel.setLatitude(cursor.getDouble(11));
 		   imgModel.setLongitude(cursor.getDouble(12));
 		   imgModel.setDatetaken(cursor.getLong(13));
 		   imgModel.setOrientation(cursor.getInt(14));
 		   imgModel.setMiniThumb(cursor.getInt(15));
 		   // BUCKET_ID is read as a string, not a number.
 		   imgModel.setBucketId(cursor.getString(16));
 		   imgModel.setBucketDisplayName(cursor.getString(17));
 		   imgPathList.add(imgModel);
 	   }
 	   cursor.close();
 	   
    	return imgPathList;
	 }
}
