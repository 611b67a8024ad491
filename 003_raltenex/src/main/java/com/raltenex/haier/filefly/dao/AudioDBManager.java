package com.raltenex.haier.filefly.dao;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.raltenex.haier.filefly.model.MusicModel;

import java.util.ArrayList;
import java.util.List;

public class AudioDBManager {
	// 扫描存储在SD卡上的音频文件    
    public List<MusicModel> getAllMusics(Context context){
    	List<MusicModel> musicPathList = new ArrayList<MusicModel>();
    	ContentResolver contentResolver = context.getContentResolver();
 	    Cursor cursor = contentResolver.query( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,null,null,null, MediaStore.Audio.Media.TITLE_KEY);
	    if (cursor != null ) 
	    {
	        while (cursor.moveToNext()) 
	        {
	        	MusicModel musicModel =  new MusicModel();
	        	// The projection is null, so every column comes back and these fixed positions
	        	// rely on the provider's own column order. A different order fills fields with the
	        	// wrong columns.
	        	musicModel.musId = cursor.getInt(0);
	        	musicModel.musPath = cursor.getString(1);
	        	musicModel.musName = cursor.getString(2);
	        	musicModel.musSize = cursor.getInt(3);
	        	musicModel.musType = cursor.getString(4);
	        	musicModel.musAddDate = cursor.getLong(5);
	        	musicModel.musModifiedDate = cursor.getLong(6);
	        	musicModel.musTitle = cursor.getString(7);
	        	musicModel.musTitleKey = cursor.getString(8);
	        	musicModel.duration = cursor.getLong(9);
	        	musicModel.artistId = cursor.getInt(10);
	        	musicModel.composer = cursor.getString(11);
	        	musicModel.albumId = cursor.getInt(12);
	        	musicModel.track = cursor.getInt(13);
	        	musicModel.year = cursor.getInt(14);
	        	musicModel.isRingtone = cursor.getInt(15);
	        	musicModel.isMusic = cursor.getInt(16);
	        	musicModel.isAlarm = cursor.getInt(17);
	        	musicModel.isNotification = cursor.getInt(18);
	        	musicModel.isPodcast = cursor.getInt(19);
	        	musicModel.bookMark = cursor.getInt(20);
	        	// Album and artist are looked up by name instead. getColumnIndexOrThrow throws
	        	// IllegalArgumentException if the provider has no such column.
	        	musicModel.album = cursor.getString(cursor
	                    .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM));
	        	musicModel.artists = cursor.getString(cursor
	                    .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
	        	musicPathList.add(musicModel);
	        }
	        cursor.close();
	    }
    	return musicPathList;
	 }
}
