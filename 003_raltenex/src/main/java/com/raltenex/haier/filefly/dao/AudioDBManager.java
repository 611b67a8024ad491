/*
 * Reads every audio entry in the platform media store's external audio table into a list of
 * MusicModel objects, one per row. getAllMusics queries with no selection and sorts on the title
 * key, then copies each column into a public field of a fresh model. The caller gets a new list on
 * each call, and nothing is cached or shared between calls.
 */
package com.raltenex.haier.filefly.dao;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.raltenex.haier.filefly.model.MusicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state, so one instance can serve any number of calls.
 */
public class AudioDBManager {
	// 扫描存储在SD卡上的音频文件    
    public List<MusicModel> getAllMusics(Context context){
    	List<MusicModel> musicPathList = new ArrayList<MusicModel>();
    	ContentResolver contentResolver = context.getContentResolver();
 	    // Passing TITLE_KEY as the sort order means the list comes back ordered by that key rather
 	    // than by insertion or id.
 	    Cursor cursor = contentResolver.query( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,null,null,null, MediaStore.Audio.Media.TITLE_KEY);
	    if (cursor != null ) 
	    {
	        while (cursor.moveToNext()) 
	        {
	        	MusicModel musicModel =  new MusicModel();
	        	// The projection is null, so every column comes back; each field is read by
	        	// column name so the provider's own column order does not matter.
	        	musicModel.musId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
	        	// getColumnIndexOrThrow throws IllegalArgumentException when a column is absent,
	        	// so a provider lacking any one of these columns aborts the whole scan instead of
	        	// yielding a partial model.
	        	musicModel.musPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
	        	musicModel.musName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
	        	musicModel.musSize = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
	        	musicModel.musType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
	        	// DATE_ADDED and DATE_MODIFIED are read as long, so the full stored value is kept.
	        	musicModel.musAddDate = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));
	        	musicModel.musModifiedDate = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));
	        	musicModel.musTitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
	        	musicModel.musTitleKey = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE_KEY));
	        	musicModel.duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
	        	musicModel.artistId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST_ID));
	        	musicModel.composer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.COMPOSER));
	        	musicModel.albumId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
	        	musicModel.track = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TRACK));
	        	musicModel.year = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.YEAR));
	        	// The IS_* flags are stored as the ints the provider returns, with nonzero meaning
	        	// set; they are not converted to booleans.
	        	musicModel.isRingtone = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE));
	        	musicModel.isMusic = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC));
	        	musicModel.isAlarm = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM));
	        	musicModel.isNotification = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION));
	        	musicModel.isPodcast = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_PODCAST));
	        	musicModel.bookMark = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.BOOKMARK));
	        	musicModel.album = cursor.getString(cursor
	                    .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ALBUM));
	        	musicModel.artists = cursor.getString(cursor
	                    .getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.ARTIST));
	        	// Models are appended in cursor order, so the list keeps the title-key order.
	        	musicPathList.add(musicModel);
	        }
	        // The close sits inside the null check because a null cursor has nothing to release.
	        cursor.close();
	    }
    	return musicPathList;
	 }
}
