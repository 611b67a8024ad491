/*
 * Reads every video row from the media store's external video table into VideoModel objects, one
 * per row, and returns them as a list. The query has no selection or sort order, so rows come in
 * the provider's default order, and each value is passed to the matching model setter.
 */
package com.raltenex.haier.filefly.dao;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.raltenex.haier.filefly.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Marked deprecated, so using it raises a compiler deprecation warning.
 */
@Deprecated
public class VideoDBManager {
	// 扫描存储在SD卡上的视频文件    
    public List<VideoModel> getAllVideos(Context context){
    	List<VideoModel> videoPathList = new ArrayList<VideoModel>();
	   	ContentResolver contentResolver = context.getContentResolver();              
	    // An empty projection makes the provider return all columns
	    Cursor cursor = contentResolver.query( MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
	    		                               new String[0],
	    		                               null, null, null);
	    // Each column is read by name, so the provider's column order does not matter.
	    while (cursor.moveToNext()) {
	    	// A new model per row keeps the entries in the returned list independent of each
	    	// other.
	    	VideoModel videoModel = new VideoModel();
	    	videoModel.setVideoId(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
	    	videoModel.setVideoPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
	    	videoModel.setVideoName(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
	    	videoModel.setVideoSize(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
	    	videoModel.setVideoType(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
	    	// The dates and DURATION are read as int here, while DATE_TAKEN below is read as long.
	    	videoModel.setVideoAddDate(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
	    	videoModel.setVideoModifiedDate(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED)));
	    	videoModel.setVideoTitle(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE)));
	    	videoModel.setDuration(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
	    	videoModel.setArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.ARTIST)));
	    	videoModel.setAlbum(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.ALBUM)));
	    	videoModel.setResolution(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.RESOLUTION)));
	    	videoModel.setDescription(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DESCRIPTION)));
	    	videoModel.setIsPrivate(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.IS_PRIVATE)));
	    	videoModel.setTags(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TAGS)));
	    	videoModel.setCategory(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.CATEGORY)));
	    	videoModel.setLanguage(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.LANGUAGE)));
	    	// This column is looked up by its literal name "mini_thumb_data" rather than through a
	    	// MediaStore constant.
	    	videoModel.setMiniThumbData(cursor.getString(cursor.getColumnIndex("mini_thumb_data")));
	    	// Latitude and longitude are read as doubles to match the model setters.
	    	videoModel.setLatitude(cursor.getDouble(cursor.getColumnIndex(MediaStore.Video.Media.LATITUDE)));
	    	videoModel.setLongitude(cursor.getDouble(cursor.getColumnIndex(MediaStore.Video.Media.LONGITUDE)));
	    	videoModel.setDatetaken(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN)));
	    	videoModel.setMiniThumbMagic(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.MINI_THUMB_MAGIC)));
	    	videoModel.setBucketId(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID)));
	    	videoModel.setBucketDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)));
	    	videoModel.setBookMark(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.BOOKMARK)));
	    	videoPathList.add(videoModel);
	    }
	    // Closing after the loop releases the cursor once every row has been copied into a model.
	    cursor.close();
	   	return videoPathList;
	 }
}
