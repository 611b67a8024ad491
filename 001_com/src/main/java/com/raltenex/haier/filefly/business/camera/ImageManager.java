/*
 * Turns an ImageListParam into an IImageList over the media store. getImageListParam and
 * getEmptyImageListParam build the parameter, and makeImageList picks the list. An empty list
 * takes precedence, then a VideoList, and an ImageList otherwise; every query goes to external
 * storage.
 */
package com.raltenex.haier.filefly.business.camera;

import android.content.ContentResolver;
import android.provider.MediaStore;

import com.raltenex.haier.filefly.business.camera.gallery.IImage;
import com.raltenex.haier.filefly.business.camera.gallery.IImageList;
import com.raltenex.haier.filefly.business.camera.gallery.ImageList;
import com.raltenex.haier.filefly.business.camera.gallery.VideoList;

/**
 * 按参数生成媒体库中图片或视频的列表。
 * inclusion: INCLUDE_IMAGES (1) or INCLUDE_VIDEOS (4), videos when that bit is set; sort:
 * SORT_ASCENDING (1) or SORT_DESCENDING (2); bucketId limits the list to one folder (null: all).
 */
public class ImageManager {

	public static final int INCLUDE_IMAGES = 1;
	public static final int INCLUDE_VIDEOS = 4;
	public static final int SORT_ASCENDING = 1;
	public static final int SORT_DESCENDING = 2;

	/** Where the media lives; the phone's external storage is the one the program lists. */
	public static enum DataLocation {
		EXTERNAL
	}

	/** What makeImageList lists. */
	public static class ImageListParam {
		public DataLocation mLocation;
		public int mInclusion;
		public int mSort;
		public String mBucketId;
		/**
		 * When true, makeImageList looks at none of the other fields and returns an empty list.
		 */
		public boolean mIsEmptyImageList;
	}

	public static ImageListParam getImageListParam(DataLocation location, int inclusion, int sort, String bucketId) {
		ImageListParam param = new ImageListParam();
		param.mLocation = location;
		param.mInclusion = inclusion;
		param.mSort = sort;
		param.mBucketId = bucketId;
		return param;
	}

	/** The parameter of a list with nothing in it (used while storage is not available). */
	public static ImageListParam getEmptyImageListParam() {
		ImageListParam param = new ImageListParam();
		param.mIsEmptyImageList = true;
		return param;
	}

	public static IImageList makeImageList(ContentResolver cr, ImageListParam param) {
		// A null resolver also gives the empty list, so no query is attempted.
		if (param.mIsEmptyImageList || cr == null) {
			return new IImageList() {
				public int getCount() {
					return 0;
				}

				public IImage getImageAt(int i) {
					return null;
				}
			};
		}
		// Only the video bit is tested. INCLUDE_IMAGES|INCLUDE_VIDEOS (5) gives videos, and any
		// value without bit 4, even 0, gives images.
		if ((param.mInclusion & INCLUDE_VIDEOS) != 0) {
			return new VideoList(cr, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, param.mSort, param.mBucketId);
		}
		// Images also pass the thumbnails URI; both list kinds use the caller's sort and bucket.
		return new ImageList(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, param.mSort, param.mBucketId);
	}
}
