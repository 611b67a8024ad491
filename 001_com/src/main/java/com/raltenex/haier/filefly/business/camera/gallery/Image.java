/*
 * Carries an image row's rotation and size beside the shared fields, and fetches its thumbnail
 * from the media store's image thumbnails.
 */
package com.raltenex.haier.filefly.business.camera.gallery;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 一张图片，带方向 (度) 和文件大小。
 */
public class Image extends BaseImage {
	private final int mRotation;
	private final long mSize;

	public Image(ImageList container, ContentResolver cr, long id, int index, Uri uri, String dataPath,
			long miniThumbMagic, String mimeType, long dateTaken, String title, String displayName, int rotation,
			long size) {
		super(container, cr, id, index, uri, dataPath, miniThumbMagic, mimeType, dateTaken, title, displayName);
		mRotation = rotation;
		mSize = size;
	}

	/**
	 * Looks the thumbnail up by row id at MINI_KIND size; any runtime failure gives null, so
	 * callers fall back to a default picture.
	 */
	public Bitmap miniThumbBitmap() {
		try {
			return MediaStore.Images.Thumbnails.getThumbnail(mContentResolver, mId,
					MediaStore.Images.Thumbnails.MINI_KIND, null);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
