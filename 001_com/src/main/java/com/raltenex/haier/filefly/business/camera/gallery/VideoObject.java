/*
 * A video row built by VideoList. It adds no columns and differs from an image only in asking the
 * video thumbnail table.
 */
package com.raltenex.haier.filefly.business.camera.gallery;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 一个视频 (VideoList 中的一项)。
 */
public class VideoObject extends BaseImage {

	public VideoObject(VideoList container, ContentResolver cr, long id, int index, Uri uri, String dataPath,
			long miniThumbMagic, String mimeType, long dateTaken, String title, String displayName) {
		super(container, cr, id, index, uri, dataPath, miniThumbMagic, mimeType, dateTaken, title, displayName);
	}

	/**
	 * Runtime failures of the lookup become null, the same contract Image keeps.
	 */
	public Bitmap miniThumbBitmap() {
		try {
			return MediaStore.Video.Thumbnails.getThumbnail(mContentResolver, mId,
					MediaStore.Video.Thumbnails.MINI_KIND, null);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
