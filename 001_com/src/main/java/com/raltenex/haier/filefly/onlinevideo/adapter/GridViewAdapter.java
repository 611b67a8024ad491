/*
 * Shows a grid of video sites, each cell holding a square logo and a scrolling name, backed by a
 * list of VideoWebSites that can be swapped with dataSetChange. getView binds the name at once,
 * picks a fallback bitmap from a drawable resource, then starts an AsyncImageTask. That task asks
 * VideoService for the logo's Uri off the main thread, using the cache directory given at
 * construction. Each ImageView's tag holds its newest task, so a recycled cell ignores results
 * from tasks started for an earlier position.
 */
package com.raltenex.haier.filefly.onlinevideo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltenex.haier.filefly.model.VideoWebSites;
import com.raltenex.haier.filefly.onlinevideo.activity.AlwaysMarqueeTextView;
import com.raltenex.haier.filefly.onlinevideo.server.VideoService;
import com.raltenex.haier.tvrc.R;
import com.raltenex.utils.LogUtil;
import com.raltenex.utils.Tools;

import java.io.File;
import java.util.List;

public class GridViewAdapter extends BaseAdapter{
	private Context context;

	private List<VideoWebSites> videoWebSiteses;

	/**
	 * Cache directory handed to VideoService.getImageURI by every background task.
	 */
	private File Imagecatch;
	/**
	 * Overwritten on each getView; each task captures the value it had when the task was created
	 * and uses it as its fallback image.
	 */
	public  Bitmap mbm ;

	private LayoutInflater mInflater  ;

	public GridViewAdapter() {
	    super();
    }
	
	/**
	 * 
	 * @param context  上下文对象
	 * @param videos   视频列表集合
	 * @param downImage 图片缓存路径
	 */
	public GridViewAdapter(Context context, List<VideoWebSites> videos, File downImage) {
		this.context = context;
		videoWebSiteses = videos;
		Imagecatch  = downImage;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	
	@Override
	public int getCount() {
		// A null list yields an empty grid rather than an exception.
		return videoWebSiteses != null ? videoWebSiteses.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Reads the list directly, so it throws if the list is null.
		return videoWebSiteses.get(position);
	}
	
	/**
	 * 修改数据集
	 * */
	public void dataSetChange(List<VideoWebSites> videoWebSiteses){
		// Keeps the caller's list reference; notifyDataSetChanged makes the grid call getView
		// again for the visible cells.
		this.videoWebSiteses = videoWebSiteses;
		notifyDataSetChanged();
	}
	@Override
	public long getItemId(int position) {
		// Uses the model's id, falling back to the adapter's hash only when no list is set.
		return  videoWebSiteses != null ? videoWebSiteses.get(position).getId(): this.hashCode();
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		// Inflates a cell only when there is no recycled view, and caches the child lookups in the
		// tag for reuse.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.online_video_item, null);
			holder = new ViewHolder();
			holder.videoImage =(ImageView) convertView.findViewById(R.id.iv_vide);
			holder.videoName =(AlwaysMarqueeTextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Three equal columns with 48 px taken off for spacing, e.g. a 1080 px wide display gives
		// (1080-48)/3 = 344 px square images.
		int imwidth  = ((width-48)/3);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imwidth, imwidth);
		holder.videoImage.setLayoutParams(params);
		final VideoWebSites videoInfo = videoWebSiteses.get(position);
		holder.videoName.setText(videoInfo.getName());
		try {
			// The image field is parsed as a drawable resource id; if parsing or loading throws,
			// the catch swallows it and mbm keeps the previous cell's bitmap, or null.
			mbm = Tools.readBitMap(context, Integer.parseInt(videoInfo.getImageDown()));
			if (mbm.isRecycled()) {
				mbm.recycle();
				System.gc();
			}
		} catch (Exception e) {
		}
		asyncloadImage(holder.videoImage, videoInfo.getImageDown(), videoInfo.getImageTempName());
		
		
		return convertView;
	}

	

	/**
	 * 异步加载图片
	 * @param image   显示图片的控件
	 * @param path    图片地址
	 * @param name    图片的文件名 (网站信息中的图标名)
	 */
	 private void asyncloadImage(final ImageView image,String path,String name){
		 VideoService  service = new VideoService(context);
		 AsyncImageTask  task = new AsyncImageTask(image, service, mbm);
		 // Tagging the view with its newest task lets onPostExecute tell whether a later getView
		 // has reused this view.
		 image.setTag(task);
		 task.execute(new String[]{path, name});
		
	 }


	private final class AsyncImageTask extends AsyncTask<String, Integer, Uri> {
		ImageView image;
		private VideoService  service;
		Bitmap bm;
		public AsyncImageTask(ImageView image, VideoService service, Bitmap bm) {
			this.image = image;
			this.service = service;
			this.bm = bm;
		}

		@Override
		protected Uri doInBackground(String... params) {
			Uri imageURI = null;
			try {
				LogUtil.i("Image", "开始加载图片！");
				imageURI = service.getImageURI(params[0], params[1], Imagecatch);
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.i("Image", "图片加载异常！");
			}
			return imageURI;
		}

		@Override
		protected void onPostExecute(Uri result) {
			super.onPostExecute(result);
			// A view that now belongs to a newer task is left alone, so a slow stale load cannot
			// overwrite the current logo.
			if (image != null && image.getTag() != this) {
				return;
			}
			if (image != null && result != null) {
				image.setImageURI(result);
			} else {
				// Used when no Uri came back; bm may itself be null.
				image.setImageBitmap(bm);
			}
		}

	}
	
	
	/**
	 * Holds the cell's child views so findViewById runs only once per inflated cell.
	 */
	private   class ViewHolder{
		private ImageView  videoImage;
		private AlwaysMarqueeTextView  videoName;
	}
	
}
