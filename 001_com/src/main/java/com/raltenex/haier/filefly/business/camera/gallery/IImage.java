/*
 * Common view of one media item, image or video, as the lists hand it out.
 */
package com.raltenex.haier.filefly.business.camera.gallery;

import android.graphics.Bitmap;

/**
 * 媒体库中的一张图片或一个视频。
 */
public interface IImage {

	/** The file's path. */
	public String getDataPath();

	public String getMimeType();

	public String getDisplayName();

	/** The media store's small thumbnail, or null when there is none. */
	public Bitmap miniThumbBitmap();
}
