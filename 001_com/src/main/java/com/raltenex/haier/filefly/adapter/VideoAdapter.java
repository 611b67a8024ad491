/*
 * Binds VideoModel rows into audio_list_single and loads each row's thumbnail with an
 * AsyncLoadImageTask. The ImageView holds a LoadedDrawable placeholder that weakly points back to
 * its task. This lets getAsyncLoadImageTask find the load running for a view and lets
 * cancelPotentialLoad cancel one for another path. A finished task writes its bitmap only if it is
 * still the view's current task. Thumbnails go through
 * FileFlyVideoListActivity.gridviewBitmapCaches, which getBitmapFromUrl reads and doInBackground
 * writes.
 */
package com.raltenex.haier.filefly.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltenex.haier.filefly.model.VideoModel;
import com.raltenex.haier.filefly.ui.activity.FileFlyVideoListActivity;
import com.raltenex.haier.tvrc.R;
import com.raltenex.utils.LogUtil;
import com.raltenex.utils.Tools;

import java.lang.ref.WeakReference;
import java.util.List;

public class VideoAdapter extends BaseAdapter {
	private final String TAG = "VideoAdapter";

	private List<VideoModel> videos;

	public Bitmap mbm;

	private LayoutInflater mInflater;
	/**
	 * Static because the static LoadedDrawable reads it to decode its placeholder; each new
	 * adapter overwrites it.
	 */
	private static Context mContext;

	public VideoAdapter(List<VideoModel> videos, Context context) {
		mContext = context;
		this.videos = videos;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void changeAdapterDatas(List<VideoModel> videos) {

		this.videos = videos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return videos != null ? videos.size() : 0;
	}

	@Override
	public VideoModel getItem(int position) {
		return videos != null ? videos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return videos != null ? videos.get(position).getVideoId() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.audio_list_single, parent, false);
			holder.musicAblum = (ImageView) convertView.findViewById(R.id.icon);
			holder.musicAuthor = (TextView) convertView.findViewById(R.id.music_tv_author);
			holder.musicName = (TextView) convertView.findViewById(R.id.audio_file_name);
			holder.musicTime = (TextView) convertView.findViewById(R.id.music_tv_time);
			holder.video_sp = (ImageView) convertView.findViewById(R.id.video_cut_iv);
			holder.play_state_button = (Button) convertView.findViewById(R.id.music_static_play);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final VideoModel video = videos.get(position);

		// Skipped when the view is already loading the same path; otherwise any older load is
		// cancelled and a fresh task with a new placeholder takes its place.
		if (cancelPotentialLoad(video.getVideoPath(), holder.musicAblum)) {
			final AsyncLoadImageTask task = new AsyncLoadImageTask(holder.musicAblum);
			final LoadedDrawable loadedDrawable = new LoadedDrawable(task);
			holder.musicAblum.setImageDrawable(loadedDrawable);
			task.path = video.getVideoPath();
			task.execute(position);
		}

		holder.video_sp.setVisibility(View.GONE);

		if (video.getVideoTitle() != null) {
			holder.musicName.setText(video.getVideoTitle());
		} else {
			holder.musicName.setText(video.getVideoName());
		}
		holder.musicAuthor.setVisibility(View.GONE);
		holder.play_state_button.setVisibility(View.GONE);

		String time = formatTime((int) video.getDuration());
		holder.musicTime.setText(time);
		return convertView;
	}

	String formatTime(int time) {
		int second = time / 1000;
		int minute, hour;
		minute = second / 60;
		hour = minute / 60;
		second %= 60;
		minute %= 60;
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}

	
	/**
	 * Checks the cache first; on a miss, Tools produces an 84x84 video thumbnail, which is
	 * returned without being stored here.
	 */
	private Bitmap getBitmapFromUrl(String url) {        
		   Bitmap  ideoThumbnail = FileFlyVideoListActivity.gridviewBitmapCaches.get(url);
			if (ideoThumbnail == null) {
				ideoThumbnail = Tools.getVideoScalThumbnail(mContext, url, 84, 84);
				LogUtil.i(TAG, "url=" + url + "-----bitmap isnull" + ideoThumbnail);

			}
		return ideoThumbnail;        
	 }                

	// 异步加载图片任务   
	private class AsyncLoadImageTask extends AsyncTask<Integer, Void, Bitmap> {
		/**
		 * Stays null until doInBackground copies path into it, and this is the value
		 * cancelPotentialLoad compares.
		 */
		private String url = null;

		/** Path of the row this task was started for, set before execute. */
		private String path;

		/**
		 * Weak, so a pending task does not keep a scrolled-away row's view alive.
		 */
		private final WeakReference<ImageView> imageViewReference;

		public AsyncLoadImageTask(ImageView imageview) {
			imageViewReference = new WeakReference<ImageView>(imageview);
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			url = path;
			Bitmap ideoThumbnail = getBitmapFromUrl(url);
			LogUtil.i("VideoAdapter", "url=" + url + "-----bitmap:" + ideoThumbnail);
			// Stores the result under the path so later binds and other tasks reuse it.
			FileFlyVideoListActivity.gridviewBitmapCaches.put(url, ideoThumbnail);
			return ideoThumbnail;

                        }          

		@Override
		protected void onPostExecute(Bitmap resultBitmap) {
			if (isCancelled()) {
				resultBitmap = null;

                     }                 
			// A collected view yields a null task here, which never equals this, so nothing is
			// set; the same holds when the view has since been given another task.
			if (imageViewReference != null) {
				final ImageView imageview = imageViewReference.get();
				final AsyncLoadImageTask loadImageTask = getAsyncLoadImageTask(imageview);
				if (this == loadImageTask) {
					imageview.setImageBitmap(resultBitmap);

                 }                 
				LogUtil.i("VideoAdapter", "imageViewReference is not null." + resultBitmap);
			}
			super.onPostExecute(resultBitmap);         
		}          

	}    

	/**
	 * Returns true when a new load should start: when the view has no task, or when its task's url
	 * is null or differs, in which case that task is cancelled. Because url is set only once
	 * doInBackground runs, a task still waiting to start is cancelled even for the same path.
	 */
	private boolean cancelPotentialLoad(String url, ImageView imageview) {
		final AsyncLoadImageTask loadImageTask = getAsyncLoadImageTask(imageview);
		if (loadImageTask != null) {
			final String bitmapUrl = loadImageTask.url;
			if ((bitmapUrl == null) || !bitmapUrl.equals(url)) {
				loadImageTask.cancel(true);
			} else {
				return false;
			}
		}
		return true;

	}

	/**
	 * Returns null when the view is null or its drawable is not a LoadedDrawable, for example
	 * after a finished load has replaced it with the bitmap.
	 */
	private AsyncLoadImageTask getAsyncLoadImageTask(ImageView imageview) {
		if (imageview != null) {
			final Drawable drawable = imageview.getDrawable();
			if (drawable instanceof LoadedDrawable) {
				final LoadedDrawable loadedDrawable = (LoadedDrawable) drawable;
				return loadedDrawable.getLoadImageTask();
			}     
		}
		return null;
	}
	
	
	/**
	 * Shows default_video while the load runs; the weak reference lets the task be
	 * garbage-collected.
	 */
	public static class LoadedDrawable extends BitmapDrawable {

		private final WeakReference<AsyncLoadImageTask> loadImageTaskReference;

		public LoadedDrawable(AsyncLoadImageTask loadImageTask) {
			super(Tools.readBitMap(mContext, R.drawable.default_video));

			loadImageTaskReference = new WeakReference<AsyncLoadImageTask>(loadImageTask);

		}

		public AsyncLoadImageTask getLoadImageTask() {
			return loadImageTaskReference.get();
		}

	}                

	class ViewHolder {

		ImageView musicAblum;

		TextView musicAuthor;

		TextView musicName;

		TextView musicTime;
		ImageView video_sp;
		Button play_state_button;
	}

}
