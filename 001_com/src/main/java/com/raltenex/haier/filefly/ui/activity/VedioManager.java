/*
 * Loads video thumbnails into ImageViews on one background HandlerThread and keeps them in a
 * byte-sized LruCache keyed by url. displayImage shows a cached bitmap, or shows the default
 * drawable and queues a VedioRef. sendRequest hands the head of mImageQueue to the loader only
 * while no request is in flight, and records it in mRequestQueue. The loader builds the thumbnail,
 * caches it and replies to mImageManagerHandler. That handler pops the request, sets the bitmap if
 * the view still shows that url, marks the loader idle and sends the next item.
 */
package com.raltenex.haier.filefly.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.raltenex.haier.filefly.image.util.MD5;
import com.raltenex.haier.tvrc.R;
import com.raltenex.utils.LogUtil;
import com.raltenex.utils.Tools;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class VedioManager {

	/**
	 * Sent to the loader thread with a VedioRef as obj.
	 */
	private static final int MSG_REQUEST = 1;
	private static final int MSG_REPLY = 2; // reply carrying the loaded thumbnail
	/**
	 * Makes the loader thread quit its Looper.
	 */
	private static final int MSG_STOP = 3;
	/**
	 * Pending requests; queueImage keeps at most one per ImageView.
	 */
	private Queue<VedioRef> mImageQueue = new LinkedList<VedioRef>();
	private Context context;
	/**
	 * Requests already handed to the loader, polled once per reply so each reply meets the request
	 * it answers.
	 */
	private Queue<VedioRef> mRequestQueue = new LinkedList<VedioRef>();
	/**
	 * Gates sendRequest so only one request is in flight at a time.
	 */
	private boolean mImageLoaderIdle = true;
	private android.os.Handler mImageLoaderHandler;
	private boolean isPause = false;
	/**
	 * Bound to the Looper of the thread that constructs the manager, so replies and view updates
	 * run on that thread.
	 */
	private android.os.Handler mImageManagerHandler = new android.os.Handler() {

		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case MSG_REPLY:
					VedioRef imageRef = mRequestQueue.poll();
					if (imageRef != null
							&& imageRef.imageView != null
							&& imageRef.imageView.getTag() != null
							&& imageRef.url != null
							&& msg.obj instanceof android.graphics.Bitmap
							&& msg.obj != null) {
						android.graphics.Bitmap bmp = (android.graphics.Bitmap) msg.obj;
						// The view may have been given another url while loading; for example, a
						// recycled row now tagged "b.mp4" must not get the bitmap for "a.mp4".
						if (imageRef.url.equals((String) imageRef.imageView
								.getTag())) {
							imageRef.imageView.setImageBitmap(bmp);
						}
					}
					break;
				}
			}
			// Runs for null bitmaps too, so a failed load still frees the loader.
			mImageLoaderIdle = true;
			// Null after stop(), so a late reply does not start a new thread.
			if (mImageLoaderHandler != null) {
				sendRequest();
			}
		}
	};

	public VedioManager(Context c) {
		context = c;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryClass();
		// The limit is in bytes because sizeOf returns row bytes times height: an 84x84 bitmap at
		// 4 bytes per pixel is 28,224 bytes, so about 74 fit in 2,097,152.
		int cacheSize = 1024 * 1024 * 2;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public LruCache<String, Bitmap> mMemoryCache;

	/**
	 * Only stops dispatch; an in-flight request still finishes, and its reply's sendRequest does
	 * nothing.
	 */
	public void pause() {
		isPause = true;
		LogUtil.e("oo", "pause");
	}

	public boolean isPaused() {
		return isPause;
	}

	public void resume() {
		isPause = false;
		sendRequest();
		LogUtil.e("oo", "resume");
	}

	// 显示图片
	public void displayImage(final ImageView imgView, final String url, int width, int height) {
		if (imgView == null)
			return;
		LogUtil.e("zhao", "url:" + url);
		if (url == null || url.equals("")) {
			imgView.setImageResource(R.drawable.default_video);
		} else {
			LogUtil.e("position", url + "----" + imgView.getTag());
			// The reply handler compares against this tag to drop stale bitmaps.
			imgView.setTag(url);

			// 首先从内存中取图，如果有的话，直接显示
			Bitmap bitmap = mMemoryCache.get(url);
			if (bitmap != null) {
				imgView.setImageBitmap(bitmap);
				LogUtil.e("zhao", "bitmap != null");
			} else {
				LogUtil.e("zhao", "bitmap == null");
				// 更新为默认值
				imgView.setImageResource(R.drawable.default_video);

				// Null for a url with no '.', which leaves the default image and queues nothing.
				String filePath = urlToFilePath(url);
				if (filePath == null)
					return;
				queueImage(new VedioRef(imgView, url, filePath, width, height));
			}
		}
	}

	// 把一个加载缩略图的任务压入队列
	public void queueImage(VedioRef imgRef) {
		// 先从队列中移除与本imgRef的ImageView相同的项
		Iterator<VedioRef> it = mImageQueue.iterator();
		// Drops an older pending request for the same view, so only the newest url for it loads.
		while (it.hasNext()) {
			if (it.next().imageView.equals(imgRef.imageView))
				it.remove();
		}
		// 把本imgRef放入队列
		mImageQueue.add(imgRef);

		// 紧接着开始做异步的加载
		sendRequest();
	}

	// 把队首任务交给加载线程
	private void sendRequest() {
		if (!isPause) {
			// Created lazily, and again after stop() nulls it.
			if (mImageLoaderHandler == null) {
				HandlerThread thread = new HandlerThread("image_loader");
				thread.start();
				mImageLoaderHandler = new ImageLoaderHandler(thread.getLooper());
			}

			if (mImageLoaderIdle && mImageQueue.size() > 0) {
				VedioRef imgRef = mImageQueue.poll();
				Message msg = mImageLoaderHandler.obtainMessage(MSG_REQUEST,
						imgRef);
				mImageLoaderHandler.sendMessage(msg);
				mImageLoaderIdle = false;
				mRequestQueue.add(imgRef);
			}
		}

	}

	class VedioRef {
		ImageView imageView;
		String url;
		String filePath;
		ImageView musicAblum;
		int width = 0;
		int height = 0;

		VedioRef(ImageView iv, String url, String filePath) {
			this.imageView = iv;
			this.url = url;
			this.filePath = filePath;
		}

		VedioRef(ImageView iv, String url, String filePath, int width,
				int height) {
			this.imageView = iv;
			this.url = url;
			this.filePath = filePath;
			this.width = width;
			this.height = height;

		}
	};

	class ImageLoaderHandler extends android.os.Handler {

		public ImageLoaderHandler(Looper looper) {
			super(looper);
		}

		public void handleMessage(Message msg) {
			if (msg == null)
				return;
			switch (msg.what) {
			case MSG_REQUEST:
				Bitmap bitmap = null;
				if (msg.obj != null && msg.obj instanceof VedioRef) {
					VedioRef imgRef = (VedioRef) msg.obj;
					final String fileName = imgRef.url;
					if (fileName == null)
						break;
					// The size is fixed at 84x84; the width and height in VedioRef are not read
					// here.
					bitmap = Tools.getVideoScalThumbnail(context, fileName, 84,
							84);

					// Keeps an entry already cached for this url rather than replacing it.
					if (bitmap != null && mMemoryCache != null)
						if (mMemoryCache.get(fileName) == null)
							mMemoryCache.put(fileName, bitmap);
				}
				// Replies with a null bitmap too, so the manager side can pop the request and
				// clear the idle flag.
				if (mImageManagerHandler != null) {
					Message m = mImageManagerHandler.obtainMessage(MSG_REPLY,
							bitmap);
					mImageManagerHandler.sendMessage(m);
				}
				break;
			case MSG_STOP:
				// quit() discards any messages still queued behind MSG_STOP.
				Looper.myLooper().quit();
				break;
			}
		}

	}

	/**
	 * Builds cacheDir + "/" + MD5 of the url + the url's text from its last '.', so "clip.mp4"
	 * gives "<cacheDir>/<md5>.mp4"; returns null when the url has no '.'.
	 */
	public String urlToFilePath(String url) {
		String filePath = null;
		int index;
		index = url.lastIndexOf('.');
		if (index == -1)
			filePath = null;
		else {
			StringBuilder str = new StringBuilder();
			String cachePath = context.getCacheDir().toString();
			str.append(cachePath).append('/');
			str.append(MD5.Md5(url)).append(url.substring(index));
			filePath = str.toString();
		}
		return filePath;
	}

	/**
	 * This clears the pending items and ends the loader thread; a request already sent still replies.
	 */
	public void stop() {
		mImageQueue.clear();
		if (mImageLoaderHandler != null) {
			mImageLoaderHandler.sendEmptyMessage(MSG_STOP);
			// Nulling it makes the next sendRequest start a fresh loader thread.
			mImageLoaderHandler = null;
		}
	}

}
