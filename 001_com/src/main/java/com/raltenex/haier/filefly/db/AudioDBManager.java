/*
 * Reads audio rows from the device's external media store and turns them into MusicModel objects,
 * with two helpers that only count the same rows. Every query shares WHERE_CLAUSE and ORDER_BY, so
 * at the moment each runs, the counts from getMusicSize and getAllMusicsSize match the length of
 * the list from getAllMusics. For each track, getAllMusics issues a second query through
 * getAlbumPath to look up album art by album key, so listing n tracks costs n+1 provider queries.
 * The class holds no mutable state.
 */
package com.raltenex.haier.filefly.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.raltenex.haier.filefly.model.MusicModel;

import java.util.ArrayList;
import java.util.List;

public class AudioDBManager {
	public AudioDBManager() {
	}

	/**
	 * Looks up the album art column for one album key and returns the first match, or null when
	 * the cursor is null or no album row has that key. The key is bound as a selection argument,
	 * so it needs no quoting.
	 */
	private String getAlbumPath(ContentResolver mContentResolver, String album_key) {
		String path = null;
		Cursor cursor = mContentResolver.query(
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Audio.Albums.ALBUM_ART },
				MediaStore.Audio.Albums.ALBUM_KEY + "=?",
				new String[] { album_key }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()){
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
	/**
	 * Drops tracks whose display name holds any of seven characters; each LIKE pattern wraps one
	 * character in % wildcards. The last pattern declares / as the escape character, so '/%'
	 * stands for a literal percent sign; without it, '%%%' would match every name. Example:
	 * 'song%1.mp3' is excluded and 'song1.mp3' is kept.
	 */
	final private String WHERE_CLAUSE = "(" 
		      + MediaStore.Audio.Media.DISPLAY_NAME + " not like '%#%' "     //过滤含#的文件
		      + " AND " + MediaStore.Audio.Media.DISPLAY_NAME + " not like '%￥%' "    //过滤含￥的文件
		      + " AND " + MediaStore.Audio.Media.DISPLAY_NAME + " not like '%$%' "     //过滤含$的文件
		      + " AND " + MediaStore.Audio.Media.DISPLAY_NAME + " not like '%，%' "    //过滤含，的文件
		      + " AND " + MediaStore.Audio.Media.DISPLAY_NAME + " not like '%。%' "    //过滤含。的文件
		      + " AND " + MediaStore.Audio.Media.DISPLAY_NAME + " not like '%,%' "     //过滤含,的文件
		      + " AND " + MediaStore.Audio.Media.DISPLAY_NAME  + " not like '%/%%' ESCAPE '/'" +")";//过滤含%的文件
	/**
	 * Newest modification time first, so list order and count queries see rows the same way.
	 */
	final private String ORDER_BY = MediaStore.Audio.Media.DATE_MODIFIED + " DESC";

	/**
	 * Same count as getAllMusicsSize; only that method returns 0 when the resolver hands back no
	 * cursor.
	 */
	public int getMusicSize(Context mContext) {
		ContentResolver cr = mContext.getContentResolver();
		Cursor cor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				null, WHERE_CLAUSE, null, ORDER_BY);
		int size = cor.getCount();
		cor.close();
		return size;
	}

	/**
	 * Returns one MusicModel per row, or an empty list when there is no cursor or no row. The
	 * projection is null, so the provider returns all columns; each is read by name, so their
	 * order does not matter.
	 */
	public List<MusicModel> getAllMusics(Context mContext) {
		List<MusicModel> alLst = new ArrayList<MusicModel>();
		MusicModel alm = null;
		// Resolver对ContentProvider进行访问
		ContentResolver mContentResolver = mContext.getContentResolver();
		// 查询音频数据
		Cursor cursor = mContentResolver.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, WHERE_CLAUSE, null,
				ORDER_BY);
		// A null cursor leaves the list empty instead of throwing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				alm = new MusicModel();
				alm.musId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
				alm.musPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
				alm.musName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
				alm.musSize = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
				alm.musType = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
				alm.musAddDate = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED));
				alm.musModifiedDate = cursor.getLong(cursor
						.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED));
				alm.musTitle = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.TITLE));
				alm.musTitleKey = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.TITLE_KEY));
				alm.duration = cursor.getLong(cursor
						.getColumnIndex(MediaStore.Audio.Media.DURATION));
				alm.artistId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
				// composer is filled from the ARTIST column, the same column read into artists
				// below.
				alm.composer = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				alm.albumId = cursor.getInt(cursor
						.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				alm.track = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.TRACK));
				alm.year = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.YEAR));
				alm.isRingtone = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE));
				alm.isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
				alm.isAlarm = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_ALARM));
				alm.isNotification = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION));
				alm.isPodcast = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_PODCAST));
				alm.bookMark = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.BOOKMARK));
				// These two reads use getColumnIndexOrThrow, so a missing column raises
				// IllegalArgumentException rather than yielding index -1 as the getColumnIndex
				// calls above would.
				alm.album = cursor.getString(cursor
	        			.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
				alm.artists = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));	
				// One extra provider query per track; the album path stays null when the album has
				// no matching art row.
				alm.setAlbumPath(getAlbumPath(mContentResolver, cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_KEY))));
				alLst.add(alm);
			}
			cursor.close();
		}
		return alLst;
	}

	/**
	 * Counts the rows getAllMusics would map without reading any column; 0 when there is no
	 * cursor.
	 */
	public int getAllMusicsSize(Context mContext) {
		// Resolver对ContentProvider进行访问
		ContentResolver mContentResolver = mContext.getContentResolver();
		// 查询音频数据 
		Cursor cursor = mContentResolver.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, WHERE_CLAUSE, null,
				ORDER_BY);
		int size = 0;
		if (cursor != null) {
			size = cursor.getCount();
			cursor.close();
		}
		return size;
	}
}
