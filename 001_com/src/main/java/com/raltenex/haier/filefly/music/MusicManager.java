/*
 * Loads album pictures for ImageViews on a background thread, one at a time, with a byte-bounded
 * memory cache in front. displayImage serves a matching cache hit at once; otherwise it shows a
 * default drawable and queues a MusicRef. sendRequest moves the head of mImageQueue to the loader
 * thread and records it in mRequestQueue. Each reply, handled on the thread that built the
 * manager, pairs with the oldest recorded ref and is applied only if the view's tag still matches.
 * pause holds back dispatches, and stop ends the thread, which a later request recreates.
 */
package com.raltenex.haier.filefly.music;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.raltenex.haier.filefly.image.util.MD5;
import com.raltenex.haier.tvrc.R;
import com.raltenex.utils.LogUtil;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class MusicManager {
	private static final int MSG_REQUEST = 1;
	private static final int MSG_REPLY = 2;
	private static final int MSG_STOP = 3;

	public LruCache<String, Bitmap> mMemoryCache;

	/**
	 * mImageQueue holds refs waiting to be sent. mRequestQueue holds refs already sent, in send
	 * order, so each reply is matched to the oldest one.
	 */
	private Queue<MusicRef> mImageQueue = new LinkedList<MusicRef>();
	private Queue<MusicRef> mRequestQueue = new LinkedList<MusicRef>();
	// 线程
	private Handler mImageLoaderHandler;
	private Context context;
	// lock
	private boolean mImageLoaderIdle = true;
	private boolean isPause = false;

	/**
	 * Must be built on a thread with a Looper, because mImageManagerHandler's initializer binds to
	 * the constructing thread's Looper.
	 */
	public MusicManager(Context context) {
		this.context = context;

		((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// 2 * 1024 * 1024 = 2,097,152 bytes. A 200x200 bitmap at 4 bytes per pixel costs 160,000
		// bytes here, so about 13 fit before eviction.
		int cacheSize = 1024 * 1024 * 2;
		mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// The cache size will be measured in bytes rather than number
				// of items.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};

	}

	/**
	 * Only blocks new dispatches; a request already on the loader thread still completes and its
	 * reply is applied.
	 */
	public void pause() {
		isPause = true;
		LogUtil.e("oo","pause");
	}

	public boolean isPaused() {
		return isPause;
	}

	public void resume() {
		isPause = false;
		sendRequest();
		LogUtil.e("oo", "resume");
	}

	/**
	 * A null view is ignored, and a null or empty url leaves the view unchanged. A cached bitmap
	 * is used only when the view's tag equals url. Otherwise the default drawable is shown and a
	 * load is queued, unless urlToFilePath returns null.
	 */
	public void displayImage(ImageView musicAblum, String url, int width,
			int height) {
		if (musicAblum == null) {
			return;
		}
		LogUtil.e("zhao", "url:" + url);
		if (url != null && !url.equals("")) {
			LogUtil.e("position", url + "----" + musicAblum.getTag());
			Bitmap bitmap = mMemoryCache.get(url);
			if (bitmap != null && url.equals(musicAblum.getTag())) {
				musicAblum.setImageBitmap(bitmap);
				LogUtil.e("zhao", "bitmap != null");
			} else {
				musicAblum.setImageResource(R.drawable.default_music);
				String filePath = urlToFilePath(url);
				if (filePath != null) {
					MusicRef ref = new MusicRef(musicAblum, url, filePath,
							width, height);
					queueImage(ref);
				}
			}
		}
	}

	/**
	 * Drops any waiting ref for the same ImageView before appending, so a view asked for twice
	 * before dispatch loads only its latest url.
	 */
	public void queueImage(MusicRef ref) {
		for (Iterator<MusicRef> iterator = mImageQueue.iterator(); iterator
				.hasNext();) {
			MusicRef r = iterator.next();
			if (r.musicAblum.equals(ref.musicAblum)) {
				iterator.remove();
			}
		}
		mImageQueue.add(ref);
		sendRequest();
	}

	class ImageLoaderHandler extends Handler {
		public ImageLoaderHandler(Looper loop) {
			super(loop);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case MSG_REQUEST: {
					Bitmap bitmap = null;
					if (msg.obj != null && msg.obj instanceof MusicRef) {
						MusicRef ref = (MusicRef) msg.obj;
						// The decode and the cache key both use ref.url, the same key displayImage
						// looks up.
						String filePath = ref.url;

						if (filePath == null) {
							break;
						}

						// The first pass reads only the size. A 800x600 file with a 200x200 target
						// is decoded at half size, 400x300, then scaled and centre-cropped to
						// 200x200. A 150x100 file is decoded as is. A zero target sends any
						// non-empty image to the half-size branch but skips the thumbnail step.
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(filePath, options);
						int height = options.outHeight;
						int width = options.outWidth;
						if (!(width > ref.width || height > ref.height)) {
							bitmap = BitmapFactory.decodeFile(filePath);
						} else {
							options = new BitmapFactory.Options();
							options.inSampleSize = 2;
							options.inJustDecodeBounds = false;
							bitmap = BitmapFactory.decodeFile(filePath, options);
							if (ref.width != 0 && ref.height != 0) {
								bitmap = ThumbnailUtils.extractThumbnail(
										bitmap, ref.width, ref.height,
										ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
							}
						}

						// An existing entry is kept, so a repeated load does not replace the
						// cached bitmap.
						if (bitmap != null) {
							if (mMemoryCache != null
									&& mMemoryCache.get(filePath) == null) {
								mMemoryCache.put(filePath, bitmap);
							}
						}
					}

					// A reply follows each decode attempt, even with a null bitmap, so the manager
					// side pops mRequestQueue and becomes idle again.
					if (mImageManagerHandler != null) {
						Message reply = mImageManagerHandler.obtainMessage(
								MSG_REPLY, bitmap);

						mImageManagerHandler.sendMessage(reply);
					}
				}
					break;

				case MSG_STOP:
					// Quitting this Looper drops any messages queued behind MSG_STOP.
					Looper.myLooper().quit();
					break;
				}
			}
		}

	}

	/**
	 * Polls one ref per reply, which relies on replies arriving in send order.
	 */
	private Handler mImageManagerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				case MSG_REPLY: {
					MusicRef ref = mRequestQueue.poll();
					if (ref != null && ref.musicAblum != null
							&& ref.musicAblum.getTag() != null && ref.url != null) {
						if (msg.obj instanceof Bitmap && msg.obj != null) {
							Bitmap bitmap = (Bitmap) msg.obj;

							if (ref.url.equals((String) ref.musicAblum.getTag())) {
								ref.musicAblum.setImageBitmap(bitmap);
							}
						}
					}
				}
					break;
				}
			}
			// Set for any message. The next ref is then dispatched unless stop has cleared the
			// loader handler.
			mImageLoaderIdle = true;

			if (mImageLoaderHandler != null) {
				sendRequest();
			}
		}
	};

	/**
	 * Does nothing while paused. Otherwise it starts the image_loader thread on first use or after
	 * stop, and sends the head of mImageQueue only when no request is in flight.
	 */
	private void sendRequest() {
		if (!isPause) {
			if (mImageLoaderHandler == null) {
				HandlerThread t = new HandlerThread("image_loader");
				t.start();
				mImageLoaderHandler = new ImageLoaderHandler(t.getLooper());
			}

			if (mImageLoaderIdle && mImageQueue.size() > 0) {
				MusicRef ref = mImageQueue.poll();
				Message req = mImageLoaderHandler.obtainMessage(MSG_REQUEST,
						ref);

				mImageLoaderHandler.sendMessage(req);

				mImageLoaderIdle = false;

				mRequestQueue.add(ref);
			}
		}

	}

	class MusicRef {
		ImageView musicAblum;
		String url;
		String filePath;
		int width = 0;
		int height = 0;

		MusicRef(ImageView musicAblum, String url, String filePath) {
			super();
			this.musicAblum = musicAblum;
			this.url = url;
			this.filePath = filePath;
		}

		MusicRef(ImageView musicAblum, String url, String filePath, int width,
				int height) {
			super();
			this.musicAblum = musicAblum;
			this.url = url;
			this.filePath = filePath;
			this.width = width;
			this.height = height;
		}

	}

	/**
	 * Returns the cache dir plus '/' plus MD5.Md5(url) plus the url's text from its last dot, so
	 * "a/cover.jpg" ends in ".jpg". A url with no dot gives null, and url must not be null.
	 * displayImage only checks the result against null.
	 */
	public String urlToFilePath(String url) {
		int pos = url.lastIndexOf('.');
		if (pos == -1) {
			return null;
		}
		StringBuilder path = new StringBuilder();
		path.append(context.getCacheDir().toString()).append('/');
		path.append(MD5.Md5(url)).append(url.substring(pos));

		return path.toString();
	}

	/**
	 * Clears pending requests and ends the loader thread. One already sent is still delivered.
	 */
	public void stop() {
		mImageQueue.clear();
		if (mImageLoaderHandler != null) {
			mImageLoaderHandler.sendEmptyMessage(MSG_STOP);
			// Nulling the field makes the next sendRequest start a fresh thread and stops the
			// reply handler from dispatching further.
			mImageLoaderHandler = null;
		}
	}

}
