/*
 * Lists photo folders from a cursor whose rows hold a bucket display name, an image count and one
 * image path, drawing each as a square tile half the screen wide. Thumbnails load on an AsyncTask.
 * Each tile's ImageView holds a LoadedDrawable that shows the default picture and keeps a weak
 * link to its task. cancelPotentialLoad uses that link to cancel a load for another path when a
 * view is reused, and onPostExecute sets the bitmap only if the view still links to the same task.
 */
package com.raltenex.haier.filefly.image;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltenex.haier.tvrc.R;
import com.raltenex.utils.Tools;

import java.io.File;
import java.lang.ref.WeakReference;

public class PhotoFolderAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context context;
	private Cursor cursor;
	private int picWidth;
	/**
	 * This is static because the static LoadedDrawable draws it. Each new adapter reloads it.
	 */
	private static Bitmap defaultPic;
	private int width = 90;
	/**
	 * context must be an Activity for the display-metrics cast. picWidth is half the screen width,
	 * so 1080 pixels gives 540. width is 90 passed through LauncherUtil.Dp2Px.
	 */
	public PhotoFolderAdapter(Context context,Cursor cursor){
		this.context = context;
		this.cursor = cursor;
		defaultPic = Tools.readBitMap(context,R.drawable.default_doc_big);
		mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		new DisplayMetrics();
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		picWidth = metric.widthPixels/2;
		width = LauncherUtil.Dp2Px(context, 90.0f);
		Log.d("LW", "width = "+picWidth);
		
	}
	@Override
	public int getCount() {
		return cursor == null ? 0 : cursor.getCount();
	}

	@Override
	public Object getItem(int position) {
		// getView reads rows straight from the cursor by position, so no item object is returned.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.photo_folder_item, null);
			holder = new ViewHolder();
			holder.rLayout = (RelativeLayout) convertView.findViewById(R.id.photoFlyt);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.photo_floder_layout);
			// 191 of 255 makes the caption background about three quarters opaque.
			holder.layout.getBackground().setAlpha(191);
			holder.text1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.text2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.icon = (ImageView) convertView.findViewById(R.id.photos2);
			convertView.setTag(holder);	
		}else{
			holder = (ViewHolder) convertView.getTag();
			// A reused view gets its icon reset to a centered width by width square, because
			// onPostExecute stretched it to match the parent.
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width, width);
			rl.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.icon.setLayoutParams(rl);
		}
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(picWidth, picWidth);
		holder.rLayout.setLayoutParams(ll);
		if(cursor!=null){
			// If the cursor cannot move to this row, the view keeps whatever text and image it had
			// before.
			boolean flag = cursor.moveToPosition(position);
			if(flag){
				String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
				int count = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._COUNT));
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				holder.text1.setText(title);
				holder.text2.setText(count+"张");
				// A new task starts only when this view has no task already loading the same path.
				// The placeholder links the view to the task before execute, so a later reuse can
				// find and cancel it.
				if (cancelPotentialLoad(path,holder.icon)) {
					AsyncLoadImageTask task = new  AsyncLoadImageTask(path,holder.icon);
				   holder.icon.setImageDrawable(new LoadedDrawable(context.getResources(),task));
					task.execute(position);
				}
			}
		}
		return convertView;
	}

	/**
	 * This returns false only when the view's current task is loading this same url. A task for a
	 * different or null url is cancelled, and true is returned both then and when there is no
	 * task.
	 */
	private boolean cancelPotentialLoad(String url,ImageView imageview) {
		AsyncLoadImageTask loadImageTask = getAsyncLoadImageTask(imageview);
		if (loadImageTask != null) {
			String bitmapUrl = loadImageTask.url;
		   if((bitmapUrl == null) || (!bitmapUrl.equals(url))){
				loadImageTask.cancel(true);
		   }else{
		     return false;
		   }
		}
		return true;
	}
	
	/**
	 * This runs on the background thread. The path is looked up in the image store, and a match
	 * yields MediaStore's mini thumbnail for that id. No match falls back to decoding the file at
	 * picWidth by picWidth.
	 */
	private Bitmap getBitmapFromUrl(String url) {
		Cursor cursorThumb = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
  	    		new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA}, MediaStore.Images.Media.DATA + " = ? ", 
  	    		new String[] {new File(url).getAbsolutePath()}, null);
		Bitmap bitmap =null;
   	    if(cursorThumb.moveToFirst()){
   	    	long id = cursorThumb.getLong(0);
   	    	bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Images.Thumbnails.MINI_KIND, null);
   	    }else{
   	    	bitmap = Tools.getImageThumbnail(url, picWidth, picWidth);
   	    }
   	    cursorThumb.close();
   	    return bitmap;
	}
	private AsyncLoadImageTask getAsyncLoadImageTask(ImageView imageview){
		if (imageview != null) {
			Drawable drawable = imageview.getDrawable();
			if(drawable instanceof LoadedDrawable){
				LoadedDrawable loadedDrawable = (LoadedDrawable)drawable;
				return  loadedDrawable.getLoadImageTask();
			}
		}
		return null;
	}
	private class AsyncLoadImageTask extends AsyncTask<Integer, Void, Bitmap> {
		
		private String url = null;
		private final WeakReference<ImageView> imageViewReference;

		public AsyncLoadImageTask(String path,ImageView imageview){
			url = path;
			imageViewReference = new WeakReference<ImageView>(imageview);
		}
		
		@Override
		protected Bitmap doInBackground(Integer... params) {
			return getBitmapFromUrl(url);
		}
		
	    /**
         * Once the image is processed, associates it to the imageView
         */

		
		@Override
		protected void onPostExecute(Bitmap resultBitmap) {
			// A cancelled task drops its bitmap, so the view is set to null rather than to a stale
			// image.
			if (isCancelled()) {
				resultBitmap = null;
			}
			if (imageViewReference != null) {
				ImageView imageview = imageViewReference.get();
				AsyncLoadImageTask loadImageTask = getAsyncLoadImageTask(imageview);

				// The view may have been reused for another row since this task started, so the
				// bitmap is applied only when the view still points to this exact task.
				if (this == loadImageTask) {
					RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					imageview.setLayoutParams(ll);
					imageview.setImageBitmap(resultBitmap);
				}
			}
			super.onPostExecute(resultBitmap);
		}

	} 

	/**
	 * The drawable shows defaultPic while the load is pending. It holds the task weakly, so it
	 * does not keep the task alive.
	 */
	public static class LoadedDrawable extends BitmapDrawable {
	    private final WeakReference<AsyncLoadImageTask> loadImageTaskReference;

	    public LoadedDrawable(Resources res, AsyncLoadImageTask loadImageTask) {
	        super(res, defaultPic);
	        loadImageTaskReference = new WeakReference<AsyncLoadImageTask>(loadImageTask);
	    }

	    public AsyncLoadImageTask getLoadImageTask() {
	        return loadImageTaskReference.get();
	    }
	}

	class ViewHolder{
		LinearLayout layout;
		RelativeLayout rLayout;
		TextView text1;
		TextView text2;
		ImageView icon;
	}
}
