/*
 * Feeds a grid of square image thumbnails from a list of ImageModel entries, loading each one off
 * the main thread. getView reuses row views through MyGridViewHolder and checks the drawable
 * already on each ImageView. A LoadedDrawable shows the default picture while weakly pointing to
 * the AsyncLoadImageTask that is filling it. A new task starts unless the attached one is already
 * loading the same path, and a stale task is cancelled. A finished task sets its bitmap only if it
 * is still the task attached to that view.
 */
package com.raltenex.haier.filefly.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raltenex.haier.filefly.model.ImageModel;
import com.raltenex.haier.tvrc.R;
import com.raltenex.utils.Tools;

import java.lang.ref.WeakReference;
import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
	
	private static Context mContext = null;
	private LayoutInflater mLayoutInflater = null;
	private List<ImageModel> allImages = null;
	
	/**
	 * Static because the static LoadedDrawable class uses it as its placeholder; each new adapter
	 * replaces it.
	 */
	private static Bitmap defaultPic;// 默认图片
	private int picWidth;//图片宽度

	private int width = 120;
	private int height = 120;
	/**
	 * Set by MyOnTouchListener, with current_ImgId, on each touch of a row; stays -1 until a row
	 * is touched.
	 */
	public int current_index = -1;
	public int current_ImgId;//当前图片Id
	/**
	 * 初始化数据
	 * 
	 * @param context
	 */
	public MyGridViewAdapter(Context context, List<ImageModel> list) {
		mContext = context;
		allImages = list;
		defaultPic = Tools.readBitMap(mContext, R.drawable.default_picture);// 默认图片
		mLayoutInflater = LayoutInflater.from(context);
		
		// 按屏幕宽度计算缩略图尺寸
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int width = dm.widthPixels;
		// The thumbnail side is 22.96% of the screen width; for example, 1080 px gives (int)
		// 247.968 = 247 px, used for both width and height.
		picWidth = (int) (width * 0.2296);
	}

	public int getCount() {
		return allImages.size();
	}

	public Object getItem(int position) {
		return allImages.get(position).getImgPath();
	}

	public long getItemId(int position) {
		return 0;
	}
	
	private class MyOnTouchListener implements View.OnTouchListener
	{
		int index = 0;
		public MyOnTouchListener(int index)
		{
			this.index = index;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			current_index = index;
			current_ImgId = allImages.get(index).getImgId();
			// Returning false leaves the touch unconsumed, so the grid still handles clicks and
			// scrolling after the index is recorded.
			return false;
		}
		
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MyGridViewHolder holder;
		if (convertView == null) {
			holder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.layout_my_gridview_item, null);
			holder.imageview_thumbnail = (ImageView) convertView.findViewById(R.id.imageview_thumbnail);
			RelativeLayout.LayoutParams  layout = new RelativeLayout.LayoutParams(picWidth,picWidth);
			layout.topMargin=3;
			layout.bottomMargin=3;
			holder.imageview_thumbnail.setLayoutParams(layout);

			convertView.setTag(holder);
		} else {
			holder = (MyGridViewHolder) convertView.getTag();
		}
		String url = allImages.get(position).getImgPath();

		// Starts a load only when the view has no load for this path in progress; a recycled view
		// whose old task was for another path has that task cancelled first.
		if (cancelPotentialLoad(url, holder.imageview_thumbnail)) {
			AsyncLoadImageTask asyncLoadImageTask = new AsyncLoadImageTask(holder.imageview_thumbnail);
			LoadedDrawable loadedDrawable = new LoadedDrawable(asyncLoadImageTask);
			// Setting the placeholder first is what links the view to its task, so later getView
			// calls and onPostExecute can find it.
			holder.imageview_thumbnail.setImageDrawable(loadedDrawable);
			// The task receives the position, not the path, and looks the path up in allImages in
			// the background.
			asyncLoadImageTask.execute(position);
		}
		
		convertView.setOnTouchListener(new MyOnTouchListener(position));

		return convertView;
	}

	private class AsyncLoadImageTask extends AsyncTask<Integer, Void, Bitmap> {

		private String url = null;
		private final WeakReference<ImageView> imageViewReference;

		public AsyncLoadImageTask(ImageView imageview) {
			imageViewReference = new WeakReference<ImageView>(imageview);
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			// url is set only here, so until the background step runs, cancelPotentialLoad sees
			// null and cancels the task.
			url = allImages.get(params[0]).getImgPath();
			return getBitmapFromUrl(url);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (isCancelled()) {
				bitmap = null;
			}
			if (imageViewReference != null) {
				ImageView imageview = imageViewReference.get();
				// A recycled view may by now hold a newer task, so comparing with this skips the
				// stale result; a collected view gives null and is skipped as well.
				AsyncLoadImageTask asyncLoadImageTask = getAsyncLoadImageTask(imageview);
				if (this == asyncLoadImageTask) {
					imageview.setImageBitmap(bitmap);

					imageview.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			}
			super.onPostExecute(bitmap);
		}

	}

	private Bitmap getBitmapFromUrl(String url) {
		Bitmap bitmap = null;
		if (false) {
			System.out.println(url);
		} else {
			// Both calls ask for a picWidth by picWidth thumbnail, the first from the file path
			// and the second from the bitmap just made.
			bitmap = BitmapUtilities.getBitmapThumbnail(url, picWidth, picWidth);// 裁图
			bitmap = BitmapUtilities.getBitmapThumbnail(bitmap, picWidth, picWidth);// 裁图
		}
		return bitmap;
	}

	public static class MyGridViewHolder {
		public ImageView imageview_thumbnail;

	}

	private boolean cancelPotentialLoad(String url, ImageView imageview) {

		AsyncLoadImageTask asyncLoadImageTask = getAsyncLoadImageTask(imageview);

		if (asyncLoadImageTask != null) {
			String bitmapUrl = asyncLoadImageTask.url;

			if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
				asyncLoadImageTask.cancel(true);
			} else {
				// The same URL is already being downloaded
				return false;
			}
		}

		return true;
	}

	private AsyncLoadImageTask getAsyncLoadImageTask(ImageView imageview) {

		if (imageview != null) {
			Drawable drawable = imageview.getDrawable();
			if (drawable instanceof LoadedDrawable) {
				LoadedDrawable loadedDrawable = (LoadedDrawable) drawable;
				return loadedDrawable.getLoadImageTask();
			}
		}
		return null;
	}

	public static class LoadedDrawable extends BitmapDrawable {

		/**
		 * Weak, so the drawable does not keep a task alive; once the task is collected, get
		 * returns null, which counts as no load pending.
		 */
		private final WeakReference<AsyncLoadImageTask> loadImageTaskReference;

		public LoadedDrawable(AsyncLoadImageTask asyncLoadImageTask) {
			super(defaultPic);
			loadImageTaskReference = new WeakReference<AsyncLoadImageTask>(asyncLoadImageTask);
		}

		public AsyncLoadImageTask getLoadImageTask() {
			return loadImageTaskReference.get();
		}
	}
}
