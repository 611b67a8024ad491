/*
 * Loads local image thumbnails for list and grid views. displayImage answers from the in-memory
 * LRU cache, or else shows a placeholder and queues the request. sendRequest then feeds the queue
 * to one background looper thread, a single request at a time. Each decoded bitmap comes back to
 * the main thread, goes into the cache and is shown only if the view still carries its path.
 * mLoaderIdle hands control between the two threads: it is cleared when a request is posted and
 * set again on the main thread, which then starts the next one.
 */
package com.raltenex.haier.filefly.image.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.raltenex.haier.tvrc.R;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 图片缩略图的加载：在一个后台线程中逐个解码本地图片，缩放到要求的大小，放入内存缓存后显示。
 * The view is tagged with its path; a thumbnail that arrives after the view was given another path
 * is not shown. While paused no new decode starts; stop drops the waiting requests. The queue is
 * used on the thread that made the manager (the UI thread).
 */
public class ImageManager2 {

	/** Thumbnails by path; the screen empties it and may set it to null when it goes. */
	public LruCache<String, Bitmap> mMemoryCache;

	/**
	 * Waiting requests, oldest first; there is at most one per ImageView because displayImage
	 * drops older ones for the same view.
	 */
	private final LinkedList<ImageRef> mQueue = new LinkedList<ImageRef>();
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());
	private Handler mLoaderHandler;
	/**
	 * False from posting a request until its result has been handled on the main thread, so only
	 * one decode runs at a time.
	 */
	private boolean mLoaderIdle = true;
	private boolean isPause = false;

	public ImageManager2(Context context) {
		// The budget is 4 MiB counted in bitmap bytes; a 270 x 270 thumbnail at 4 bytes a pixel
		// takes 291,600 bytes, so about 14 fit.
		mMemoryCache = new LruCache<String, Bitmap>(1024 * 1024 * 4) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public void pause() {
		isPause = true;
	}

	public boolean isPaused() {
		return isPause;
	}

	public void resume() {
		isPause = false;
		// Restarts the chain that pause left stalled; without it, queued requests would wait until
		// the next displayImage call.
		sendRequest();
	}

	/** Drops the requests still waiting; one being decoded still arrives. */
	public void stop() {
		mQueue.clear();
	}

	/** Shows the image at path in the view, width x height (0: as it is). */
	public void displayImage(ImageView imageView, String path, int width, int height) {
		if (imageView == null || path == null || path.length() == 0) {
			return;
		}
		// Tagged before anything else, so a decode still pending for an earlier path of this view
		// fails the tag check and is not shown.
		imageView.setTag(path);
		Bitmap bitmap = mMemoryCache != null ? mMemoryCache.get(path) : null;
		if (bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.default_picture);
		// A reused view keeps only its newest request; otherwise a grid scrolled fast would decode
		// every path its cells had passed.
		for (Iterator<ImageRef> i = mQueue.iterator(); i.hasNext();) {
			if (i.next().imageView == imageView) {
				i.remove();
			}
		}
		mQueue.add(new ImageRef(imageView, path, width, height));
		sendRequest();
	}

	private void sendRequest() {
		if (isPause || !mLoaderIdle || mQueue.isEmpty()) {
			return;
		}
		// The loader thread is made on first use and kept for all later requests.
		if (mLoaderHandler == null) {
			HandlerThread t = new HandlerThread("image_loader2");
			t.start();
			mLoaderHandler = new Handler(t.getLooper());
		}
		final ImageRef ref = mQueue.poll();
		mLoaderIdle = false;
		mLoaderHandler.post(new Runnable() {
			public void run() {
				final Bitmap bitmap = decode(ref.path, ref.width, ref.height);
				mUiHandler.post(new Runnable() {
					public void run() {
						if (bitmap != null) {
							if (mMemoryCache != null) {
								// Cached even when the view has moved on to another path, so
								// scrolling back finds the thumbnail.
								mMemoryCache.put(ref.path, bitmap);
							}
							if (ref.path.equals(ref.imageView.getTag())) {
								ref.imageView.setImageBitmap(bitmap);
							}
						}
						// Runs on the main thread even when the decode failed, so a bad file never
						// stalls the queue and the next poll happens on the same thread as
						// displayImage.
						mLoaderIdle = true;
						sendRequest();
					}
				});
			}
		});
	}

	private static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		if (width > 0 && height > 0) {
			// Doubles the sample while both halved sizes still cover the target: 4000 x 3000 for
			// 270 x 270 stops at 8 (500 x 375), never below the target.
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null && width > 0 && height > 0) {
			// Scales and centre-crops to exactly width x height, recycling the larger decode.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}

	private static class ImageRef {
		final ImageView imageView;
		final String path;
		final int width;
		final int height;

		ImageRef(ImageView imageView, String path, int width, int height) {
			this.imageView = imageView;
			this.path = path;
			this.width = width;
			this.height = height;
		}
	}
}
