package com.raltenex.haier.filefly.dao;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.raltenex.haier.filefly.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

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
	    // Indexes 0 to 24 follow the provider's column order. A provider that orders its columns
	    // differently fills fields with the wrong values.
	    while (cursor.moveToNext()) {
	    	VideoModel videoModel = new VideoModel();
	    	videoModel.setVideoId(cursor.getInt(0));
	    	videoModel.setVideoPath(cursor.getString(1));
	    	videoModel.setVideoName(cursor.getString(2));
	    	videoModel.setVideoSize(cursor.getInt(3));
	    	videoModel.setVideoType(cursor.getString(4));
	    	videoModel.setVideoAddDate(cursor.getInt(5));
	    	videoModel.setVideoModifiedDate(cursor.getInt(6));
	    	videoModel.setVideoTitle(cursor.getString(7));
	    	videoModel.setDuration(cursor.getInt(8));
	    	videoModel.setArtist(cursor.getString(9));
	    	videoModel.setAlbum(cursor.getString(10));
	    	videoModel.setResolution(cursor.getString(11));
	    	videoModel.setDescription(cursor.getString(12));
	    	videoModel.setIsPrivate(cursor.getInt(13));
	    	videoModel.setTags(cursor.getString(14));
	    	videoModel.setCategory(cursor.getString(15));
	    	videoModel.setLanguage(cursor.getString(16));
	    	videoModel.setMiniThumbData(cursor.getString(17));
	    	videoModel.setLatitude(cursor.getInt(18));
	    	videoModel.setLongitude(cursor.getInt(19));
	    	videoModel.setDatetaken(cursor.getInt(20));
	    	videoModel.setMiniThumbMagic(cursor.getInt(21));
	    	videoModel.setBucketId(cursor.getString(22));
	    	videoModel.setBucketDisplayName(cursor.getString(23));
	    	videoModel.setBookMark(cursor.getInt(24));
	    	videoPathList.add(videoModel);
	    }
	    cursor.close();
	   	return videoPathList;
	 }
}
