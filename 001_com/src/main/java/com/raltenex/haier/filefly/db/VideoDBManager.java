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
	
	private final String[] ACCEPTABLE_IMAGE_TYPES = new String[] {"video/mpeg"};
	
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
				video.setVideoId(cursor.getInt(0));
				video.setVideoPath(cursor.getString(1));
				video.setVideoName(cursor.getString(2));
				video.setVideoSize(cursor.getInt(3));
				video.setVideoType(cursor.getString(4));
				video.setVideoAddDate(cursor.getInt(5));
				video.setVideoModifiedDate(cursor.getInt(6));
				video.setVideoTitle(cursor.getString(7));
				video.setDuration(cursor.getInt(8));
				video.setArtist(cursor.getString(9));
				video.setAlbum(cursor.getString(10));
				video.setResolution(cursor.getString(11));
				video.setDescription(cursor.getString(12));
				video.setIsPrivate(cursor.getInt(13));
				video.setTags(cursor.getString(14));
				video.setCategory(cursor.getString(15));
				video.setLanguage(cursor.getString(16));
				video.setMiniThumbData(cursor.getString(17));
				video.setLatitude(cursor.getInt(18));
				video.setLongitude(cursor.getInt(19));
				video.setDatetaken(cursor.getInt(20));
				video.setMiniThumbMagic(cursor.getInt(21));
				video.setBucketId(cursor.getString(22));
				video.setBucketDisplayName(cursor.getString(23));
				video.setBookMark(cursor.getInt(24));
				
				int orientation = 0;
				if (-1 != cursor.getColumnIndex(Video.Media.ORIENTATION)) {
					orientation = cursor.getInt(cursor.getColumnIndex(Video.Media.ORIENTATION));
					LogUtil.e("xxy", "orientation=--------" + orientation);
				}
				LogUtil.e("xxy", "orientation=--------" + orientation);
					
				if (-1 != cursor.getColumnIndex(Video.Media.RESOLUTION)) {
					String resolution = cursor.getString(cursor.getColumnIndex(Video.Media.RESOLUTION));
					LogUtil.e("xxy", "resolution=--------" + resolution);
					if (null != resolution) {
						String[] resolutions = resolution.split("x");
						if (resolutions.length == 2) {
							// A rotated video swaps width and height
							if (orientation == 0) {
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
       int size = 0;
       if (cursor != null) {
			size = cursor.getCount();
			cursor.close();
	    }
       return size;
	}
}
