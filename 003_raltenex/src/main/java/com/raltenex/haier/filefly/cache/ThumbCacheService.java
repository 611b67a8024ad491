/*
 * Builds, stores and reads back thumbnail images using three shared DiskCache instances.
 * decodeThumbnailBitmap loads an image from the media content provider, downsamples it and
 * center-crops it to the requested size. writeToCache stores a bitmap as a 12-byte header followed
 * by JPEG data, and queryThumbnail skips that header before decoding. All methods are static and
 * share only these cache objects or the ones passed in.
 */
package com.raltenex.haier.filefly.cache;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * ThumbCacheService封装了文件缩略图的读取、保存等操作。 
 */
public class ThumbCacheService {
	/**
	 * writeToCache writes exactly this many header bytes and queryThumbnail skips the same count,
	 * so both must change together.
	 */
	private final static int CACHE_HEADER_SIZE = 12; // imageId (long) + width
	// (short) + height
	// (short) = 12 bytes
	public static final DiskCache sAlbumCache = new DiskCache(
			"local-album-cache"); // 专辑cache
	public static final DiskCache sThumbnailCache = new DiskCache(
			"local-media-thumbs"); // 媒体缩略图
	public static final DiskCache sVideoThubnailCache = new DiskCache(
			"local_video_thumbs"); // 视频缩略图

	/**
	 * Checks only the album and thumbnail caches; the video thumbnail cache is not considered.
	 */
	public final static boolean isCacheReady() {
		return sAlbumCache.isIndexLoaded()
				&& sThumbnailCache.isIndexLoaded();
	}

	/**
	 * 从硬盘上获得缩略图
	 * 
	 * @param id
	 *            文件ID
	 * @param cache
	 *            获取硬盘Cache
	 * @return 图片对象
	 */
	public final static Bitmap queryThumbnail(long id,DiskCache cache) {
		Bitmap bitmap = null;
		byte[] data = cache.get(id, 0L);
		if (data == null) {
			bitmap = null;
		}else if (data != null) {// Cache中有，则直接获得Data
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = true;
			options.inScaled = false;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			// Decodes only the bytes after the header; decodeByteArray returns null when they are
			// not a decodable image, so a hit can still yield null.
			bitmap = BitmapFactory.decodeByteArray(data,CACHE_HEADER_SIZE, data.length
					- CACHE_HEADER_SIZE, options);
		} 
		return bitmap;
	}	
	
	public final static byte[] writeToCache(DiskCache cache, long imageId,
			int width, int height, long dateModifiedInSec, Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(16384);
		DataOutputStream dos = new DataOutputStream(baos);
		byte[] retVal = (byte[]) null;
		try {
			dos.writeLong(imageId);
			// Width and height are stored halved, so a 320x240 request records 160 and 120.
			dos.writeShort(width / 2);
			dos.writeShort(height / 2);
			// Flushing moves the header into baos before compress appends JPEG data at quality 80
			// to the same stream, so the record is header then image.
			dos.flush();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			retVal = baos.toByteArray();
			synchronized (cache) {
				cache.put(imageId, retVal, dateModifiedInSec);
			}
			baos.close();
			dos.close();
		} catch (Exception e) {
		}
		// Exceptions are caught without action: the result is null if one occurs before
		// toByteArray, otherwise the full record even if the put throws.
		return retVal;
	}

	/**
	 * 按目标宽高比居中裁剪并缩放图片，生成缩略图
	 * 
	 * @param cr
	 * @param imageId
	 * @param width
	 * @param height
	 * @return
	 * @throws FileNotFoundException
	 */
	public static final Bitmap decodeThumbnailBitmap(ContentResolver cr,long imageId, int width, int height)	throws FileNotFoundException {
		final Rect rect = new Rect();
		rect.bottom = -1;
		rect.top = -1;
		rect.right = -1;
		rect.left = -1;

		Uri imageUri = Uri.parse("content://media/external/images/media/" + imageId);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream ins = cr.openInputStream(imageUri);
		Bitmap p_ = BitmapFactory.decodeStream(ins, rect, options);
		try {
			ins.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		int be = 1;
		// The sample size is the larger ratio, rounded up: a 1920x1080 image for a 160x120 target
		// gives be1 = 12, be2 = 9, so be = 12. Zero or less becomes 1.
		int be1 = (int) Math.ceil(options.outWidth / (float) width);
		int be2 = (int) Math.ceil(options.outHeight / (float) height);
		if (be1 > be2) be = be1; else be = be2;
		System.out.println("ThumbCacheService: be1 =" + be1 + ", be2 = " + be2 + ", be = " + be);
		if (be <= 0) be = 1;
		options.inSampleSize = be;
		options.inJustDecodeBounds = false;
		// A fresh stream is opened because the bounds pass consumed the first one.
		ins = cr.openInputStream(imageUri);
		p_ = BitmapFactory.decodeStream(ins, rect, options);
		try {
			ins.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(p_ == null) {
			Log.e("ThumbCache", "decodeThumbnailBitmap failed: imageId=" + imageId);
			return null;
		}        
		int w = p_.getWidth(), h = p_.getHeight();
		int fx = w / 2, fy = h / 2;
		int cropX, cropY, cropWidth, cropHeight;
		// Compares aspect ratios by cross-multiplying. For a 160x90 decoded image and a 160x120
		// target, 14400 < 19200, so the image is wider: cropWidth = 120, cropX = min(80 - 60, 160
		// - 120) = 20, keeping columns 20 to 140.
		if (width * h < height * w) {
			// 源图更宽：裁掉左右两边
			cropWidth = width * h / height;
			cropX = Math.max(0, Math.min(fx - cropWidth / 2, w - cropWidth));
			cropY = 0;
			cropHeight = h;
		} else {
			// 源图更高：裁掉上下两边
			cropHeight = height * w / width;
			cropY = Math.max(0, Math.min(fy - cropHeight / 2, h - cropHeight));
			cropX = 0;
			cropWidth = w;
		}
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmp);
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		canvas.drawColor(0);
		canvas.drawBitmap(p_, new Rect(cropX, cropY, cropX + cropWidth, cropY + cropHeight), new Rect(0, 0,
				width, height), paint);
		if (p_ != null) {
			p_.recycle();
		}
		return bmp;
	}
	
	 /**
	  * Empties all three caches, including the video cache that isCacheReady ignores.
	  */
	 public static  void clearCache() {
	        sAlbumCache.deleteAll();
	        sThumbnailCache.deleteAll();
	        sVideoThubnailCache.deleteAll();
	    }
}
