/*
 * Two thumbnail helpers: one hands a file path to Tools.getImageThumbnail, the other hands a
 * bitmap to the platform's ThumbnailUtils.extractThumbnail.
 */
package com.raltenex.haier.filefly.image;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.raltenex.utils.Tools;

/**
 * 缩略图：从图片文件解出指定大小的缩略图，或把位图裁成指定大小（居中裁切）。
 */
public class BitmapUtilities {

	/**
	 * The image file decoded at about the size asked for and centre-cropped to it; null when the
	 * file can't be decoded.
	 */
	public static Bitmap getBitmapThumbnail(String path, int width, int height) {
		return Tools.getImageThumbnail(path, width, height);
	}

	/**
	 * The bitmap scaled and centre-cropped to the size asked for; null for a null bitmap.
	 */
	public static Bitmap getBitmapThumbnail(Bitmap bitmap, int width, int height) {
		return ThumbnailUtils.extractThumbnail(bitmap, width, height);
	}
}
