package com.raltenex.haier.filefly.ui.activity.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.raltenex.haier.filefly.business.AsyncImageLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The images of a list or grid, each read once, off the UI thread, by its key: get(key) gives the
 * image once read, else null, and when it is read it is set on the ImageView in the container that
 * still shows that key (the view's tag). An image that could not be read is kept as null.
 */
public class TaggedImages<K> {

	/** Reads the image of a key (on the loader's thread); null when there is none. */
	public interface Reader<K> {
		Drawable read(K key);
	}

	/** Reads an image from its URL. */
	public static final Reader<String> FROM_URL = new Reader<String>() {
		@Override
		public Drawable read(String url) {
			return AsyncImageLoader.loadImageFromUrl(url);
		}
	};

	private final Activity activity;
	private final View container;
	private final Reader<K> reader;
	private final Map<K, Drawable> images = new HashMap<K, Drawable>();
	/** One loader thread, which ends once idle, so an adapter that nobody stops keeps none. */
	private final ThreadPoolExecutor loader = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "TaggedImages");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * May be built on a worker thread: nothing is read until get is called.
	 */
	public TaggedImages(Activity activity, View container, Reader<K> reader) {
		this.activity = activity;
		this.container = container;
		this.reader = reader;
		loader.allowCoreThreadTimeOut(true);
	}

	public Drawable get(final K key) {
		if (key == null) {
			return null;
		}
		synchronized (images) {
			if (images.containsKey(key)) {
				return images.get(key);
			}
			images.put(key, null);
		}
		loader.execute(new Runnable() {
			@Override
			public void run() {
				final Drawable image = reader.read(key);
				synchronized (images) {
					images.put(key, image);
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View view = container.findViewWithTag(key);
						if (view instanceof ImageView) {
							((ImageView) view).setImageDrawable(image);
						}
					}
				});
			}
		});
		return null;
	}

	/** Reads no more (the screen is gone). */
	public void stop() {
		loader.shutdownNow();
	}
}
