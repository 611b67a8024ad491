/*
 * Queries the Android MediaStore for external videos, leaving out one MIME type and some
 * display-name characters, ordered newest first by modification date. getVideoSize and
 * getAllVideosSize count the rows that getAllVideos lists, since all three share WHERE_CLAUSE, its
 * argument array and ORDER_BY. getAllVideos copies each row into a VideoModel by column name. It
 * then derives width and height from the resolution string and the orientation.
 */
package com.raltenex.haier.filefly.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Video;

import com.raltenex.haier.filefly.model.VideoModel;
import com.raltenex.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoDBManager {
	
	// Leaves out MPEG videos and names with special characters
	private final String WHERE_CLAUSE = "(mime_type not in (?) "
			+ "and _display_name not like '%#%' "
			+ "and _display_name not like '%\uffe5%' "
			+ "and _display_name not like '%$%' "
			+ "and _display_name not like '%，%' "
			+ "and _display_name not like '%。%' "
			+ "and _display_name not like '%,%' "
			+ "and _display_name not like '%/%%' ESCAPE '/')";
	
	/**
	 * Binds to the single ? in WHERE_CLAUSE, so this is the one MIME type excluded, not a list of
	 * allowed types.
	 */
	private final String[] ACCEPTABLE_IMAGE_TYPES = new String[] {"video/mpeg"};
	
	/**
	 * Unlike images, videos are ordered by last modification rather than by the time they were
	 * added.
	 */
	private final String ORDER_BY = Video.Media.DATE_MODIFIED + " DESC";

	public int getVideoSize(Context context) {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(Video.Media.EXTERNAL_CONTENT_URI, new String[] {}, WHERE_CLAUSE,
				ACCEPTABLE_IMAGE_TYPES, ORDER_BY);
		int videoSize = cursor.getCount();
		cursor.close();
		return videoSize;
	}

	public List<VideoModel> getAllVideos(Context context) {
		List<VideoModel> videos = new ArrayList<VideoModel>();
		VideoModel video = null;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(Video.Media.EXTERNAL_CONTENT_URI, new String[] {}, WHERE_CLAUSE,
				ACCEPTABLE_IMAGE_TYPES, ORDER_BY);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				video = new VideoModel();
				// Each column is looked up by name, so these reads do not depend on the order of
				// columns in the cursor.
				video.setVideoId(cursor.getInt(cursor.getColumnIndex(Video.Media._ID)));
				video.setVideoPath(cursor.getString(cursor.getColumnIndex(Video.Media.DATA)));
				video.setVideoName(cursor.getString(cursor.getColumnIndex(Video.Media.DISPLAY_NAME)));
				video.setVideoSize(cursor.getInt(cursor.getColumnIndex(Video.Media.SIZE)));
				video.setVideoType(cursor.getString(cursor.getColumnIndex(Video.Media.MIME_TYPE)));
				video.setVideoAddDate(cursor.getInt(cursor.getColumnIndex(Video.Media.DATE_ADDED)));
				video.setVideoModifiedDate(cursor.getInt(cursor.getColumnIndex(Video.Media.DATE_MODIFIED)));
				video.setVideoTitle(cursor.getString(cursor.getColumnIndex(Video.Media.TITLE)));
				video.setDuration(cursor.getInt(cursor.getColumnIndex(Video.Media.DURATION)));
				video.setArtist(cursor.getString(cursor.getColumnIndex(Video.Media.ARTIST)));
				video.setAlbum(cursor.getString(cursor.getColumnIndex(Video.Media.ALBUM)));
				video.setResolution(cursor.getString(cursor.getColumnIndex(Video.Media.RESOLUTION)));
				video.setDescription(cursor.getString(cursor.getColumnIndex(Video.Media.DESCRIPTION)));
				video.setIsPrivate(cursor.getInt(cursor.getColumnIndex(Video.Media.IS_PRIVATE)));
				video.setTags(cursor.getString(cursor.getColumnIndex(Video.Media.TAGS)));
				video.setCategory(cursor.getString(cursor.getColumnIndex(Video.Media.CATEGORY)));
				video.setLanguage(cursor.getString(cursor.getColumnIndex(Video.Media.LANGUAGE)));
				video.setMiniThumbData(cursor.getString(cursor.getColumnIndex("mini_thumb_data")));
				video.setLatitude(cursor.getDouble(cursor.getColumnIndex(Video.Media.LATITUDE)));
				video.setLongitude(cursor.getDouble(cursor.getColumnIndex(Video.Media.LONGITUDE)));
				video.setDatetaken(cursor.getLong(cursor.getColumnIndex(Video.Media.DATE_TAKEN)));
				video.setMiniThumbMagic(cursor.getInt(cursor.getColumnIndex(Video.Media.MINI_THUMB_MAGIC)));
				video.setBucketId(cursor.getString(cursor.getColumnIndex(Video.Media.BUCKET_ID)));
				video.setBucketDisplayName(cursor.getString(cursor.getColumnIndex(Video.Media.BUCKET_DISPLAY_NAME)));
				video.setBookMark(cursor.getInt(cursor.getColumnIndex(Video.Media.BOOKMARK)));
				
				int orientation = 0;
				// getColumnIndex returns -1 for a column the cursor lacks; orientation then stays
				// 0 and the resolution is taken as width by height.
				if (-1 != cursor.getColumnIndex(Video.Media.ORIENTATION)) {
					orientation = cursor.getInt(cursor.getColumnIndex(Video.Media.ORIENTATION));
					LogUtil.e("xxy", "orientation=--------" + orientation);
				}
				LogUtil.e("xxy", "orientation=--------" + orientation);
					
				if (-1 != cursor.getColumnIndex(Video.Media.RESOLUTION)) {
					String resolution = cursor.getString(cursor.getColumnIndex(Video.Media.RESOLUTION));
					LogUtil.e("xxy", "resolution=--------" + resolution);
					if (null != resolution) {
						// A resolution such as "1920x1080" splits into two parts; any other shape
						// leaves width and height unset. Integer.parseInt throws
						// NumberFormatException if a part is not a plain integer.
						String[] resolutions = resolution.split("x");
						if (resolutions.length == 2) {
							// A rotated video swaps width and height
							if (orientation == 0) {
								// With orientation 0, "1920x1080" gives width 1920 and height
								// 1080; any nonzero orientation, such as 90, gives width 1080 and
								// height 1920.
								video.setWidth(Integer.parseInt(resolutions[0]));
								video.setHeight(Integer.parseInt(resolutions[1]));
								LogUtil.e("xxy", "resolutions[0]" + resolutions[0]);
							} else {
								video.setWidth(Integer.parseInt(resolutions[1]));
								video.setHeight(Integer.parseInt(resolutions[0]));
								LogUtil.e("xxy", "resolutions[0]" + resolutions[0]);
							}
						}
					}
				}
				
				videos.add(video);
			}
			cursor.close();
		}
		return videos;
	}

	public int getAllVideosSize(Context context) {
       ContentResolver cr = context.getContentResolver();
       Cursor cursor = cr.query(Video.Media.EXTERNAL_CONTENT_URI, new String[] {}, WHERE_CLAUSE,
				ACCEPTABLE_IMAGE_TYPES, ORDER_BY);
       // Same query and count as getVideoSize, except that a null cursor yields 0.
       int size = 0;
       if (cursor != null) {
			size = cursor.getCount();
			cursor.close();
	    }
       return size;
	}
}
